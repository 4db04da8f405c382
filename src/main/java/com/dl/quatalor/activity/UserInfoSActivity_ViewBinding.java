/*
 * Wires four views of a UserInfoSActivity layout, including lien_userinfo3, lien_userinfo1 and
 * lien_userinfo2, to the activity's onViewClicked method and removes them on unbind. The
 * constructor finds each view under the root, stores it and sets a debounced listener that passes
 * the clicked view along. unbind may run once; it clears the target and then the four listeners in
 * binding order.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class UserInfoSActivity_ViewBinding implements Unbinder {
  private UserInfoSActivity target;

  private View view1;

  private View view2;

  private View view3;

  private View view4;

  public UserInfoSActivity_ViewBinding(UserInfoSActivity target) {
    // The decor view is the search root, so the activity's content view must already exist.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoSActivity_ViewBinding(final UserInfoSActivity target, View source) {
    this.target = target;

    View view;
    // If any of the four ids is absent, findRequiredView throws IllegalStateException and binding
    // stops at that view.
    view = Utils.findRequiredView(source, 2131231488, "method 'onViewClicked'");
    view1 = view;
    // The debouncing listener drops a tap that follows an accepted one too closely, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // lien_userinfo3 is bound before lien_userinfo1 and lien_userinfo2. Order only affects which
    // missing view is reported first, since onViewClicked dispatches by id.
    view = Utils.findRequiredView(source, R.id.lien_userinfo3, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lien_userinfo1, "method 'onViewClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lien_userinfo2, "method 'onViewClicked'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoSActivity target = this.target;
    // Throws on a second unbind, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching each listener releases its reference to the activity.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
  }
}
