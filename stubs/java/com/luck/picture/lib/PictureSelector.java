package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PictureSelector library (not served by any registry here): opens the system
 * picker for one image and reads its result. The look-and-feel settings change nothing.
 */
public class PictureSelector {
    /** Kept to read picked content:// items, whose result carries no context. */
    private static Context appContext;
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.getActivity()).getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /**
     * mimeType is ignored: the library opens its own gallery for images, video or audio as asked,
     * while forResult here always asks the system for an image.
     */
    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    /**
     * The system picker returns at most one item here, whatever maxSelectNum sets, since no
     * multiple-choice extra is added.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A content:// item is copied into the cache folder; a file:// uri or plain path is used as it
     * is. Empty when nothing can be read.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The library reads its list of picks from an extra of the result; here only the intent's
        // data uri is read.
        List<LocalMedia> list = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return list;
        }
        if (!"content".equals(uri.getScheme())) {
            list.add(new LocalMedia(uri.getPath()));
            return list;
        }
        File file = new File(appContext.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            list.add(new LocalMedia(file.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    // Settings of the original picker's own screens: nothing to do with the system picker.
    public PictureSelector maxSelectNum(int n) { return this; }
    public PictureSelector minSelectNum(int n) { return this; }
    public PictureSelector imageSpanCount(int n) { return this; }
    public PictureSelector selectionMode(int mode) { return this; }
    public PictureSelector previewImage(boolean b) { return this; }
    public PictureSelector previewVideo(boolean b) { return this; }
    public PictureSelector enablePreviewAudio(boolean b) { return this; }
    public PictureSelector isCamera(boolean b) { return this; }
    public PictureSelector imageFormat(String suffix) { return this; }
    public PictureSelector isZoomAnim(boolean b) { return this; }
    public PictureSelector sizeMultiplier(float f) { return this; }
    public PictureSelector enableCrop(boolean b) { return this; }
    public PictureSelector compress(boolean b) { return this; }
    public PictureSelector hideBottomControls(boolean b) { return this; }
    public PictureSelector isGif(boolean b) { return this; }
    public PictureSelector openClickSound(boolean b) { return this; }
    public PictureSelector previewEggs(boolean b) { return this; }
    public PictureSelector minimumCompressSize(int kb) { return this; }
    public PictureSelector synOrAsy(boolean b) { return this; }
    public PictureSelector videoQuality(int q) { return this; }
    public PictureSelector videoMaxSecond(int s) { return this; }
    public PictureSelector videoMinSecond(int s) { return this; }
    public PictureSelector recordVideoSecond(int s) { return this; }
    public PictureSelector isDragFrame(boolean b) { return this; }
}
