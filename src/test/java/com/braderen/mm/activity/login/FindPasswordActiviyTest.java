/*
 * Tests FindPasswordActiviy. A registered user gets an sms code, sets a new password and logs in
 * with it, and each form check is shown to produce its own toast. Taps go through
 * RegisterActivityTest.tap, which fills the fields in the order phone, code, password, repeated
 * password.
 */
package com.braderen.mm.activity.login;

import android.widget.TextView;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.braderen.mm.activity.login.RegisterActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FindPasswordActiviyTest extends AppTest {
    @Test
    public void codeThenNewPasswordLogsIn() throws Exception {
        String phone = loginNewUser();
        // Clears the in-memory user id so the screen and the later login start from a logged-out
        // state.
        GlobalConstant.USER_ID = "";
        FindPasswordActiviy a = Robolectric.buildActivity(FindPasswordActiviy.class).setup().get();
        fillForm(a, phone);
        TextView send = a.findViewById(R.id.tv_send_sms);
        send.performClick();
        // The label turns to 60s once the code request has been accepted.
        waitFor(() -> "60s".contentEquals(send.getText()));
        assertEquals("密码修改成功", tap(a, R.id.btn_reg, phone, smsCode(phone), "newpw", "newpw"));
        assertTrue(a.isFinishing());
        // A successful login with newpw shows the password really changed on the server.
        LoginActivity login = LoginActivityTest.login(phone, "newpw");
        waitFor(login::isFinishing);
        assertEquals(phone, GlobalConstant.USERNAME);
    }

    @Test
    public void findPasswordChecks() throws Exception {
        FindPasswordActiviy a = Robolectric.buildActivity(FindPasswordActiviy.class).setup().get();
        String phone = newPhone();
        assertEquals("请输入手机号", tap(a, R.id.btn_reg, "", "1", "a", "a"));
        // Ten digits is rejected locally as a malformed phone number.
        assertEquals("请输入正确的手机号", tap(a, R.id.btn_reg, "1391234567", "1", "a", "a"));
        assertEquals("请输入验证码", tap(a, R.id.btn_reg, phone, "", "a", "a"));
        assertEquals("请输入密码", tap(a, R.id.btn_reg, phone, "1", "", "a"));
        assertEquals("再次输入密码", tap(a, R.id.btn_reg, phone, "1", "a", ""));
        assertEquals("两次密码输入不一致", tap(a, R.id.btn_reg, phone, "1", "a", "b"));
        // Once every local check passes, the server reports the fresh number as unregistered, and
        // asking for a code gives the same answer.
        assertEquals("该手机号未注册", tap(a, R.id.btn_reg, phone, "1", "a", "a"));
        assertEquals("该手机号未注册", tap(a, R.id.tv_send_sms, phone));
        assertFalse(a.isFinishing());
    }
}
