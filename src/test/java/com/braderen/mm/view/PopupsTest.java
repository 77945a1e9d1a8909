/*
 * Robolectric tests for the popups that take list titles and pick a list. Title commits are
 * checked by the toast they leave, and list choices by the check mark drawn on each row. The
 * collect popup runs for a freshly logged-in user and fills its list later, so its tests wait for
 * adapter changes before asserting.
 */
package com.braderen.mm.view;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.braderen.mm.AppTest;
import com.braderen.mm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PopupsTest extends AppTest {
    /**
     * Ten characters is the longest title the popups accept; adding one more character gives the
     * eleven-character case.
     */
    private static final String TEN = "一二三四五六七八九十";

    @Test
    public void editPopupTakesTitlesOfOneToTenChars() {
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        EditPopupWindow popup = new EditPopupWindow(a, 3, false);
        List<String> commits = new ArrayList<>();
        // Position and title are joined into one string so that one final assertion checks both.
        popup.setListener((position, title) -> commits.add(position + title));
        popup.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        View v = popup.getContentView();
        assertEquals("请输入清单标题", commit(v, ""));
        assertEquals("不能超过10个字哦", commit(v, TEN + "一"));
        commit(v, TEN);
        // There is only one entry, so the empty and eleven-character titles never reached the
        // listener, and the position given to the constructor, 3, comes back unchanged.
        assertEquals(List.of("3" + TEN), commits);
    }

    @Test
    public void collectPopupCreatesListsOfOneToTenChars() throws Exception {
        loginNewUser();
        View v = showCollectPopup();
        v.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入清单标题", commit(v, ""));
        assertEquals("不能超过10个字哦", commit(v, TEN + "一"));
        commit(v, TEN);
        RecyclerView rv = v.findViewById(R.id.recycle_view);
        // A new user starts with one list (the next test sees two rows after adding one), so a
        // count of two means the created list has arrived.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("创建清单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkingOneListUnchecksTheOtherAndTappingAgainClears() throws Exception {
        loginNewUser();
        post("addfavorite.php", "title", "书房");
        View v = showCollectPopup();
        RecyclerView rv = v.findViewById(R.id.recycle_view);
        assertEquals("00", tap(rv, -1));
        assertEquals("10", tap(rv, 0));
        assertEquals("01", tap(rv, 1));
        // A second tap on the checked row clears it and leaves nothing chosen, which the finish
        // button then reports.
        assertEquals("00", tap(rv, 1));
        v.findViewById(R.id.btn_finish).performClick();
        assertEquals("请选择要加入的清单", ShadowToast.getTextOfLatestToast());
    }

    private View showCollectPopup() throws Exception {
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        CollectPopupWindow popup = new CollectPopupWindow(a);
        popup.show(a.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = popup.getView().findViewById(R.id.recycle_view);
        waitFor(() -> rv.getAdapter() != null);
        return popup.getView();
    }

    private static String commit(View v, String title) {
        ((EditText) v.findViewById(R.id.edit_text)).setText(title);
        v.findViewById(R.id.btn_finish_sub).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps row i (none if -1); returns each row's check mark as 1 or 0. */
    private static String tap(RecyclerView rv, int i) {
        if (i >= 0) {
            row(rv, i).performClick();
        }
        StringBuilder s = new StringBuilder();
        for (int r = 0; r < rv.getAdapter().getItemCount(); r++) {
            ImageView check = row(rv, r).findViewById(R.id.iv_check);
            // Rows are matched by the drawable's resource id; any other drawable counts as 0.
            s.append(shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.icon_popup_check ? 1 : 0);
        }
        return s.toString();
    }
}
