/*
 * Base for show animations that inflate a layout from the activity and later animate a view back
 * from its placement. translate plays the moves in parallel on the inherited animator set, using
 * the inherited duration, and undoes the bean's offsets and scale.
 */
package sydelia.me.library.method;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import sydelia.me.library.bean.InfoBean;
import sydelia.me.library.expose.base.ExposeView;

public abstract class InflateShowMethod extends ShowMethod {
    public View inflateView;

    public InflateShowMethod(Activity activity,int layoutId) {
        inflateView = LayoutInflater.from(activity).inflate(layoutId, null);
    }

    @Override
    public void translate(InfoBean bean,ExposeView exposeView,View v) {
        // Each property ends at the inverse of the bean's value. For example, scale 2 ends at 0.5
        // and translationX 100 ends at -100.
        set.playTogether(
                ObjectAnimator.ofFloat(v, "translationX",
                        0, -bean.translationX),
                ObjectAnimator.ofFloat(v, "translationY",
                        0, -bean.translationY),
                ObjectAnimator.ofFloat(v, "scaleX",
                        1, 1f / bean.scale),
                ObjectAnimator.ofFloat(v, "scaleY",
                        1, 1f / bean.scale)
        );
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(showDuration).start();
    }
}
