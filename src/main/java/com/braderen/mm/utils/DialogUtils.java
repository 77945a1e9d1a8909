/*
 * Builds and shows a two-button AlertDialog in one call and forwards each button press to the
 * caller's listener.
 */
package com.braderen.mm.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    /**
     * Callback for the two buttons; the dialog reports nothing else.
     */
    public interface SetAlertDialogListener {
        void onPositive();

        void onNegative();
    }

    /** 带标题和确定/取消按钮的提示框 */
    public static void alertTitleDialog(Activity activity, String positive, String negative, String title,
                                        SetAlertDialogListener listener) {
        // Shown at once on the given activity, so that activity must still be able to show
        // windows; each button press also closes the dialog, as AlertDialog does by default.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative();
                    }
                })
                .show();
    }
}
