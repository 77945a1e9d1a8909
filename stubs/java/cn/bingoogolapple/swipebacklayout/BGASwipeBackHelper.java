package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the BGASwipeBackLayout library's helper (not served by any registry here): a drag
 * from the left edge slides the screen and leaves it past the threshold.
 */
public class BGASwipeBackHelper {
    private final Activity activity;
    private final Delegate delegate;
    private boolean enable = true, onlyLeftEdge = true, tracking, sliding;
    private float threshold = 0.3f, downX;

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        // Touches reach the activity through its window callback, wrapped once onCreate (which
        // the helper is built before) has set the window up.
        new Handler(Looper.getMainLooper()).post(this::wrapWindowCallback);
    }

    private void wrapWindowCallback() {
        Window window = activity.getWindow();
        Window.Callback cb = window.getCallback();
        window.setCallback((Window.Callback) Proxy.newProxyInstance(activity.getClassLoader(),
                new Class[]{Window.Callback.class}, (proxy, m, args) -> {
                    if ("dispatchTouchEvent".equals(m.getName()) && onTouch((MotionEvent) args[0], cb)) {
                        return true;
                    }
                    try {
                        return m.invoke(cb, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    /**
     * @return true while the swipe owns the gesture
     */
    private boolean onTouch(MotionEvent e, Window.Callback cb) {
        View content = activity.findViewById(android.R.id.content);
        float width = content.getWidth();
        float dx = e.getRawX() - downX;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getRawX();
                tracking = enable && delegate.isSupportSwipeBack()
                        && (!onlyLeftEdge || downX < 24 * activity.getResources().getDisplayMetrics().density);
                sliding = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !sliding && dx > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                    sliding = true;
                    // The views under the finger lose the gesture.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    cb.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    float offset = Math.max(0, Math.min(1, dx / width));
                    content.setTranslationX(offset * width);
                    delegate.onSwipeBackLayoutSlide(offset);
                }
                return sliding;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding) {
                    return false;
                }
                sliding = false;
                if (e.getActionMasked() == MotionEvent.ACTION_UP && dx >= threshold * width) {
                    delegate.onSwipeBackLayoutExecuted();
                } else {
                    content.setTranslationX(0);
                    delegate.onSwipeBackLayoutCancel();
                }
                return true;
        }
        return sliding;
    }

    public void setSwipeBackEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIsOnlyTrackingLeftEdge(boolean onlyLeftEdge) {
        this.onlyLeftEdge = onlyLeftEdge;
    }

    /** 0 to 1: the share of the screen width a drag must pass to leave. */
    public void setSwipeBackThreshold(float threshold) {
        this.threshold = threshold;
    }

    // Looks of the original (style, shadow, navigation bar); nothing to do here.
    public void setIsWeChatStyle(boolean b) {
    }

    public void setShadowResId(int resId) {
    }

    public void setIsNeedShowShadow(boolean b) {
    }

    public void setIsShadowAlphaGradient(boolean b) {
    }

    public void setIsNavigationBarOverlap(boolean b) {
    }

    public boolean isSliding() {
        return sliding;
    }

    public void backward() {
        activity.finish();
    }

    public void swipeBackward() {
        activity.finish();
    }

    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }
}
