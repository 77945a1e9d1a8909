/*
 * Checks behaviour shared by the activity and fragment base classes. It covers swipe-back and
 * back-key finishing, the page statistics kept in StatService.PAGES, the title bar modes of
 * isShowTitle, and how requestData hands response bodies to getData or getError. The drag helper
 * injects touch events on the decor view and then drains the main looper, so a finish posted by
 * the gesture takes effect before the test asserts on it.
 */
package com.braderen.mm.base;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.braderen.mm.AppTest;
import com.braderen.mm.R;
import com.braderen.mm.activity.login.LoginActivity;
import com.braderen.mm.activity.mine.FeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityTest extends AppTest {
    @Test
    public void swipeBackKeyAndPageStatistics() {
        // PAGES is static and outlives a single test, so it is cleared first for the count of 1 to
        // hold.
        StatService.PAGES.clear();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = c.get();
        // The entry for the login page title is an array whose first slot is 1 after one launch.
        assertEquals(1, StatService.PAGES.get("登录")[0]);
        int w = activity.findViewById(android.R.id.content).getWidth();
        // With content width w, a drag to w/5 must not finish the activity while a drag to w/2
        // must, so the threshold lies between the two. For w=1000 the drags end at 200 and 500 px.
        drag(activity, w / 5);
        assertFalse(activity.isFinishing());
        drag(activity, w / 2);
        assertTrue(activity.isFinishing());
        c.pause();
        // After the pause the key set still holds only this page.
        assertEquals(Set.of("登录"), StatService.PAGES.keySet());
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void titleModesShowTheirViews() {
        BaseActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        BaseActivity later = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View[] extras = {a.iv_share, a.iv_sort, a.tv_text};
        // Mode m shows only extras[m-2]: mode 2 shows the share icon, 3 the sort icon and 4 the
        // text view. Mode 1 shows none, since i == -1 never matches.
        for (int mode = 1; mode <= 4; mode++) {
            a.isShowTitle(mode, "T" + mode, "M");
            assertEquals("T" + mode, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
            for (int i = 0; i < 3; i++) assertEquals(i == mode - 2 ? View.VISIBLE : View.GONE, extras[i].getVisibility());
        }
        // The second activity was built before the loop, so its unchanged default title shows that
        // calls on a do not affect it.
        assertEquals("意见反馈", later.tv_title.getText().toString());
        assertEquals("M", a.tv_text.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_split).getVisibility());
        // Mode 6 shows the given text in color_666 and hides the split line, while the title bar
        // stays visible.
        a.isShowTitle(6, "T6", "N");
        assertEquals("N", a.tv_text.getText().toString());
        assertEquals(a.getResources().getColor(R.color.color_666), a.tv_text.getCurrentTextColor());
        assertEquals(View.GONE, a.findViewById(R.id.iv_split).getVisibility());
        assertEquals(View.VISIBLE, a.rl_title.getVisibility());
        // Mode 5 hides the whole title bar.
        a.isShowTitle(5, "", "");
        assertEquals(View.GONE, a.rl_title.getVisibility());
    }

    @Test
    public void emptyAndNonJsonBodiesAreDroppedAndOnlyFragmentsHearOfFailures() throws Exception {
        List<String> got = new ArrayList<>();
        BaseActivity a = new BaseActivity() {
            protected void initView() {
            }

            public void getData(String body, int tag) {
                got.add("a " + body);
            }
        };
        BaseFragment f = new BaseFragment() {
            protected int setLayoutResourceID() {
                return 0;
            }

            public void initView(View view) {
            }

            public void getData(String body, int tag) {
                got.add("f " + body);
            }

            public void getError(String msg) {
                got.add("error");
            }
        };
        String[] bodies = {"", "not json", "{}", null};
        // Each entry is the running total of callbacks expected after that body. Empty and
        // non-JSON bodies add none, and "{}" reaches both getData overrides, for a total of 2. The
        // null answer adds only the fragment's getError, for a total of 3, so the activity never
        // reports failures.
        int[] heard = {0, 0, 2, 3};
        for (int i = 0; i < 4; i++) {
            answer(bodies[i]);
            a.requestData("x.php", new HashMap<>(), 1);
            f.requestData("x.php", new HashMap<>(), 1);
            settle();
            // The expected count is copied into a local because the lambda needs an effectively
            // final value.
            int n = heard[i];
            waitFor(() -> got.size() >= n);
            assertEquals(n, got.size());
        }
        // Sorting removes any dependence on the order in which the callbacks arrive.
        Collections.sort(got);
        assertEquals(List.of("a {}", "error", "f {}"), got);
    }

    private static void drag(LoginActivity activity, int to) {
        long t = SystemClock.uptimeMillis();
        // The touch starts at x=2, at the left edge, then moves to half the target and then to the
        // target, with y held at 300.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 2}, {MotionEvent.ACTION_MOVE, to / 2}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 300, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
