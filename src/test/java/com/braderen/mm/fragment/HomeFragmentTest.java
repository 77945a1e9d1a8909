/*
 * Tests the home tab's image search: searching by a typed image URL, picking a photo that is
 * compressed and uploaded, upload failure, and the product introduction page. startMain launches
 * the main activity from a launcher intent and discards every activity it started on its own. It
 * then builds the expected search prefix from the api.url system property. searchPage waits for
 * and pops the next started activity, which must be the search detail screen, and returns its url
 * extra.
 */
package com.braderen.mm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.braderen.mm.AppTest;
import com.braderen.mm.R;
import com.braderen.mm.activity.ProductIntroductionActivity;
import com.braderen.mm.activity.SearchDetailActivity;
import com.braderen.mm.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {
    private MainActivity main;
    private String search;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        search = System.getProperty("api.url") + "api/search.html?img=";
    }

    @Test
    public void imageUrlSearchOpensSearchPageClearEmptiesFieldEmptyUrlShowsErrmsg() throws Exception {
        EditText et = main.findViewById(R.id.et_pic_url);
        et.setText("http://img.example/a.jpg");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search + URLEncoder.encode("http://img.example/a.jpg", "UTF-8"), searchPage());
        main.findViewById(R.id.edit_clear).performClick();
        assertEquals("", et.getText().toString());
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With the field cleared, a search must instead raise the toast asking for an image
        // address.
        waitFor(() -> "请输入图片地址".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsCompressedUploadedAndItsSearchPageOpened() throws Exception {
        File photo = pickPhoto();
        String url = searchPage();
        assertTrue(url, url.startsWith(search));
        // The part after the prefix, once decoded, is the uploaded image's own URL. Downloading it
        // and finding fewer bytes than the 600x600 source shows the upload was compressed.
        try (InputStream in = new URL(URLDecoder.decode(url.substring(search.length()), "UTF-8")).openStream()) {
            assertTrue(in.readAllBytes().length < photo.length());
        }
    }

    @Test
    public void uploadFailureShowsToast() throws Exception {
        // The null answer is set before the pick so that the upload request receives it.
        answer(null);
        pickPhoto();
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void productIntroductionLoadsItsPage() {
        main.findViewById(R.id.iv_product_introduction).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductIntroductionActivity.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(ProductIntroductionActivity.class, i).setup().get();
        assertEquals("http://www.example/api/introduce.html", web(a.findViewById(R.id.x5webview)).getLastLoadedUrl());
    }

    private String searchPage() throws Exception {
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }

    /** Taps the camera button and answers the picker with a written 600x600 PNG. */
    private File pickPhoto() throws Exception {
        main.findViewById(R.id.edit_camera).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // startActivityForResult also records the intent in the plain started-activity queue, so
        // it is popped here and searchPage later sees only the search page.
        shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Only the low 16 bits are compared, because a support-library fragment's request code is
        // carried there when the start goes through its activity.
        assertEquals(1, picker.requestCode & 0xffff);
        // Random(1) gives the same noise image on every run. OR-ing with 0xFF000000 makes every
        // pixel opaque, and noise compresses poorly, which keeps the source file large.
        int[] pixels = new Random(1).ints(600 * 600).map(c -> c | 0xFF000000).toArray();
        File photo = new File(main.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }
}
