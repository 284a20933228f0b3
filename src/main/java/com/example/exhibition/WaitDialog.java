/*
 * Keeps one shared loading dialog in a static field that cannot be dismissed by touch or back
 * press. show dismisses any dialog that is showing and opens a new one. cancel dismisses it and
 * clears the field. getInstance opens one only when none exists, then points it at the given
 * Context.
 */
package com.example.exhibition;

import android.content.Context;

/**
 * 加载动画dialog
 */
public class WaitDialog {
    public static CustomDialog dialog;

    public static boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    private WaitDialog() {}

    public static void show(Context context) {
        if (context == null) {
            return;
        }
        // A dialog that exists but is not showing is not dismissed here. It is simply replaced by
        // the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new CustomDialog(context, R.style.MyDialogStyle, R.layout.include_dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void cancel() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static CustomDialog getInstance(Context context) {
        if (dialog == null) {
            synchronized (CustomDialog.class) {
                if (dialog == null) {
                    dialog = new CustomDialog(context, R.style.MyDialogStyle, R.layout.include_dialog_loading);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
        if (dialog != null) {
            // This runs on every call, including when the dialog already existed, so it ends up
            // tied to the latest caller's Context.
            dialog.setContext(context);
        }
        return dialog;
    }
}
