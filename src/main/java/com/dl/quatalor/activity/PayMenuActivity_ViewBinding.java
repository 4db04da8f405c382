/*
 * Connects the ivLeft and tvConfirm views of PayMenuActivity to onViewClicked through debouncing
 * listeners, and unbind removes those listeners. The single-argument constructor searches the
 * activity window's decor view, so both views must already be laid out. A repeated unbind throws
 * IllegalStateException.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class PayMenuActivity_ViewBinding implements Unbinder {
  private PayMenuActivity target;

  private View view2131231334;

  private View view2131232739;

  public PayMenuActivity_ViewBinding(PayMenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayMenuActivity_ViewBinding(final PayMenuActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when ivLeft is missing from source, so
    // setOnClickListener never receives null here.
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onViewClicked'");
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
  }

  @Override
  public void unbind() {
    PayMenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231334.setOnClickListener(null);
    view2131231334 = null;
    view2131232739.setOnClickListener(null);
    view2131232739 = null;
  }
}
