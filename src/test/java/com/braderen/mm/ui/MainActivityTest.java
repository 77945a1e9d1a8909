/*
 * Tests the main activity's bottom bar, tab switching, permission request and double-back exit.
 * collect walks the bottom bar's view tree depth first and gathers each TextView in layout order,
 * so the titles line up with the tabs. launch builds the activity from a launcher intent. back
 * sends a full key down and up pair.
 */
package com.braderen.mm.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderen.mm.AppTest;
import com.braderen.mm.R;
import com.braderen.mm.fragment.HomeFragment;
import com.braderen.mm.fragment.ShopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    @Test
    public void launcherShowsTabsSwitchesThemAndAsksPermissions() {
        MainActivity activity = launch();
        List<TextView> titles = new ArrayList<>();
        collect(activity.findViewById(R.id.bottombar), titles);
        assertEquals(List.of("首页", "商品库", "我的"), titles.stream().map(t -> t.getText().toString()).collect(Collectors.toList()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof HomeFragment);
        ((View) titles.get(1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown fragment is taken as the first one among all fragments that is not hidden.
        Fragment shown = activity.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).findFirst().get();
        assertTrue(shown instanceof ShopFragment && shown.getId() == R.id.fl_main);
        // The selected tab's text turns #ee7700 while the unselected home tab returns to #333333.
        assertEquals(Color.parseColor("#ee7700"), titles.get(1).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), titles.get(0).getCurrentTextColor());
        // The first activity started after launch carries the requested permissions in
        // KEY_INPUT_PERMISSIONS, with camera first.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        String[] asked = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        assertEquals(Manifest.permission.CAMERA, asked[0]);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = launch();
        back(activity);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        set(MainActivity.class, activity, "mExitTime", System.currentTimeMillis() - 2100);
        ShadowToast.reset();
        back(activity);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    private static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void collect(android.view.View view, List<TextView> titles) {
        if (view instanceof TextView) {
            titles.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
