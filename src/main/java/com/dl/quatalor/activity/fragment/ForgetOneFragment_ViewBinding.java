/*
 * Binds a ForgetOneFragment's phone and code fields and routes clicks on three views to
 * onViewClicked. unbind nulls both fields and removes the three listeners.
 */
package com.dl.quatalor.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;
import com.dl.quatalor.activity.view.MyEditText;

public final class ForgetOneFragment_ViewBinding implements Unbinder {
  private ForgetOneFragment target;

  private View view1;

  private View view2;

  private View view3;

  public ForgetOneFragment_ViewBinding(final ForgetOneFragment target, View source) {
    this.target = target;

    View view;
    // Both fields use the custom MyEditText class; a plain EditText in the layout would fail the
    // type check.
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", MyEditText.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'edtCode'", MyEditText.class);
    // ivBack, tvCode and tvLogin all call the same onViewClicked(v), so the fragment must branch
    // on the view it receives.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCode, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogin, "method 'onViewClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPhone = null;
    target.edtCode = null;

    // The listeners are removed in the same order they were set; each view reference is nulled
    // after its listener is removed.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
