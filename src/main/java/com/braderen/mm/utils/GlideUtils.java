/*
 * Loads images into views with Glide, always through the application context rather than an
 * activity. Only a plain ImageView given a URL has that URL rewritten with a size suffix chosen
 * from the screen width. Circle and rounded views, and all files, load exactly as given.
 */
package com.braderen.mm.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.ZXApplication;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class GlideUtils {
    public static GlideUtils instance = null;

    private GlideUtils() {
    }

    public static synchronized GlideUtils getInstance() {
        if (instance == null) {
            synchronized (LuBanUtils.class) {
                if (instance == null) {
                    instance = new GlideUtils();
                }
            }
        }
        return instance;
    }

    public static void image(CircleImageView iv, String avatar) {
        Glide.with(ZXApplication.getInstance()).load(avatar).into(iv);
    }

    public static void image(CircleImageView iv, File file) {
        Glide.with(ZXApplication.getInstance()).load(file).into(iv);
    }

    /**
     * Overloads are picked by the view's declared type at compile time. A CircleImageView held in
     * an ImageView variable lands here and gets the size suffix.
     */
    public static void image(ImageView iv, String avatar) {
        Glide.with(ZXApplication.getInstance()).load(getFitImageUrl(avatar)).into(iv);
    }

    public static void image(ImageView iv, File file) {
        Glide.with(ZXApplication.getInstance()).load(file).into(iv);
    }

    public static void image(RoundedImageView iv, String avatar) {
        Glide.with(ZXApplication.getInstance()).load(avatar).into(iv);
    }

    public static void image(RoundedImageView iv, File file) {
        Glide.with(ZXApplication.getInstance()).load(file).into(iv);
    }

    public static void image4GIF(ImageView iv, String avatar) {
    }

    /**
     * 根据分辨率裁剪图片
     */
    public static String getFitImageUrl(String imgUrl) {
        // Appends "!" and a WIDTHx2000 size. For example, "a.jpg" on a 1080 px screen becomes
        // "a.jpg!900x2000".
        final String thumbnail = "!" + getSize();
        return imgUrl + thumbnail;
    }

    private static String getSize() {
        int finalwidth = 740;
        // A width of 0 (unknown) or one above 740 picks a larger size. A width of 0 or 800 gives
        // 850, 1080 gives 900, and 720 keeps 740.
        if (GlobalConstant.SCREEN_WIDTH == 0 || GlobalConstant.SCREEN_WIDTH > 740) {
            if (GlobalConstant.SCREEN_WIDTH > 850) {
                finalwidth = 900;
            } else {
                finalwidth = 850;
            }
        }
        return finalwidth + "x2000";
    }
}
