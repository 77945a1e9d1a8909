package sydelia.me.library.method;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;

import sydelia.me.library.bean.InfoBean;
import sydelia.me.library.expose.base.ExposeView;

/**
 * The target view grows from the start place back to its own; the colour layer turns from the start
 * colour to the end colour and fades out.
 */
public abstract class ColorShowMethod extends ShowMethod {
    private final int startColorRes, endColorRes;

    public ColorShowMethod(int startColorRes, int endColorRes) {
        this.startColorRes = startColorRes;
        this.endColorRes = endColorRes;
    }

    @Override
    public void translate(InfoBean bean, ExposeView exposeView, View v) {
        Resources res = v.getResources();
        set.playTogether(
                ObjectAnimator.ofFloat(v, "translationX", bean.translationX, 0),
                ObjectAnimator.ofFloat(v, "translationY", bean.translationY, 0),
                ObjectAnimator.ofFloat(v, "scaleX", bean.scale, 1),
                ObjectAnimator.ofFloat(v, "scaleY", bean.scale, 1),
                ObjectAnimator.ofArgb(exposeView, "backgroundColor",
                        res.getColor(startColorRes), res.getColor(endColorRes)),
                ObjectAnimator.ofFloat(exposeView, "alpha", 1, 0)
        );
        set.setDuration(showDuration).start();
    }
}
