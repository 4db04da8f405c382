/*
 * Gives the textview_colse view of SelectedCommodityActivity a debouncing listener that calls
 * clickcolse, and unbind removes it. A missing view makes construction throw, and a second unbind
 * throws IllegalStateException.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class SelectedCommodityActivity_ViewBinding implements Unbinder {
  private SelectedCommodityActivity target;

  private View view2131231334;

  public SelectedCommodityActivity_ViewBinding(SelectedCommodityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectedCommodityActivity_ViewBinding(final SelectedCommodityActivity target,
      View source) {
    this.target = target;

    View view;
    // textview_colse is stored in view2131231334 so that unbind can take the listener off the same
    // view later.
    view = Utils.findRequiredView(source, R.id.textview_colse, "method 'clickcolse'");
    view2131231334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickcolse(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectedCommodityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231334.setOnClickListener(null);
    view2131231334 = null;
  }
}
