/*
 * Tests FavouriteDetailActivity, which lists the goods in one favourite list, and the way
 * FavouriteDetailAdapter splits prices. The first test adds goods 2, 4 and 3 to list 0 through
 * addfavoriteextend.php and opens the screen. It then opens one row's goods page, deletes two
 * rows, and reopens the screen to see that the deletion persisted. start stores the RecyclerView
 * in rv, which text reads, so start must run before text.
 */
package com.braderen.mm.activity.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braderen.mm.AppTest;
import com.braderen.mm.R;
import com.braderen.mm.activity.GoodsDetailsActivity;
import com.braderen.mm.adapter.FavouriteDetailAdapter;
import com.braderen.mm.bean.FavouriteDetailBean.ListBean.DetailsBean;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FavouriteDetailActivityTest extends AppTest {
    private RecyclerView rv;

    @Test
    public void showsItemsDeletesTwoAndOpensGoodsPage() throws Exception {
        loginNewUser();
        post("addfavoriteextend.php", "favorite_id", "0", "m_id", "2");
        post("addfavoriteextend.php", "favorite_id", "0", "m_id", "4");
        post("addfavoriteextend.php", "favorite_id", "0", "m_id", "3");
        FavouriteDetailActivity a = start();
        // Row 0 shows the title, then the whole-number part of the price, then the cents with
        // their dot.
        assertEquals("陶瓷马克杯 29 .90", text(0, R.id.tv_title) + " " + text(0, R.id.tv_money1) + " " + text(0, R.id.tv_money2));

        row(rv, 0).findViewById(R.id.layout_main).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The goods page url is api.url plus api/details.html?id= and the goods id, which is 2
        // here.
        assertEquals(System.getProperty("api.url") + "api/details.html?id=2", open.getStringExtra("url"));

        // Two delete taps, on row 0 and then on row 1; the wait ends when one row is left.
        row(rv, 0).findViewById(R.id.btn_delete).performClick();
        row(rv, 1).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        settle();
        assertEquals("棉麻抱枕", text(0, R.id.tv_title));
        // Reopening reloads the list from the server, so a single row there shows the deletes were
        // saved.
        start();
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void priceSplitsAtTheDotOrGetsZeroCents() {
        // Each case lists the selling price, the whole-number text and the cents text: 88.50
        // splits at the dot into 88 and .50, 39 has no dot and gets .00, and an empty price shows
        // 0 and .00.
        String[][] cases = {{"88.50", "88", ".50"}, {"39", "39", ".00"}, {"", "0", ".00"}};
        List<DetailsBean> items = new ArrayList<>();
        for (String[] c : cases) {
            // The beans are built from JSON in which only selling is set.
            items.add(new Gson().fromJson("{\"selling\":\"" + c[0] + "\"}", DetailsBean.class));
        }
        FavouriteDetailAdapter adapter = new FavouriteDetailAdapter(items);
        for (int i = 0; i < cases.length; i++) {
            // Each row gets a fresh holder with view type 0, parented to a bare FrameLayout.
            BaseViewHolder h = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(h, i);
            assertEquals(cases[i][1], ((TextView) h.getView(R.id.tv_money1)).getText().toString());
            assertEquals(cases[i][2], ((TextView) h.getView(R.id.tv_money2)).getText().toString());
        }
    }

    private FavouriteDetailActivity start() throws Exception {
        Intent intent = new Intent().putExtra("fid", "0").putExtra("title", "默认清单");
        FavouriteDetailActivity a = Robolectric.buildActivity(FavouriteDetailActivity.class, intent).setup().get();
        rv = a.findViewById(R.id.recycle_view);
        waitFor(() -> rv.getAdapter() != null);
        return a;
    }

    private String text(int i, int id) {
        return ((TextView) row(rv, i).findViewById(id)).getText().toString();
    }
}
