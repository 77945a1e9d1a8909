/*
 * Permission rationale that shows nothing to the user and immediately resumes the pending
 * permission request through the executor.
 */
package com.braderen.mm.widget;

import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public final class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

}
