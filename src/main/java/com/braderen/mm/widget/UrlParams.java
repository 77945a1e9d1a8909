/*
 * Names the server scripts and route segments the app requests, mostly as relative PHP file names
 * for use as path pieces.
 */
package com.braderen.mm.widget;

public class UrlParams {
    public static final String UPFILE = "upfile.php";
    public static final String PARAMS_REGISTER = "register.php";
    public static final String PARAMS_CODE = "code.php";
    /**
     * Equals the fixed first segment of ApiService's api/{right} route, and can be passed as the
     * left argument of the two-segment call.
     */
    public static final String PARAMS_API = "api";
    public static final String PARAMS_GET_USERINFO = "getuserinfo.php";
    public static final String PARAMS_DEL_FAVORITE_DETAILS = "delfavoritedetails.php";
    public static final String PARAMS_SET_USERINFO = "setuserinfo.php";
    public static final String PARAMS_FPWD = "updatepwd.php";
    public static final String PARAMS_LOGIN = "login.php";
    public static final String PARAMS_LOGIN_THIRD = "thirdlogin.php";
    public static final String PARAMS_ADDADVISE = "addadvise.php";
    public static final String PARAMS_SHARE = "share.php";
    public static final String PARAMS_UPDATA_VERSION = "appupdate.php";
    public static final String PARAMS_ADD_FAVORITE = "addfavorite.php";
    public static final String PARAMS_ADD_FAVORITE_EXTEND = "addfavoriteextend.php";
    public static final String PARAMS_GET_USER_FAVORITE = "getuserfavorite.php";
    public static final String PARAMS_UPDATE_FAVORITE = "updatefavorite.php";
    public static final String PARAMS_GET_FAVORITE_DETAILS = "getfavoritedetails.php";
    /**
     * Format template, not a relative path: String.format puts an item id into %s, so id 42 gives
     * PRE_URL + "/api/details.html?id=42".
     */
    public static final String PARAMS_GOODS_DETAILS = ConstantUtils.PRE_URL + "/api/details.html?id=%s";
    public static final String PARAMS_GET_IMGTURE = "getimgture";
    /**
     * Suffix for bare segments such as PARAMS_GET_IMGTURE, which has no .php of its own.
     */
    public static final String end_string = ".php";
}
