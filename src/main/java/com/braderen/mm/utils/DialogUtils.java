package com.braderen.mm.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    public interface SetAlertDialogListener {
        void onPositive();

        void onNegative();
    }

    /** 带标题和确定/取消按钮的提示框 */
    public static void alertTitleDialog(Activity activity, String positive, String negative, String title,
                                        SetAlertDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton(positive, (dialog, which) -> listener.onPositive())
                .setNegativeButton(negative, (dialog, which) -> listener.onNegative())
                .show();
    }
}
