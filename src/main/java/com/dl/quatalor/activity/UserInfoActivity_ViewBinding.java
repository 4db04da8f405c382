/*
 * Routes clicks on six views of a UserInfoActivity layout, five of them lien_userinfo views, to
 * one onViewClicked method, and detaches them on unbind. The constructor looks up each view under
 * the given root, in the order written, and stores it in one of six fields. It then attaches a
 * debounced listener that forwards the clicked view. unbind must be called exactly once: it nulls
 * the target, then clears the listeners of all six stored views.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what rejects a second unbind.
   */
  private UserInfoActivity target;

  /**
   * view1 to view6 exist so unbind can reach each view again to remove its listener.
   */
  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  private View view6;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Searches under the window's decor view, so the content view has to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // Lookups run in order, and the first missing id throws IllegalStateException, so views after
    // it are never bound.
    view = Utils.findRequiredView(source, 2131231488, "method 'onViewClicked'");
    view1 = view;
    // The debounced listener ignores a tap right after an accepted one, so a double tap on any of
    // these rows calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // All six views share onViewClicked, which must branch on the passed view's id.
    view = Utils.findRequiredView(source, R.id.lien_userinfo1, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lien_userinfo2, "method 'onViewClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lien_userinfo4, "method 'onViewClicked'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lien_userinfo5, "method 'onViewClicked'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lien_userinfo6, "method 'onViewClicked'");
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Checking and clearing target first makes a repeated call throw before it touches view fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener drops the captured activity, so views that outlive the activity don't
    // keep it alive.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
  }
}
