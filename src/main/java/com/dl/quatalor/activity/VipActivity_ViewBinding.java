/*
 * Binds a single view of a VipActivity layout to the activity's onViewClicked method and detaches
 * it on unbind, which must be called once.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  private View view1;

  public VipActivity_ViewBinding(VipActivity target) {
    // Uses the decor view as the root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException at bind time if the view is missing under source.
    view = Utils.findRequiredView(source, 2131231334, "method 'onViewClicked'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler here takes no argument, so the clicked view is not passed on; only this one
        // view reaches it.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // Null here means bindings were already cleared, and the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view1.setOnClickListener(null);
    view1 = null;
  }
}
