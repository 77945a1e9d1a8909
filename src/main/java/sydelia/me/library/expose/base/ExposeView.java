package sydelia.me.library.expose.base;

import android.content.Context;
import android.view.View;

/**
 * A colour layer over the whole page that fades out during the animation.
 */
public class ExposeView extends View {

    public ExposeView(Context context) {
        super(context);
    }
}
