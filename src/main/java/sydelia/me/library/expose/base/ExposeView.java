package sydelia.me.library.expose.base;

import android.content.Context;
import android.view.View;

/**
 * 铺满页面的颜色层，动画中渐隐
 */
public class ExposeView extends View {

    public ExposeView(Context context) {
        super(context);
    }
}
