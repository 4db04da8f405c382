/*
 * Sends clicks on four views, whose numeric ids run in sequence, to a single clickview method of
 * ShopPingLunActivity, and detaches them on unbind. Each view is found under the root, stored in a
 * field and given a debounced listener that forwards the clicked view. unbind runs once: it nulls
 * the target, then clears the four listeners in the order they were set.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ShopPingLunActivity_ViewBinding implements Unbinder {
  private ShopPingLunActivity target;

  private View view1;

  private View view2;

  private View view3;

  private View view4;

  public ShopPingLunActivity_ViewBinding(ShopPingLunActivity target) {
    // Looks up views under the window's decor view, so the content view must be in place before
    // this constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  public ShopPingLunActivity_ViewBinding(final ShopPingLunActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if this id is not under source, so all four
    // views must exist in the layout.
    view = Utils.findRequiredView(source, 2131232048, "method 'clickview'");
    view1 = view;
    // The debounced listener ignores a tap that follows an accepted one too closely. clickview
    // receives the tapped view and must use its id to tell the four views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickview(v);
      }
    });
    view = Utils.findRequiredView(source, 2131232049, "method 'clickview'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickview(v);
      }
    });
    view = Utils.findRequiredView(source, 2131232050, "method 'clickview'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickview(v);
      }
    });
    view = Utils.findRequiredView(source, 2131232051, "method 'clickview'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickview(v);
      }
    });
  }

  @Override
  public void unbind() {
    ShopPingLunActivity target = this.target;
    // Null here means unbind already ran, and the call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching listeners drops their reference to the activity, so views that are kept around
    // don't hold it.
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
