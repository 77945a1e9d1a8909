/*
 * Defines one way of opening a page: TransitionsHeleper asks it for a placeholder, then has
 * translate build and run set, and loads the target view when set ends.
 */
package sydelia.me.library.method;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;

import sydelia.me.library.bean.InfoBean;
import sydelia.me.library.expose.base.ExposeView;

/**
 * How the target page opens.
 */
public abstract class ShowMethod {
    /**
     * Shared with TransitionsHeleper, which adds its end listener before translate starts it.
     */
    public AnimatorSet set = new AnimatorSet();
    /**
     * In milliseconds.
     */
    public int showDuration = 300;

    /**
     * Assembles and starts set.
     */
    public abstract void translate(InfoBean bean, ExposeView exposeView, View targetView);

    /**
     * Called only when the target view is an ImageView, before the view is laid out.
     */
    public abstract void loadPlaceholder(InfoBean bean, ImageView placeholderImageView);

    public abstract void loadTargetView(InfoBean bean, View targetView);
}
