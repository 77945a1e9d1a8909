/*
 * Tests GoodsDetailsActivity by calling its JavaScript bridge directly, as a page would through
 * the object registered as "android", and then checking what the activity shows, starts or loads
 * back into the WebView. open builds and sets up the activity with a url extra, stores the
 * controller and the underlying WebView in the fields c and view, and returns the bridge. Every
 * later assertion reads those fields, so open must run first in each test. goodsUrl joins the
 * api.url system property with the details page path.
 */
package com.braderen.mm.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.braderen.mm.AppTest;
import com.braderen.mm.R;
import com.braderen.mm.activity.home.BusinessPageActivity;
import com.braderen.mm.activity.login.LoginActivity;
import com.braderen.mm.view.ShareSelectDialog;
import com.braderen.mm.view.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailsActivityTest extends AppTest {
    private ActivityController<GoodsDetailsActivity> c;
    /**
     * Platform WebView inside the X5WebView; its shadow records the last loaded url and the
     * registered JavaScript interfaces.
     */
    private WebView view;

    @Test
    public void addlistCreatesListInPopupAndAddsGoods() throws Exception {
        loginNewUser();
        GoodsDetailsActivity.JavaScriptinterface bridge = open(goodsUrl());
        bridge.addlist("1", "1");
        // Runs queued main-looper work so the fragment transaction for CollectPopupWindow is
        // committed before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View popup = c.get().getSupportFragmentManager().findFragmentByTag("CollectPopupWindow").getView();
        RecyclerView rv = popup.findViewById(R.id.recycle_view);
        // The popup's adapter is set only once its lists arrive, so the clicks below wait for it.
        waitFor(() -> rv.getAdapter() != null);
        popup.findViewById(R.id.btn_add).performClick();
        ((EditText) popup.findViewById(R.id.edit_text)).setText("客厅");
        popup.findViewById(R.id.btn_finish_sub).performClick();
        // After the new list is submitted, two rows are expected, and row 1 is then chosen as the
        // target list.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 1).performClick();
        popup.findViewById(R.id.btn_finish).performClick();
        // Finishing the add makes the activity run the page's refreshcollect(1) script, which the
        // shadow reports as the last loaded url.
        waitFor(() -> "javascript:refreshcollect(1)".equals(shadowOf(view).getLastLoadedUrl()));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeOpensLoginBusinessPageShareQqAndBack() throws Exception {
        GoodsDetailsActivity.JavaScriptinterface bridge = open(goodsUrl());
        GoodsDetailsActivity a = c.get();
        // Called while still logged out, so the bridge must start LoginActivity.
        bridge.gologin();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        loginNewUser();
        // Pausing and resuming replays onResume, which after the login pushes a refreshlogin(...)
        // call into the page.
        c.pause().resume();
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:refreshlogin("));

        bridge.businesspage("http://shop.example/7");
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(BusinessPageActivity.class.getName(), shop.getComponent().getClassName());
        // The shop url is passed on with a query appended, hence the prefix that ends in '?'.
        assertTrue(shop.getStringExtra("url").startsWith("http://shop.example/7?"));

        bridge.share("1", "1", "goods");
        // The share dialog is shown through a fragment transaction, which only commits when the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("ShareSelectDialog") instanceof ShareSelectDialog);

        bridge.awakenqq("10001");
        // awakenqq builds a QQ chat uri around the number; for 10001 it ends in uin=10001.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", shadowOf(a).getNextStartedActivity().getDataString());

        bridge.back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void taobaoPageOpensTaobaoAppOnlyWhenInstalled() throws Exception {
        String url = "https://item.taobao.com/item.htm?id=5";
        open(url);
        // onPageFinished is called by hand; with no Taobao package installed, nothing is started.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        // Registers com.taobao.taobao with the shadow package manager, so the same callback now
        // starts an intent addressed to that package.
        shadowOf(c.get().getPackageManager()).installPackage(taobao);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals("com.taobao.taobao", shadowOf(c.get()).getNextStartedActivity().getPackage());
    }

    private GoodsDetailsActivity.JavaScriptinterface open(String url) {
        c = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("url", url)).setup();
        view = (WebView) c.get().<X5WebView>findViewById(R.id.x5_webview).getView();
        // The bridge is fetched under the name "android", the name pages use to reach it.
        return (GoodsDetailsActivity.JavaScriptinterface) shadowOf(view).getJavascriptInterface("android");
    }

    private static String goodsUrl() {
        return System.getProperty("api.url") + "api/details.html?id=1";
    }
}
