/*
 * Tests the avatar upload, the nickname change and the password link on ChangeInfoActivity against
 * the live API. Results are checked in three places: values cached through CacheUtils, the
 * GlobalConstant fields, and the server's current record. userInfo fetches that record by calling
 * getuserinfo.php with the user id, passing the parameters through SecretUtils.mapSort, and it
 * reads the first entry of the reply's list.
 */
package com.braderen.mm.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.ZXApplication;
import com.braderen.mm.activity.login.FindPasswordActiviy;
import com.braderen.mm.bean.LoginBean;
import com.braderen.mm.utils.CacheUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.widget.Api;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChangeInfoActivityTest extends AppTest {
    @Test
    public void pickedAvatarIsUploadedAndCached() throws Exception {
        loginNewUser();
        ChangeInfoActivity a = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        a.findViewById(R.id.tv_person_info_change_header).performClick();
        // Tapping the avatar starts a GET_CONTENT picker for a result, and its intent is kept so
        // the test can answer it.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Known bytes are written to a temp file so the upload can be compared byte for byte.
        File file = File.createTempFile("pick", ".png");
        byte[] image = "picked image".getBytes();
        Files.write(file.toPath(), image);
        // The old avatar value is kept so the wait ends only when the upload replaces it.
        String before = cached("avatar");
        // Answers the picker with RESULT_OK and a file uri, as a gallery app would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> !before.equals(cached("avatar")));
        String avatar = cached("avatar");
        assertEquals(avatar, userInfo().getAvatar());
        // The cached avatar is a url; downloading it must give back exactly the bytes that were
        // written.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void nicknameIsSaved() throws Exception {
        loginNewUser();
        ChangeInfoActivity a = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_person_info_nickname)).setText("新昵称");
        a.findViewById(R.id.tv_person_info_commit).performClick();
        // Each poll advances the main looper by 100 ms of virtual time, so delayed posted work
        // such as closing the screen can run.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return a.isFinishing();
        });
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", GlobalConstant.NICKNAME);
        // The server record must show the new nickname too, not only the in-memory field.
        assertEquals("新昵称", userInfo().getNickname());
    }

    @Test
    public void changePasswordLinkOpensFindPassword() {
        ChangeInfoActivity a = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        a.findViewById(R.id.ll_change_pwd).performClick();
        assertEquals(FindPasswordActiviy.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String cached(String key) {
        return CacheUtils.getString(ZXApplication.getInstance(), key);
    }

    /** The user as getuserinfo.php returns it now. */
    private static LoginBean.ListBean userInfo() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        String body = Api.getInstance().service.call("getuserinfo.php", SecretUtils.mapSort(map)).execute().body();
        // Throws if the reply's list is empty, which fails the test.
        return new Gson().fromJson(body, LoginBean.class).getList().get(0);
    }
}
