/*
 * Connects the tv_search and image_back views of SearchFoodBusinessActivity to onViewClicked
 * through debouncing listeners and removes them again in unbind. Both views share one handler, so
 * onViewClicked receives the clicked view and must branch on it. Calling unbind twice throws
 * IllegalStateException.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class SearchFoodBusinessActivity_ViewBinding implements Unbinder {
  private SearchFoodBusinessActivity target;

  private View view2131232767;

  private View view2131231328;

  public SearchFoodBusinessActivity_ViewBinding(SearchFoodBusinessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchFoodBusinessActivity_ViewBinding(final SearchFoodBusinessActivity target,
      View source) {
    this.target = target;

    View view;
    // tv_search is kept in view2131232767 and image_back in view2131231328. unbind reads these
    // fields, so each must hold the view that was given a listener.
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    view2131232767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onViewClicked'");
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
    SearchFoodBusinessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131232767.setOnClickListener(null);
    view2131232767 = null;
    view2131231328.setOnClickListener(null);
    view2131231328 = null;
  }
}
