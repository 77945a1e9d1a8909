package com.braderen.mm.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderen.mm.AppTest;
import com.braderen.mm.R;
import com.braderen.mm.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {
    @Test
    public void launcherShowsThreeTabsWithHomeInContainer() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        List<String> titles = new ArrayList<>();
        collect(activity.findViewById(R.id.bottombar), titles);
        assertEquals(List.of("首页", "商品库", "我的"), titles);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof HomeFragment);
    }

    private static void collect(android.view.View view, List<String> titles) {
        if (view instanceof TextView) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
