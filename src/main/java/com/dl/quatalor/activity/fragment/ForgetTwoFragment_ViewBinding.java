/*
 * Binds a ForgetTwoFragment's two password fields and routes clicks on the back and finish views
 * to a single onViewClicked. unbind reverses both steps.
 */
package com.dl.quatalor.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;
import com.dl.quatalor.activity.view.MyEditText;

public final class ForgetTwoFragment_ViewBinding implements Unbinder {
  private ForgetTwoFragment target;

  private View view1;

  private View view2;

  public ForgetTwoFragment_ViewBinding(final ForgetTwoFragment target, View source) {
    this.target = target;

    View view;
    // The two fields are plain references; nothing here compares or validates their text.
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.edtPwd, "field 'edtPwd'", MyEditText.class);
    target.edtConfirm = Utils.findRequiredViewAsType(source, R.id.edtConfirm, "field 'edtConfirm'", MyEditText.class);
    // The handler gets the clicked view, which is how it tells ivBack from tvFinish.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFinish, "method 'onViewClicked'");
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
    ForgetTwoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPwd = null;
    target.edtConfirm = null;

    // view1 and view2 hold only clickable views, so that their listeners can be cleared.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
