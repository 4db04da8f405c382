/*
 * Binds two views of a UserAddressActivity layout, one of them line_userinfo, to the activity's
 * onViewClicked method and releases them on unbind. Both views are found under the root and
 * stored, so that unbind, which runs once, can clear their listeners after nulling the target.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class UserAddressActivity_ViewBinding implements Unbinder {
  private UserAddressActivity target;

  private View view1;

  private View view2;

  public UserAddressActivity_ViewBinding(UserAddressActivity target) {
    // The lookup starts from the decor view and needs the content view to be set.
    this(target, target.getWindow().getDecorView());
  }

  public UserAddressActivity_ViewBinding(final UserAddressActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if this view is missing, so binding fails
    // immediately.
    view = Utils.findRequiredView(source, 2131231488, "method 'onViewClicked'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Shares its handler with the first view, so onViewClicked must tell them apart by the id of
    // the view it receives.
    view = Utils.findRequiredView(source, R.id.line_userinfo, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserAddressActivity target = this.target;
    // Throws if unbind already ran, since that call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listener releases the activity reference it captured.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
