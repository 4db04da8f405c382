package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class FoodOrderInfoMapActivity_ViewBinding implements Unbinder {
  private FoodOrderInfoMapActivity target;

  private View view1;

  public FoodOrderInfoMapActivity_ViewBinding(FoodOrderInfoMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FoodOrderInfoMapActivity_ViewBinding(final FoodOrderInfoMapActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.textview_qshouphone, "method 'clickqsphone'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickqsphone(v);
      }
    });
  }

  @Override
  public void unbind() {
    FoodOrderInfoMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view1.setOnClickListener(null);
    view1 = null;
  }
}
