/*
 * Checks three web-backed screens: SearchDetailActivity, BusinessPageActivity and
 * SimilarShopActivity. Each one loads the url extra into a WebView and exposes a bridge named
 * "android". build supplies the shared URL extra, loadsThenRefreshes covers the two X5WebView
 * screens, and bridgeOpensScreens drives the bridge calls common to all three. call invokes bridge
 * methods by name through reflection, so one helper serves whichever bridge class a screen
 * registers. started takes the next started intent, checks its target and returns its url extra.
 */
package com.braderen.mm.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.activity.home.BusinessPageActivity;
import com.braderen.mm.activity.home.SimilarShopActivity;
import com.braderen.mm.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AppTest {
    private static final String URL = "http://p.example/page.html";
    private static final String GOODS = "http://p.example/details.html?id=1";
    /**
     * Regex tail for a signed url: a query that holds token= followed by exactly 32 word
     * characters.
     */
    private static final String SIGNED = "\\?.*token=\\w{32}.*";

    @Test
    public void searchDetailLoadsSignedUrlRefreshesAfterLoginAndBridgeOpensScreens() throws Exception {
        ActivityController<SearchDetailActivity> c = build(SearchDetailActivity.class).setup();
        ShadowWebView web = web(c.get().findViewById(R.id.web_view));
        // Dots in URL are escaped so the page part matches literally; unlike the other two
        // screens, the search screen loads a signed url rather than the bare one.
        assertTrue(web.getLastLoadedUrl().matches(URL.replace(".", "\\.") + SIGNED));
        bridgeOpensScreens(c.get(), web);
        call(web, "similargoods", GOODS);
        // similargoods passes the goods url on signed: id=1, then '&', then a 32-character token.
        assertTrue(started(c.get(), SimilarShopActivity.class).matches(".*id=1&.*token=\\w{32}.*"));
        String phone = loginNewUser();
        c.pause().resume();
        // refreshlogin gets the user id and then the phone as its last two quoted arguments.
        assertTrue(web.getLastLoadedUrl().matches("javascript:refreshlogin\\(.*'" + GlobalConstant.USER_ID + "' , '" + phone + "'\\)"));
    }

    @Test
    public void businessPageLoadsUrlRefreshesLoginAndBridgeOpensScreensAndGoesBack() throws Exception {
        BusinessPageActivity a = loadsThenRefreshes(BusinessPageActivity.class);
        call(web(a.findViewById(R.id.x5_webview)), "back");
        assertTrue(a.isFinishing());
    }

    @Test
    public void similarShopLoadsUrlRefreshesLoginAndBridgeOpensScreens() throws Exception {
        loadsThenRefreshes(SimilarShopActivity.class);
    }

    private <T extends AppCompatActivity> T loadsThenRefreshes(Class<T> type) throws Exception {
        // The activity is only created and started, so the first load can be checked as the bare
        // URL before resume sends refreshlogin.
        ActivityController<T> c = build(type).create().start();
        ShadowWebView web = web(c.get().findViewById(R.id.x5_webview));
        assertEquals(URL, web.getLastLoadedUrl());
        c.resume();
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:refreshlogin("));
        bridgeOpensScreens(c.get(), web);
        return c.get();
    }

    private static <T extends AppCompatActivity> ActivityController<T> build(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent().putExtra("url", URL));
    }

    private void bridgeOpensScreens(AppCompatActivity a, ShadowWebView web) throws Exception {
        call(web, "gologin");
        // Only the target class is checked; the login intent's url extra is not used.
        started(a, LoginActivity.class);
        call(web, "godetail", GOODS);
        assertEquals(GOODS, started(a, GoodsDetailsActivity.class));
        call(web, "addlist", "1", "1");
        shadowOf(a.getMainLooper()).idle();
        // The popup counts as open only when its dialog is showing, not merely when the fragment
        // exists.
        assertTrue(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CollectPopupWindow")).getDialog().isShowing());
    }

    /** Calls the page bridge's method as the page would. */
    private static void call(ShadowWebView web, String name, String... args) throws Exception {
        Object js = web.getJavascriptInterface("android");
        // Every argument is a String, so the method is found by its name and String parameter
        // count; a missing method throws NoSuchMethodException and fails the test.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        js.getClass().getMethod(name, types).invoke(js, (Object[]) args);
    }

    /** Asserts the next started screen and returns its url extra. */
    private static String started(AppCompatActivity a, Class<?> type) {
        // When nothing was started this is null, and the next line's NullPointerException fails
        // the test.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }
}
