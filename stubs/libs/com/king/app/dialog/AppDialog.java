// Stand-in for AppUpdater's app-dialog 1.0.x (not served by any registry here): shows and dismisses the update dialog as a DialogFragment.
package com.king.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Builds a plain AlertDialog from the config's title, content, button texts and hideCancel flag.
 * The library instead inflates the dialog layout named by its config.
 */
public class AppDialog {
    private static final String TAG = "AppDialogFragment";

    public static void showDialogFragment(FragmentManager fragmentManager, AppDialogConfig config) {
        AppDialogFragment fragment = new AppDialogFragment();
        fragment.config = config;
        fragment.show(fragmentManager, TAG);
    }

    public static void dismissDialogFragment(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof DialogFragment) ((DialogFragment) fragment).dismissAllowingStateLoss();
    }

    public static class AppDialogFragment extends DialogFragment {
        AppDialogConfig config = new AppDialogConfig();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                    .setTitle(config.title)
                    .setMessage(config.content)
                    .setPositiveButton(config.ok, null);
            if (!config.hideCancel) builder.setNegativeButton(config.cancel, null);
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (config.onClickOk != null) config.onClickOk.onClick(v);
                            else dismiss();
                        }
                    });
                }
            });
            return dialog;
        }
    }
}
