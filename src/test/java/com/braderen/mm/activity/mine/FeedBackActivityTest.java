/*
 * Tests FeedBackActivity. A logged-in user's feedback reaches the server with the uid, a toast
 * thanks them, and the screen closes one virtual second later. Empty fields are refused with a
 * toast. submit fills both fields, clears earlier toasts and taps submit without waiting.
 */
package com.braderen.mm.activity.mine;

import android.widget.EditText;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends AppTest {
    @Test
    public void feedbackIsSentThenScreenCloses() throws Exception {
        loginNewUser();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        submit(a, "太慢了", "qq 123");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The log must hold the uid followed by the feedback and the contact, joined by " / ".
        assertTrue(log().contains("Feedback from uid " + GlobalConstant.USER_ID + ": 太慢了 / qq 123"));
        // The screen is still open right after the toast and closes only once a further second of
        // virtual time has passed.
        assertFalse(a.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bothFieldsRequired() {
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Both an all-empty form and a form with an empty contact get the same toast, with no
        // login needed.
        for (String[] fields : new String[][]{{"", ""}, {"太慢了", ""}}) {
            submit(a, fields[0], fields[1]);
            assertEquals("请完善反馈内容", ShadowToast.getTextOfLatestToast());
        }
    }

    private static void submit(FeedBackActivity a, String feedback, String contact) {
        ((EditText) a.findViewById(R.id.et_feed_back)).setText(feedback);
        ((EditText) a.findViewById(R.id.et_connection)).setText(contact);
        ShadowToast.reset();
        a.findViewById(R.id.tv_submit).performClick();
    }
}
