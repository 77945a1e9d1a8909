/*
 * Covers several utility classes. These include request signing in SecretUtils, URL suffixes and
 * login refresh in UrlSplicingReferer and RefreshLogin, and the application's restore of a cached
 * login. Also tested are GlideUtils' image width rule, LuBanUtils compression, the view-to-view
 * transition in TransitionUtils, and the collage dialog from ShareUtils. The add helper places a
 * 200x200 view in fl_content and idles the looper so it gets laid out. md5 rebuilds the expected
 * signature separately from the code under test.
 */
package com.braderen.mm.utils;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.ZXApplication;
import com.braderen.mm.activity.login.LoginActivity;
import com.braderen.mm.activity.mine.FeedBackActivity;
import com.braderen.mm.view.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtilsTest extends AppTest {
    @Test
    public void mapSortSignsSortedFieldsWithSalt() throws Exception {
        // mapSort adds nonce, curtime, referer, version and token to the given fields. Token is
        // removed before the key check because it is the signature over all the rest.
        Map<String, String> out = SecretUtils.mapSort(new HashMap<>(Map.of("uid", "7", "title", "a b")));
        String token = out.remove("token");
        assertEquals(Set.of("uid", "title", "nonce", "curtime", "referer", "version"), out.keySet());
        assertEquals("android", out.get("referer"));
        assertEquals("1.0.0", out.get("version"));
        // The signature must equal the MD5 of the remaining fields sorted by key and salted.
        assertEquals(md5(out), token);
    }

    @Test
    public void refererSuffixAndRefreshLogin() {
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        String out = UrlSplicingReferer.splicing("http://h/p");
        // Without a user, a URL with no query gets a suffix starting with "?" and no uid. With a
        // user and an existing query, the suffix starts with "&" and carries uid and username.
        assertTrue(out.startsWith("?") && !out.contains("uid="));
        // USER_ID and USERNAME are static globals, so setting them here affects every later call
        // in this test.
        GlobalConstant.USER_ID = "7";
        GlobalConstant.USERNAME = "13900000007";
        out = UrlSplicingReferer.splicing("http://h/p?a=1");
        assertTrue(out.startsWith("&") && out.contains("uid=7") && out.contains("username=13900000007"));
        X5WebView x5 = new X5WebView(activity, null);
        WebView web = (WebView) x5.getView();
        // A URL that already carries uid= is returned unchanged and loads nothing in the web view.
        assertEquals("http://h/p?uid=7", RefreshLogin.refreshWeb("http://h/p?uid=7", x5));
        assertNull(shadowOf(web).getLastLoadedUrl());
        out = RefreshLogin.refreshWeb("http://h/p", x5);
        assertTrue(out.startsWith("http://h/p?") && out.contains("uid=7"));
        String js = shadowOf(web).getLastLoadedUrl();
        // Otherwise the web view is sent a refreshlogin call ending with the user id and username.
        assertTrue(js, js.startsWith("javascript:refreshlogin('") && js.endsWith(", '7' , '13900000007')"));
    }

    @Test
    public void startRestoresCachedLoginAndFillsConstants() {
        ZXApplication app = ZXApplication.getInstance();
        CacheUtils.putString(app, "userid", "42");
        CacheUtils.putString(app, "username", "13912345678");
        // Both constants are blanked so that onCreate is shown to fill them itself.
        GlobalConstant.VERSION_NAME = "";
        GlobalConstant.SCREEN_WIDTH = 0;
        app.onCreate();
        assertEquals("1.0.0", GlobalConstant.VERSION_NAME);
        assertTrue(GlobalConstant.SCREEN_WIDTH > 0);
        assertEquals("42", GlobalConstant.USER_ID);
        assertEquals("13912345678", GlobalConstant.USERNAME);
    }

    @Test
    public void fitImageUrlWidthRule() {
        // Each pair is screen width and expected image width. Widths up to 740 pass through
        // unchanged, 741 to 850 give 850, 851 gives 900, and 0 falls back to 850.
        int[][] widths = {{0, 850}, {740, 740}, {741, 850}, {850, 850}, {851, 900}};
        for (int[] w : widths) {
            GlobalConstant.SCREEN_WIDTH = w[0];
            assertEquals("a.jpg!" + w[1] + "x2000", GlideUtils.getFitImageUrl("a.jpg"));
        }
    }

    @Test
    public void lubanCompressesLargeImageAndShowsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        BufferedImage img = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        // A fixed-seed noise image at 1600x1200 makes a large PNG that compression can clearly
        // shrink.
        img.setRGB(0, 0, 1600, 1200, new Random(1).ints(1600 * 1200).toArray(), 0, 1600);
        File big = new File(activity.getCacheDir(), "big.png");
        ImageIO.write(img, "png", big);
        ImageView iv = add(activity, new ImageView(activity));
        LuBanUtils.image(activity, iv, big.getPath());
        waitFor(() -> iv.getDrawable() != null);
        // The result is read as the first file under NormalUtils.getPath(), so that directory is
        // expected to hold only this output.
        long small = new File(NormalUtils.getPath()).listFiles()[0].length();
        assertTrue(small > 0 && small < big.length());
    }

    @Test
    public void transitionHandsViewPlaceToTarget() throws Exception {
        Activity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View view = from.findViewById(R.id.btn_login);
        // The image URL is built from api.url, so the target's image load goes to the same
        // backend.
        TransitionUtils.startActivity(from, FeedBackActivity.class, view, System.getProperty("api.url") + "files/goods2.png");
        Activity to = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        List<Float> xs = new ArrayList<>();
        // The override records every translationX value, so the starting offset can still be
        // checked after the animation has returned it to 0.
        ImageView iv = add(to, new ImageView(to) {
            public void setTranslationX(float x) {
                xs.add(x);
                super.setTranslationX(x);
            }
        });
        ViewGroup decor = (ViewGroup) to.getWindow().getDecorView();
        int layers = decor.getChildCount();
        TransitionUtils.showActivity(to, iv);
        // showActivity adds one layer to the decor view during the transition; it is gone again
        // after one second of looper time.
        assertEquals(layers + 1, decor.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] a = new int[2], b = new int[2];
        view.getLocationOnScreen(a);
        iv.getLocationOnScreen(b);
        // The first shift equals the gap between the two views' horizontal centres, so the image
        // starts centred over the source button. A source centre of 300 and a target centre of 100
        // give 200.
        assertEquals(a[0] + view.getWidth() / 2f - b[0] - iv.getWidth() / 2f, xs.get(0), 0.01);
        assertEquals(0, iv.getTranslationX(), 0);
        assertEquals(layers, decor.getChildCount());
        waitFor(() -> iv.getDrawable() != null);
    }

    @Test
    public void collageDialogShowsAndWatches() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        boolean[] watched = {false};
        // The callback only flips a flag, so the test can see whether the watch button reached it.
        ShareUtils.collageBM(activity, () -> watched[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CollageBMDialog");
        assertTrue(d.getDialog().isShowing());
        d.getDialog().findViewById(R.id.tv_now_watch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(watched[0]);
        // Tapping the watch button must both run the callback and remove the dialog fragment.
        assertFalse(d.isAdded());
    }

    private static <T extends View> T add(Activity activity, T view) {
        ((ViewGroup) activity.findViewById(R.id.fl_content)).addView(view, new FrameLayout.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static String md5(Map<String, String> fields) throws Exception {
        StringJoiner s = new StringJoiner("&");
        new TreeMap<>(fields).forEach((k, v) -> s.add(k + "=" + v));
        // The fields are joined in key order as k=v pairs separated by &, the salt is appended,
        // and the MD5 digest is hex-encoded. For {a=1, b=2} the hashed text is "a=1&b=2" followed
        // by the salt.
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest((s + "YOUR_SIGN_SALT").getBytes("UTF-8")));
    }
}
