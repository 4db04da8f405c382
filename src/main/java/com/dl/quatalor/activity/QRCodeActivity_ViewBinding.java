/*
 * Attaches click listeners to imageview_colse and line_userinfo of QRCodeActivity, and both
 * forward to onViewClicked with the clicked view. unbind later removes the listeners and forgets
 * the views, and it may run once.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class QRCodeActivity_ViewBinding implements Unbinder {
  private QRCodeActivity target;

  private View view2131231488;

  private View view2131231566;

  public QRCodeActivity_ViewBinding(QRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QRCodeActivity_ViewBinding(final QRCodeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageview_colse, "method 'onViewClicked'");
    view2131231488 = view;
    // DebouncingOnClickListener calls doClick only while its shared enabled flag is set, then
    // clears the flag until a posted task sets it again. A quick double tap therefore reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.line_userinfo, "method 'onViewClicked'");
    view2131231566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    QRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231488.setOnClickListener(null);
    view2131231488 = null;
    view2131231566.setOnClickListener(null);
    view2131231566 = null;
  }
}
