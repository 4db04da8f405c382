/*
 * Binds a RegisterOneFragment's phone field and next button, and routes clicks on five views to
 * one onViewClicked(v). tvNext is both a stored field and a click source. unbind nulls the two
 * fields and removes the five listeners.
 */
package com.dl.quatalor.activity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;
import com.dl.quatalor.activity.view.MyEditText;

public final class RegisterOneFragment_ViewBinding implements Unbinder {
  private RegisterOneFragment target;

  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  public RegisterOneFragment_ViewBinding(final RegisterOneFragment target, View source) {
    this.target = target;

    View view;
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", MyEditText.class);
    // The description string mentions both the field and the method, because this single lookup
    // serves both.
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onViewClicked'");
    // castView checks that the view already found is a TextView and stores it in the field,
    // without looking it up again.
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ivBack, tvRole, tvPolicy and tvProtocol all share onViewClicked with tvNext, which must tell
    // them apart by the view it is given.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRole, "method 'onViewClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPolicy, "method 'onViewClicked'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvProtocol, "method 'onViewClicked'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second call throws here, because target was already cleared by the first.
    this.target = null;

    target.edtPhone = null;
    target.tvNext = null;

    // view1 is the same object as tvNext; nulling the field above does not remove the listener,
    // which this line does.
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
  }
}
