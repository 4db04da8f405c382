/*
 * Connects three views of a UserAddAddressActivity layout, one of them lien_userinfo, to the
 * activity's onViewClicked method and removes those connections on unbind. The constructor finds
 * each view under a root, keeps it in a field and sets a debounced forwarding listener. unbind
 * must follow construction exactly once; it nulls the target first and then clears each listener.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class UserAddAddressActivity_ViewBinding implements Unbinder {
  private UserAddAddressActivity target;

  private View view1;

  private View view2;

  private View view3;

  public UserAddAddressActivity_ViewBinding(UserAddAddressActivity target) {
    // Uses the decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UserAddAddressActivity_ViewBinding(final UserAddAddressActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException at construction if this id is absent from source, naming
    // onViewClicked in the message.
    view = Utils.findRequiredView(source, 2131231488, "method 'onViewClicked'");
    view1 = view;
    // The debounced listener ignores a tap that comes right after an accepted one. Each view hands
    // itself to onViewClicked, which separates the three by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131230896, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lien_userinfo, "method 'onViewClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserAddAddressActivity target = this.target;
    // A second call throws, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching drops the listener that holds the activity.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
