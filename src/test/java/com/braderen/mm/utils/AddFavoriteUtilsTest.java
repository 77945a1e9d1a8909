/*
 * Checks that adding to favourites reports its outcome back to the goods detail web page through
 * refreshcollect. Four rounds run on one page after a fresh login. The first add with the normal
 * backend yields status 1, and the same add repeated yields 0. A 500 reply or no reply at all also
 * yields 0.
 */
package com.braderen.mm.utils;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderen.mm.AppTest;
import com.braderen.mm.R;
import com.braderen.mm.activity.GoodsDetailsActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

public class AddFavoriteUtilsTest extends AppTest {
    private GoodsDetailsActivity page;
    private ShadowWebView web;

    @Test
    public void addStatusIsReportedToThePage() throws Exception {
        loginNewUser();
        String api = System.getProperty("api.url");
        page = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("url", api + "api/details.html?id=1")).setup().get();
        web = web(page.findViewById(R.id.x5_webview));
        addToDefaultList(200, 1);
        addToDefaultList(200, 0);
        addToDefaultList(500, 0);
        addToDefaultList(0, 0);
    }

    /** Page calls addlist, the user picks the default list and confirms with the server answering code (0: offline); the page gets refreshcollect(status). */
    private void addToDefaultList(int code, int status) throws Exception {
        ((GoodsDetailsActivity.JavaScriptinterface) web.getJavascriptInterface("android")).addlist("1", "1");
        shadowOf(page.getMainLooper()).idle();
        View popup = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CollectPopupWindow")).getView();
        RecyclerView rv = popup.findViewById(R.id.recycle_view);
        waitFor(() -> rv.getAdapter() != null);
        row(rv, 0).performClick();
        if (code != 200) {
            // A 500 gets an empty body and code 0 gets a null one; a 200 leaves the backend's own
            // answer in place.
            answer(code, code == 0 ? null : "");
        }
        popup.findViewById(R.id.btn_finish).performClick();
        // Each round waits for exactly refreshcollect(status), which the confirm click must
        // produce.
        waitFor(() -> ("javascript:refreshcollect(" + status + ")").equals(web.getLastLoadedUrl()));
        ((WebView) page.findViewById(R.id.x5_webview)).loadUrl("about:blank");
        restoreBackend();
    }
}
