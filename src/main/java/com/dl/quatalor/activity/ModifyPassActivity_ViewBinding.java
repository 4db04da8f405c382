/*
 * Hooks the tvBack and tvConfirm views of ModifyPassActivity to its onViewClicked method and
 * unhooks them in unbind. Both clicks reach the same method with the clicked view, so
 * onViewClicked has to tell them apart by that view. unbind may run only once.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class ModifyPassActivity_ViewBinding implements Unbinder {
  private ModifyPassActivity target;

  private View view2131231334;

  private View view2131232739;

  public ModifyPassActivity_ViewBinding(ModifyPassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPassActivity_ViewBinding(final ModifyPassActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvBack, "method 'onViewClicked'");
    view2131231334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Reuses the local view variable. The earlier view is already kept in view2131231334, so
    // reassigning the variable here loses nothing.
    view = Utils.findRequiredView(source, R.id.tvConfirm, "method 'onViewClicked'");
    view2131232739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231334.setOnClickListener(null);
    view2131231334 = null;
    view2131232739.setOnClickListener(null);
    view2131232739 = null;
  }
}
