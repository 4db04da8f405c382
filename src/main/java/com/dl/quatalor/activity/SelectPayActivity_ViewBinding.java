/*
 * Sets up click handling for four views of SelectPayActivity: ivLeft, tvConfirm, layAliPayPayment
 * and layWeChatPayPayment. All four forward to onViewClicked. The constructor finds each view
 * under source, stores it in its own field and gives it a debouncing listener. unbind, which is
 * allowed once, removes the four listeners and forgets the views.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class SelectPayActivity_ViewBinding implements Unbinder {
  private SelectPayActivity target;

  private View view2131231334;

  private View view2131232739;

  private View view2131230802;

  private View view2131232882;

  public SelectPayActivity_ViewBinding(SelectPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectPayActivity_ViewBinding(final SelectPayActivity target, View source) {
    this.target = target;

    View view;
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
    // layAliPayPayment and layWeChatPayPayment share onViewClicked with the back and confirm
    // views. Choosing a payment option and confirming are therefore told apart only by the view
    // passed in.
    view = Utils.findRequiredView(source, R.id.layAliPayPayment, "method 'onViewClicked'");
    view2131230802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layWeChatPayPayment, "method 'onViewClicked'");
    view2131232882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectPayActivity target = this.target;
    // A repeated unbind throws here, before any of the four fields is read.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed in the order the views were bound. Each field is independent, so
    // changing the order changes nothing.
    view2131231334.setOnClickListener(null);
    view2131231334 = null;
    view2131232739.setOnClickListener(null);
    view2131232739 = null;
    view2131230802.setOnClickListener(null);
    view2131230802 = null;
    view2131232882.setOnClickListener(null);
    view2131232882 = null;
  }
}
