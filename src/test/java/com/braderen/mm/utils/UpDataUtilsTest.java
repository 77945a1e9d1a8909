/*
 * Tests the update check UpDataUtils.updata run against the main activity. start builds the
 * activity from a plain ACTION_MAIN intent, settles, requires that no dialog appeared on its own,
 * and pops one started activity. updateDialog clears the dialog record and sets the local version
 * to 0.9 so the server's 1.0.0 counts as newer. It then calls updata and waits for the dialog. The
 * first test cancels and then downloads; the second forces the update through a canned answer.
 */
package com.braderen.mm.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.braderen.mm.AppTest;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpDataUtilsTest extends AppTest {
    @Test
    public void olderVersionGetsDialogThatCancelsOrDownloads() throws Exception {
        MainActivity activity = start();
        Dialog dialog = updateDialog(activity);
        assertEquals("新版本 1.0.0 已发布，请更新", ((TextView) dialog.findViewById(R.id.tv_updata_app)).getText().toString());
        // The dialog must be at least 280 dp wide, converted to pixels by the screen density.
        assertTrue(dialog.getWindow().getDecorView().getWidth() >= 280 * activity.getResources().getDisplayMetrics().density);
        dialog.findViewById(R.id.install_apk_cancel).performClick();
        assertFalse(dialog.isShowing());
        dialog = updateDialog(activity);
        dialog.findViewById(R.id.install_apk_sure).performClick();
        assertFalse(dialog.isShowing());
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        // The file reaching 12 bytes, the length of "update 1.0.0", marks the download as
        // complete.
        waitFor(() -> apk.length() == 12);
        settle();
        assertEquals("正在后台下载", ShadowToast.getTextOfLatestToast());
        assertEquals("update 1.0.0", new String(Files.readAllBytes(apk.toPath())));
        // No activity is started once the download finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateCancelConfirmsThenExits() throws Exception {
        MainActivity activity = start();
        // androidForce "1" marks this update as forced; the other fields are left empty.
        answer("{\"status\":200,\"list\":[{\"isnew\":\"0\",\"url\":\"\",\"androidForce\":\"1\",\"androidInfo\":\"\"}]}");
        Dialog dialog = updateDialog(activity);
        // A forced update dialog cannot be dismissed by cancel, so the only way out is through its
        // buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.install_apk_cancel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消更新将无法使用", ((TextView) confirm.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Confirming the warning that cancelling makes the app unusable must finish the activity.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    private static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        // The one activity started during launch is discarded so later checks start from an empty
        // queue.
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    private static Dialog updateDialog(MainActivity activity) throws Exception {
        ShadowDialog.reset();
        GlobalConstant.VERSION_NAME = "0.9";
        UpDataUtils.updata(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }
}
