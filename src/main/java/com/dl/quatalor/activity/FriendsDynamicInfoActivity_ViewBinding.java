/*
 * Wires the share button of FriendsDynamicInfoActivity to its click_fenxiang handler through a
 * debounced listener, and removes that wiring on unbind. The one-argument constructor binds
 * against the activity's decor view, and unbind may run only once.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class FriendsDynamicInfoActivity_ViewBinding implements Unbinder {
  private FriendsDynamicInfoActivity target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View view1;

  public FriendsDynamicInfoActivity_ViewBinding(FriendsDynamicInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FriendsDynamicInfoActivity_ViewBinding(final FriendsDynamicInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_fenxiang, "method 'click_fenxiang'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_fenxiang(v);
      }
    });
  }

  @Override
  public void unbind() {
    FriendsDynamicInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view1.setOnClickListener(null);
    view1 = null;
  }
}
