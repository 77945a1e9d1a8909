/*
 * Tests RegisterActivity: the sms button's 60-second countdown, a registration that logs the new
 * user in, the field checks, and the agreement screen. The countdown is stepped through the main
 * looper's virtual clock rather than real time. tap is shared with the find-password test. It
 * fills the form, clears earlier toasts, taps a view and returns the latest toast text, whether
 * that toast appears at once or after a server reply.
 */
package com.braderen.mm.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.ZXApplication;
import com.braderen.mm.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {
    @Test
    public void codeCountdownThenRegisterLogsIn() throws Exception {
        String phone = newPhone();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillForm(a, phone);
        TextView send = a.findViewById(R.id.tv_send_sms);
        send.performClick();
        waitFor(() -> "60s".contentEquals(send.getText()));
        // The button stays disabled while the countdown runs.
        assertFalse(send.isClickable());
        // One virtual second moves the label from 60s to 59s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", send.getText().toString());
        // The remaining 59 seconds make 60 in total; the label resets and the button can be tapped
        // again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isClickable());
        // The code comes from the server, read via smsCode; the fields are phone, code, password
        // and repeated password.
        fillForm(a, phone, smsCode(phone), "abc", "abc");
        a.findViewById(R.id.btn_reg).performClick();
        waitFor(a::isFinishing);
        assertEquals(phone, GlobalConstant.USERNAME);
        assertEquals(GlobalConstant.USER_ID, CacheUtils.getString(ZXApplication.getInstance(), "userid"));
        assertFalse(GlobalConstant.USER_ID.isEmpty());
        assertEquals("", CacheUtils.getString(ZXApplication.getInstance(), "password"));
    }

    @Test
    public void registerChecks() throws Exception {
        // An already registered number, used so that asking for a code gives the
        // already-registered answer.
        String taken = loginNewUser();
        GlobalConstant.USER_ID = "";
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = newPhone();
        assertEquals("请输入手机号", tap(a, R.id.btn_reg, "", "1", "a", "a"));
        assertEquals("请输入正确的手机号", tap(a, R.id.btn_reg, "1391234567", "1", "a", "a"));
        assertEquals("请输入密码", tap(a, R.id.btn_reg, phone, "1", "", "a"));
        assertEquals("再次输入密码", tap(a, R.id.btn_reg, phone, "1", "a", ""));
        assertEquals("两次密码输入不一致", tap(a, R.id.btn_reg, phone, "1", "a", "b"));
        // Unlike on the find-password screen, an empty code is not caught before the password
        // checks here; it comes back as a wrong code.
        assertEquals("验证码错误", tap(a, R.id.btn_reg, phone, "", "a", "a"));
        assertEquals("该手机号已注册", tap(a, R.id.tv_send_sms, taken));
        assertTrue(GlobalConstant.USER_ID.isEmpty());
    }

    @Test
    public void agreementOpensAndBackCloses() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.tv_reg_agreement).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the captured intent, so that intent's extras decide the title
        // shown.
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        assertEquals("注册协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        agreement.findViewById(R.id.iv_back).performClick();
        assertTrue(agreement.isFinishing());
    }

    /** Fills the form, taps the button and returns the toast it brings (at once or from the server). */
    static String tap(Activity a, int button, String... form) throws Exception {
        fillForm(a, form);
        // Reset so that a toast left by an earlier tap cannot be returned as this tap's result.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
