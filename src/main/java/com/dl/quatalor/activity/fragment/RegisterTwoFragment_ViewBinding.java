/*
 * Binds a RegisterTwoFragment's code field and phone-number TextView, and routes the back and
 * commit views to onViewClicked(v). unbind nulls both fields and removes the two listeners.
 */
package com.dl.quatalor.activity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;
import com.dl.quatalor.activity.view.MyEditText;

public final class RegisterTwoFragment_ViewBinding implements Unbinder {
  private RegisterTwoFragment target;

  private View view1;

  private View view2;

  public RegisterTwoFragment_ViewBinding(final RegisterTwoFragment target, View source) {
    this.target = target;

    View view;
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'edtCode'", MyEditText.class);
    // tvPhone_nub is bound only as a field, so any text shown in it is set by the fragment, not
    // here.
    target.tvPhone_nub = Utils.findRequiredViewAsType(source, R.id.tvPhone_nub, "field 'tvPhone_nub'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvCommit shares the same handler as ivBack, so the handler has to distinguish the two by
    // their ids.
    view = Utils.findRequiredView(source, R.id.tvCommit, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterTwoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtCode = null;
    target.tvPhone_nub = null;

    // Removing the listeners stops the views from referring back to the fragment once the binding
    // is released.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
