/*
 * Checks the share dialog that ShareUtils.share opens for goods id "2". Each platform button must
 * hand ShareSDK the goods title and the server's details page for that id, and the copy button
 * must put that page's URL on the clipboard. Each share is read back from the platform's lastShare
 * once the click has gone through.
 */
package com.braderen.mm.view;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.braderen.mm.AppTest;
import com.braderen.mm.R;
import com.braderen.mm.activity.GoodsDetailsActivity;
import com.braderen.mm.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareSelectDialogTest extends AppTest {
    private GoodsDetailsActivity a;

    @Test
    public void sharesServerPageToEachPlatformAndCopiesLink() throws Exception {
        a = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("url", "about:blank")).setup().get();
        String page = System.getProperty("api.url") + "api/details.html?id=2";
        Object[][] buttons = {{R.id.iv_wechat, Wechat.NAME}, {R.id.iv_wechat_friend, WechatMoments.NAME}, {R.id.iv_qq, QQ.NAME}};
        for (Object[] b : buttons) {
            Platform.ShareParams sp = share((int) b[0], (String) b[1]);
            assertEquals("陶瓷马克杯", sp.get("title"));
            assertEquals(page, sp.get("url"));
        }
        // Weibo gets the title and URL run together in its text rather than as separate fields,
        // and anything may follow them.
        assertTrue(((String) share(R.id.iv_sina, SinaWeibo.NAME).get("text")).startsWith("陶瓷马克杯" + page));

        View v = show();
        ClipboardManager clip = a.getSystemService(ClipboardManager.class);
        // the link arrives with share.php's reply
        waitFor(() -> {
            v.findViewById(R.id.iv_copy_url).performClick();
            return clip.hasPrimaryClip() && page.equals(String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
        });
    }

    private Platform.ShareParams share(int button, String platform) throws Exception {
        Platform p = ShareSDK.getPlatform(platform);
        // ShareSDK.getPlatform returns one object per name, so the old value is cleared to keep
        // the wait from passing on an earlier share.
        p.lastShare = null;
        show().findViewById(button).performClick();
        waitFor(() -> p.lastShare != null);
        return p.lastShare;
    }

    private View show() {
        ShareUtils.share(a, "2", "1", "goods");
        // Runs the posted work that adds the dialog, so the fragment can then be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShareSelectDialog) a.getSupportFragmentManager().findFragmentByTag("ShareSelectDialog")).getView();
    }
}
