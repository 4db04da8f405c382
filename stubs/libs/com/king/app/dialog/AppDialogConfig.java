// Stand-in for AppUpdater's app-dialog 1.0.x (not served by any registry here): texts and the OK action of the update dialog.
package com.king.app.dialog;

import android.view.View;

public class AppDialogConfig {
    CharSequence title;
    CharSequence content;
    CharSequence cancel = "取消";
    CharSequence ok = "升级";
    boolean hideCancel;
    View.OnClickListener onClickOk;

    public AppDialogConfig() {
    }

    public AppDialogConfig setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AppDialogConfig setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public AppDialogConfig setOk(CharSequence ok) {
        this.ok = ok;
        return this;
    }

    public AppDialogConfig setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
        return this;
    }

    public AppDialogConfig setOnClickOk(View.OnClickListener onClickOk) {
        this.onClickOk = onClickOk;
        return this;
    }
}
