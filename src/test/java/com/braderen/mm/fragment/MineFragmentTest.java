/*
 * Tests the third bottom-bar tab of the main activity, both logged out and logged in. openMineTab
 * builds the activity, clicks bottombar child 2, and idles the main looper so the tab switch
 * completes. It then keeps the nickname view and discards activities already started. Each test
 * calls it once, after any login.
 */
package com.braderen.mm.fragment;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.activity.login.LoginActivity;
import com.braderen.mm.ui.MainActivity;
import com.braderen.mm.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTest {
    private MainActivity main;
    private TextView nickname;

    private void openMineTab() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottombar)).getChildAt(2).performClick();
        shadowOf(main.getMainLooper()).idle();
        nickname = main.findViewById(R.id.tv_nickname);
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    @Test
    public void loggedOutShowsLoginAndGatedItemsOpenLogin() {
        openMineTab();
        assertEquals("登 录", nickname.getText().toString());
        // The avatar and the order entry are gated: without a login, each must start
        // LoginActivity.
        for (int id : new int[]{R.id.civ, R.id.tv_my_order}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedInShowsNicknameClearsCacheAndLogsOut() throws Exception {
        String phone = loginNewUser();
        // Login comes before the tab opens, so the tab is built with a user present.
        openMineTab();
        waitFor(() -> nickname.getText().toString().equals(phone.substring(7)));

        // The file sits in a subfolder so the check also covers nested content; clearing must
        // leave the cache directory with no entries at all.
        File cached = new File(main.getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        main.findViewById(R.id.tv_clear_cache).performClick();
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.getCacheDir().list().length);

        main.findViewById(R.id.tv_exit_login).performClick();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("登 录", nickname.getText().toString());
        assertEquals("", GlobalConstant.USER_ID);
        assertEquals("", CacheUtils.getString(main, "userid"));
    }
}
