/*
 * Attaches click forwarding to three views of RetrieveAlipayPasswordActivity and removes it on
 * unbind. The two-argument constructor does the work: it finds each view under source, stores it
 * so unbind can reach it again, and gives it a listener that calls into the captured target.
 * unbind clears target first, so a repeated call throws before any field is touched.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

/**
 * Connects iv_back, tvConfirm and tvCode of RetrieveAlipayPasswordActivity to one
 * handler, onViewClicked.
 */
public final class RetrieveAlipayPasswordActivity_ViewBinding implements Unbinder {
  private RetrieveAlipayPasswordActivity target;

  private View view2131231334;

  private View view2131232739;

  private View view2131232736;

  public RetrieveAlipayPasswordActivity_ViewBinding(RetrieveAlipayPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RetrieveAlipayPasswordActivity_ViewBinding(final RetrieveAlipayPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131231334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvConfirm, "method 'onViewClicked'");
    view2131232739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvCode is bound last. If it is missing, the constructor throws while the two earlier views
    // already carry listeners.
    view = Utils.findRequiredView(source, R.id.tvCode, "method 'onViewClicked'");
    view2131232736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RetrieveAlipayPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231334.setOnClickListener(null);
    view2131231334 = null;
    view2131232739.setOnClickListener(null);
    view2131232739 = null;
    view2131232736.setOnClickListener(null);
    view2131232736 = null;
  }
}
