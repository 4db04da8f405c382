/*
 * Binds ivClean and iv_cancel of SearchShopActivity to a shared onViewClicked handler and releases
 * them on unbind. Each lookup throws if its id is not found under source, so the layout must
 * contain both views before construction.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class SearchShopActivity_ViewBinding implements Unbinder {
  private SearchShopActivity target;

  private View view2131232767;

  private View view2131231328;

  public SearchShopActivity_ViewBinding(SearchShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchShopActivity_ViewBinding(final SearchShopActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivClean, "method 'onViewClicked'");
    view2131232767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // iv_cancel is stored in view2131231328. unbind later removes its listener and clears this
    // field, so the view no longer keeps the activity reachable through the listener.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onViewClicked'");
    view2131231328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131232767.setOnClickListener(null);
    view2131232767 = null;
    view2131231328.setOnClickListener(null);
    view2131231328 = null;
  }
}
