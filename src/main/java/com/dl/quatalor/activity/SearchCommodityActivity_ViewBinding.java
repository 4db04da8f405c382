/*
 * Forwards clicks on the ivClean and ivBack views of SearchCommodityActivity to onViewClicked, and
 * unbind removes those listeners and drops the stored views. The constructor that takes only the
 * activity looks up views from its window's decor view, so the activity's layout must be set
 * first.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class SearchCommodityActivity_ViewBinding implements Unbinder {
  private SearchCommodityActivity target;

  private View view2131232767;

  private View view2131231328;

  public SearchCommodityActivity_ViewBinding(SearchCommodityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchCommodityActivity_ViewBinding(final SearchCommodityActivity target, View source) {
    this.target = target;

    View view;
    // ivClean is stored in view2131232767 and ivBack in view2131231328. unbind clears them in that
    // same order.
    view = Utils.findRequiredView(source, R.id.ivClean, "method 'onViewClicked'");
    view2131232767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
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
    SearchCommodityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131232767.setOnClickListener(null);
    view2131232767 = null;
    view2131231328.setOnClickListener(null);
    view2131231328 = null;
  }
}
