/*
 * Tests password login on LoginActivity and the WeChat and Weibo third-party buttons, which
 * RegisterActivity also has. Each test checks the GlobalConstant fields and the CacheUtils entries
 * once the screen finishes. loggedOutUser registers a fresh number, then clears both the in-memory
 * and the cached user id. login builds the screen, types the phone and password and taps login
 * without waiting, so callers wait for a toast or for finishing. login is package-private so other
 * tests in this package can reuse it.
 */
package com.braderen.mm.activity.login;

import android.app.Activity;
import android.widget.EditText;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.ZXApplication;
import com.braderen.mm.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {
    @Test
    public void wrongPasswordShowsServerErrmsg() throws Exception {
        LoginActivity activity = login(loggedOutUser(), "wrong");
        // The error toast comes from the server's reply, so it appears only after the request
        // returns.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(GlobalConstant.USER_ID.isEmpty());
    }

    @Test
    public void registeredUserLogsIn() throws Exception {
        String phone = loggedOutUser();
        LoginActivity activity = login(phone, PASSWORD);
        waitFor(activity::isFinishing);
        assertEquals(phone, GlobalConstant.USERNAME);
        // The id kept in memory and the cached id must be the same value.
        assertEquals(GlobalConstant.USER_ID, cached("userid"));
        assertTrue(!GlobalConstant.USER_ID.isEmpty());
        // The default nickname is the phone from index 7 on; for an 11-digit number such as
        // 13912345678 that is 5678.
        assertEquals(phone.substring(7), cached("nickname"));
        // The password is cached as an empty string rather than kept.
        assertEquals("", cached("password"));
    }

    @Test
    public void thirdPartyLoginStoresUserAndClosesScreen() throws Exception {
        // Each provider yields a username of the form t<n>_<platform>_openid_10001 and a nickname
        // of the platform name plus 用户; WeChat from RegisterActivity must give the same user as
        // from LoginActivity.
        third(LoginActivity.class, R.id.tv_third_wechat, "t1_Wechat_openid_10001", "Wechat用户");
        third(LoginActivity.class, R.id.tv_third_weibo, "t3_SinaWeibo_openid_10001", "SinaWeibo用户");
        third(RegisterActivity.class, R.id.tv_third_wechat, "t1_Wechat_openid_10001", "Wechat用户");
    }

    @Test
    public void thirdPartyLoginErrorStatusChangesNothing() throws Exception {
        // The reply is given status 500 and an empty body, so the third-party login must leave the
        // screen open and the user id empty.
        answer(500, "");
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_third_wechat).performClick();
        settle();
        assertFalse(activity.isFinishing());
        assertTrue(GlobalConstant.USER_ID.isEmpty());
    }

    private void third(Class<? extends Activity> screen, int button, String username, String nickname) throws Exception {
        // Clears the id left by an earlier call so each provider is checked from a logged-out
        // state.
        GlobalConstant.USER_ID = "";
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(button).performClick();
        waitFor(activity::isFinishing);
        assertEquals(username, GlobalConstant.USERNAME);
        assertEquals(GlobalConstant.USER_ID, cached("userid"));
        assertEquals(nickname, cached("nickname"));
    }

    private static String loggedOutUser() throws Exception {
        String phone = loginNewUser();
        GlobalConstant.USER_ID = "";
        // The cached id is cleared as well, so the screen cannot restore the user from the cache.
        CacheUtils.putString(ZXApplication.getInstance(), "userid", "");
        return phone;
    }

    static LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_username)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private static String cached(String key) {
        return CacheUtils.getString(ZXApplication.getInstance(), key);
    }
}
