/*
 * Reads the text of a TextView or EditText as a String with leading and trailing whitespace
 * removed.
 */
package com.braderen.mm.utils;

import android.widget.EditText;
import android.widget.TextView;

public class StringUtils {

    public static String getContent(TextView tv) {
        return tv.getText().toString().trim();
    }

    public static String getContent(EditText et) {
        return et.getText().toString().trim();
    }
}
