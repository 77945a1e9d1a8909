/*
 * Asks at runtime for the camera permission and external storage read and write in one request,
 * with DefaultRationale handling the rationale step.
 */
package com.braderen.mm.utils;

import android.app.Activity;

import com.braderen.mm.widget.DefaultRationale;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

public class PermissionUtils {

    /** 申请相机和存储权限 */
    public static void applyPermission(Activity activity) {
        // No granted or denied callbacks are set, so the caller learns nothing of the outcome
        // here.
        AndPermission.with(activity)
                .permission(Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new DefaultRationale())
                .start();
    }
}
