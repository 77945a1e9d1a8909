/*
 * Tests the second tab, a web page in a web view. Its first URL must be the goods page carrying a
 * token of 32 word characters. After a login and a resume, it must call refreshlogin with the new
 * user id and phone. The test then drives the JavaScript bridge registered as "android": gologin
 * and godetail start screens, and addlist opens the collect popup. Confirming in that popup
 * against a 500 reply with an empty body must show no toast.
 */
package com.braderen.mm.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.activity.GoodsDetailsActivity;
import com.braderen.mm.activity.login.LoginActivity;
import com.braderen.mm.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopFragmentTest extends AppTest {
    @Test
    public void shopTabLoadsSignedGoodsPageRefreshesLoginAndBridgeOpensScreens() throws Exception {
        // Only create and start run here, so the later resume comes after the login and produces
        // the refreshlogin call.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().start();
        MainActivity main = c.get();
        ((ViewGroup) main.findViewById(R.id.bottombar)).getChildAt(1).performClick();
        shadowOf(main.getMainLooper()).idle();
        ShadowWebView web = web(main.findViewById(R.id.x5_webview));
        assertTrue(web.getLastLoadedUrl().matches("https://api\\.example/api/goods\\.php\\?.*token=\\w{32}.*"));
        String phone = loginNewUser();
        c.resume();
        assertTrue(web.getLastLoadedUrl().matches("javascript:refreshlogin\\(.*'" + GlobalConstant.USER_ID + "' , '" + phone + "'\\)"));

        ShopFragment.JavaScriptinterface js = (ShopFragment.JavaScriptinterface) web.getJavascriptInterface("android");
        while (shadowOf(main).getNextStartedActivity() != null) ;
        js.gologin();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        js.godetail("http://g.example/d.html");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://g.example/d.html", detail.getStringExtra("url"));
        js.addlist("1", "1");
        shadowOf(main.getMainLooper()).idle();
        DialogFragment popup = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CollectPopupWindow");
        assertTrue(popup.getDialog().isShowing());
        RecyclerView rv = popup.getView().findViewById(R.id.recycle_view);
        waitFor(() -> rv.getAdapter() != null);
        row(rv, 0).performClick();
        // The confirm request is answered with a 500 and an empty body; the null latest toast
        // shows this failure stays silent.
        answer(500, "");
        popup.getView().findViewById(R.id.btn_finish).performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
