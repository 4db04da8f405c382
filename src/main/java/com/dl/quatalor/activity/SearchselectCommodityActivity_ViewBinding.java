/*
 * Links two views of SearchselectCommodityActivity to two different handlers: ivLeft goes to
 * clicksousuo and tvSearch goes to onViewClicked. Each listener forwards the clicked view to the
 * activity captured at construction. unbind removes both listeners and forgets the views.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class SearchselectCommodityActivity_ViewBinding implements Unbinder {
  private SearchselectCommodityActivity target;

  private View view2131231334;

  private View view2131232767;

  public SearchselectCommodityActivity_ViewBinding(SearchselectCommodityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchselectCommodityActivity_ViewBinding(final SearchselectCommodityActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if ivLeft is absent. The message names clicksousuo as the binding that wanted
    // it.
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'clicksousuo'");
    view2131231334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicksousuo(v);
      }
    });
    // This lookup's message names onViewClicked, so a missing tvSearch reports the handler that
    // needed it.
    view = Utils.findRequiredView(source, R.id.tvSearch, "method 'onViewClicked'");
    view2131232767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchselectCommodityActivity target = this.target;
    // this.target is nulled before the listeners are cleared, so a second unbind throws at this
    // point and never reaches the already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231334.setOnClickListener(null);
    view2131231334 = null;
    view2131232767.setOnClickListener(null);
    view2131232767 = null;
  }
}
