/*
 * Drives the mine center screen after a fresh login. The nickname must become the phone number
 * from index 7 on, and the home icon must start the main activity. The logout button must show its
 * toast, put the login label back in place of the nickname, and empty both the global USER_ID and
 * the cached "userid" value.
 */
package com.braderen.mm.activity.mine;

import android.widget.TextView;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.ui.MainActivity;
import com.braderen.mm.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineCenterActivityTest extends AppTest {
    @Test
    public void showsProfileHomeOpensMainAndLogoutClearsUser() throws Exception {
        String phone = loginNewUser();
        MineCenterActivity a = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
        TextView nickname = a.findViewById(R.id.tv_nickname);
        // The nickname arrives asynchronously, so it is polled instead of read at once. A phone
        // 13900000007 would be expected to show as 0007 here.
        waitFor(() -> nickname.getText().toString().equals(phone.substring(7)));
        a.findViewById(R.id.iv_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_exit_login).performClick();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("登 录", nickname.getText().toString());
        assertEquals("", GlobalConstant.USER_ID);
        assertEquals("", CacheUtils.getString(a, "userid"));
    }
}
