package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class CommodityInfoActivity_ViewBinding implements Unbinder {
  private CommodityInfoActivity target;

  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  private View view6;

  public CommodityInfoActivity_ViewBinding(CommodityInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommodityInfoActivity_ViewBinding(final CommodityInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.radioButton_1_1, "method 'clickitem'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickitem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton_1_3, "method 'clickitem'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickitem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton_1_2, "method 'clickitem'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickitem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'clickitem'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickitem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_fenxiang, "method 'clickitem'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickitem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_kefu, "method 'clickitem'");
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickitem(v);
      }
    });
  }

  @Override
  public void unbind() {
    CommodityInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    view6.setOnClickListener(null);
    view6 = null;
  }
}
