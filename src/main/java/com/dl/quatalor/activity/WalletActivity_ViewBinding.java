/*
 * Routes clicks on five views of a WalletActivity layout, three of them with consecutive numeric
 * ids, to the activity's onViewClicked method, and detaches them on unbind. The constructor
 * resolves each view under the root in order, keeps it in a field and attaches a debounced
 * listener that forwards the clicked view. unbind is allowed once: it nulls the target and then
 * clears every stored listener.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class WalletActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is the signal that rejects a second unbind.
   */
  private WalletActivity target;

  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  public WalletActivity_ViewBinding(WalletActivity target) {
    // The window's decor view is the lookup root, so the activity must have set its content view
    // first.
    this(target, target.getWindow().getDecorView());
  }

  public WalletActivity_ViewBinding(final WalletActivity target, View source) {
    this.target = target;

    View view;
    // The first id not found under source makes findRequiredView throw IllegalStateException, and
    // the views after it stay unbound.
    view = Utils.findRequiredView(source, 2131231334, "method 'onViewClicked'");
    view1 = view;
    // The debounced listener ignores a tap arriving right after an accepted one, so onViewClicked
    // runs once per quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131232767, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three views share onViewClicked with the first two, so the handler must branch on the
    // id of the view it receives.
    view = Utils.findRequiredView(source, 2131231426, "method 'onViewClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131231427, "method 'onViewClicked'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131231428, "method 'onViewClicked'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    WalletActivity target = this.target;
    // Reading and clearing target first makes a repeated call throw before it reaches the nulled
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each listener drops the activity reference it captured, so views that are kept
    // around don't hold the activity.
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
  }
}
