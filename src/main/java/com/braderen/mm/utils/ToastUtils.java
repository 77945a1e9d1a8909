/*
 * Shows a short toast with the given message, or, when the held toast field is set, updates that
 * toast's text instead.
 */
package com.braderen.mm.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast =null;

    public static void  setToast(Context context, String msg){
        if (null == toast){
            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
        }else {
            toast.setText(msg);
        }

    }


}
