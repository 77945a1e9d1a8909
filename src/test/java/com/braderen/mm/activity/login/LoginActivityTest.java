package com.braderen.mm.activity.login;

import android.widget.EditText;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {
    @Test
    public void wrongPasswordShowsServerErrmsg() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_username)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("secret");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(GlobalConstant.USER_ID.isEmpty());
    }
}
