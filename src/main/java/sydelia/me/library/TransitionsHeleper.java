package sydelia.me.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import sydelia.me.library.bean.InfoBean;
import sydelia.me.library.expose.base.ExposeView;
import sydelia.me.library.method.ShowMethod;

/**
 * Shared-view jump: the target page's view opens out from where the previous page was tapped.
 */
public class TransitionsHeleper {
    private static final String KEY = "transitions_info";
    /** What to load may not be serializable, so it is handed on within the process only. */
    private static Object load;
    private final Activity activity;
    private ShowMethod showMethod;
    private int exposeColor;
    private View targetView;

    private TransitionsHeleper(Activity activity) {
        this.activity = activity;
    }

    public static void startActivity(Activity activity, Class<?> cls, View view, Object load) {
        InfoBean bean = new InfoBean();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bean.left = location[0];
        bean.top = location[1];
        bean.width = view.getWidth();
        bean.height = view.getHeight();
        TransitionsHeleper.load = load;
        activity.startActivity(new Intent(activity, cls).putExtra(KEY, bean));
        activity.overridePendingTransition(0, 0);
    }

    public static TransitionsHeleper build(Activity activity) {
        return new TransitionsHeleper(activity);
    }

    public TransitionsHeleper setShowMethod(ShowMethod showMethod) {
        this.showMethod = showMethod;
        return this;
    }

    public TransitionsHeleper setExposeColor(int exposeColor) {
        this.exposeColor = exposeColor;
        return this;
    }

    public TransitionsHeleper intoTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * Covers the page with a colour layer; once the target view is laid out, works out its offset and
     * scale and starts the animation, which at its end removes the layer and loads the target view.
     */
    public void show() {
        final InfoBean bean = (InfoBean) activity.getIntent().getSerializableExtra(KEY);
        bean.load = load;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ExposeView exposeView = new ExposeView(activity);
        exposeView.setBackgroundColor(exposeColor);
        decor.addView(exposeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (targetView instanceof ImageView) {
            showMethod.loadPlaceholder(bean, (ImageView) targetView);
        }
        targetView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                bean.translationX = bean.left + bean.width / 2f - location[0] - targetView.getWidth() / 2f;
                bean.translationY = bean.top + bean.height / 2f - location[1] - targetView.getHeight() / 2f;
                bean.scale = (float) bean.width / targetView.getWidth();
                showMethod.set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        decor.removeView(exposeView);
                        showMethod.loadTargetView(bean, targetView);
                    }
                });
                showMethod.translate(bean, exposeView, targetView);
            }
        });
    }
}
