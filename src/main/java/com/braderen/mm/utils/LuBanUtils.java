/*
 * Compresses a local image with Luban before showing it. The result is written to the directory
 * from NormalUtils.getPath and then loaded into the view through GlideUtils. Compression starts at
 * launch and reports through the listener. Only success shows anything, so on error the view stays
 * as it was.
 */
package com.braderen.mm.utils;

import android.content.Context;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LuBanUtils {
    /**
     * Created lazily by getInstance; the image methods are static and do not use it.
     */
    public static LuBanUtils instance = null;

    private LuBanUtils() {
    }

    public static synchronized LuBanUtils getInstance() {
        if (instance == null) {
            synchronized (LuBanUtils.class) {
                if (instance == null) {
                    instance = new LuBanUtils();
                }
            }
        }
        return instance;
    }

    public static void image(Context context, CircleImageView iv, String avatar) {
        // avatar is the path of the source image. ignoreBy(80) leaves files below that size
        // uncompressed; Luban counts this size in kilobytes.
        Luban.with(context)
                .load(avatar)
                .ignoreBy(80)
                .setTargetDir(NormalUtils.getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Calls the CircleImageView file overload, which loads the compressed file
                        // as is.
                        GlideUtils.image(iv, file);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }

    public static void image(Context context, ImageView iv, String avatar) {
        Luban.with(context)
                .load(avatar)
                .ignoreBy(80)
                .setTargetDir(NormalUtils.getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Calls the ImageView file overload, so the file gets no URL size suffix.
                        GlideUtils.image(iv, file);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }
}
