/*
 * Holds the server base URL and secret key as shared constants.
 */
package com.braderen.mm.widget;

public class ConstantUtils {
    public static final String PRE_URL = "https://server.example";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
}
