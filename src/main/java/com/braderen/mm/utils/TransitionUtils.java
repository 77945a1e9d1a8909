/*
 * Wraps the TransitionsHeleper library for an animated image transition between activities.
 * startActivity launches the target from a shared view with a load object. showActivity, called in
 * the target, plays the reveal in a fixed color and loads the images through GlideUtils.
 */
package com.braderen.mm.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.braderen.mm.R;

import sydelia.me.library.TransitionsHeleper;
import sydelia.me.library.bean.InfoBean;
import sydelia.me.library.method.ColorShowMethod;

/**
 * 酷炫的跳转方式
 */
public class TransitionUtils {

    public static void startActivity(Activity from, Class<?> to, View imageView, Object o) {
        TransitionsHeleper.startActivity(from, to, imageView, o);
    }

    public static void showActivity(Activity from, ImageView imageView) {
        TransitionsHeleper.build(from).
                setShowMethod(new ColorShowMethod(R.color.color_00, R.color.color_00) {
                    @Override
                    public void loadPlaceholder(InfoBean bean, ImageView placeholderImageView) {
                        // The bean's load object is cast to String, so it must be an image address
                        // Glide can load; any other type throws ClassCastException.
                        GlideUtils.image(placeholderImageView, (String) bean.getLoad());
                    }

                    @Override
                    public void loadTargetView(InfoBean bean, View targetView) {
                        GlideUtils.image((ImageView) targetView, (String) bean.getLoad());
                    }
                }).
                setExposeColor(from.getResources().getColor(R.color.color_00)).
                intoTargetView(imageView).
                show();
    }
}
