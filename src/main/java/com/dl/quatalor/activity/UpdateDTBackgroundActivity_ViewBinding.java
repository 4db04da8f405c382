/*
 * Wires three views of an UpdateDTBackgroundActivity layout, among them lien_userinfo1 and
 * lien_userinfo2, to the activity's onViewClicked method and undoes this on unbind. The
 * constructor resolves each view under the root, stores it and attaches a debounced listener that
 * passes the clicked view along. unbind may be called only once and clears the target before the
 * listeners.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class UpdateDTBackgroundActivity_ViewBinding implements Unbinder {
  private UpdateDTBackgroundActivity target;

  private View view1;

  private View view2;

  private View view3;

  public UpdateDTBackgroundActivity_ViewBinding(UpdateDTBackgroundActivity target) {
    // The window's decor view is the search root, so the activity's content view must be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  public UpdateDTBackgroundActivity_ViewBinding(final UpdateDTBackgroundActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing view makes findRequiredView throw IllegalStateException here, so this binding only
    // works with a layout that has all three ids.
    view = Utils.findRequiredView(source, 2131231334, "method 'onViewClicked'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Shares its handler with the other two views, so onViewClicked must switch on the view's id.
    view = Utils.findRequiredView(source, R.id.lien_userinfo1, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lien_userinfo2, "method 'onViewClicked'");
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
    UpdateDTBackgroundActivity target = this.target;
    // A repeated unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener releases the anonymous listener's reference to the activity.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
