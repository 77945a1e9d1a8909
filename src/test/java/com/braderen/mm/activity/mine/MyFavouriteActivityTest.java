/*
 * Exercises the favourite-list screen end to end after a fresh login. The user starts with one
 * default list, then creates a list and renames it through the popup editor. The test checks that
 * only a user-made row opens a swipe menu and that tapping a row opens its detail page with title
 * and fid extras. It finally deletes two lists and confirms the count still holds after a pause
 * and resume. The rv field is set once the activity is built, and name() reads every row through
 * it.
 */
package com.braderen.mm.activity.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braderen.mm.AppTest;
import com.braderen.mm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFavouriteActivityTest extends AppTest {
    private RecyclerView rv;

    @Test
    public void createRenameOpenAndDeleteLists() throws Exception {
        loginNewUser();
        ActivityController<MyFavouriteActivity> c = Robolectric.buildActivity(MyFavouriteActivity.class).setup();
        rv = c.get().findViewById(R.id.recycle_view);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals("默认清单", name(0));

        c.get().findViewById(R.id.btn_create).performClick();
        commit("周末");
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("周末", name(1));

        row(rv, 1).findViewById(R.id.btn_edit).performClick();
        commit("书房");
        waitFor(() -> "书房".equals(name(1)));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());

        // Row 0 is the default list and must stay shut with a scroll of 0, while the user-made row
        // 1 slides open by a positive amount.
        assertEquals(0, swipe(row(rv, 0)));
        assertTrue(swipe(row(rv, 1)) > 0);

        row(rv, 1).findViewById(R.id.layout_main).performClick();
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(FavouriteDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("书房", open.getStringExtra("title"));
        // The fid extra travels as a string and must parse to a positive number.
        assertTrue(Integer.parseInt(open.getStringExtra("fid")) > 0);

        c.get().findViewById(R.id.btn_create).performClick();
        commit("客厅");
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        row(rv, 1).findViewById(R.id.btn_delete).performClick();
        row(rv, 2).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("默认清单", name(0));
        // A pause and resume cycle must still leave just the default list, so re-entering the
        // screen does not bring the deleted lists back.
        c.pause().resume();
        settle();
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /**
     * Fills the latest popup window's text field and taps its finish button. It must run right
     * after the create or edit click that opened that popup, because it always takes the most
     * recent one.
     */
    private static void commit(String title) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edit_text)).setText(title);
        popup.findViewById(R.id.btn_finish_sub).performClick();
    }

    private String name(int i) {
        return ((TextView) row(rv, i).findViewById(R.id.name)).getText().toString();
    }

    /** Drags the row to the left; returns how far its menu opened. */
    private static int swipe(View row) {
        // The x position goes from 900 to 850 (a 50 px step) and then to 200, so the total
        // leftward travel is 700 px at a fixed y of 50.
        int[][] events = {{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 850}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}};
        for (int[] e : events) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 50, 0));
        }
        return row.getScrollX();
    }
}
