package sydelia.me.library.bean;

import java.io.Serializable;

/**
 * Place and size on screen of the view tapped before the jump, and its offset and scale to the target view.
 */
public class InfoBean implements Serializable {
    public int left, top, width, height;
    /** Start view's centre minus the target view's centre. */
    public float translationX, translationY;
    /** Start width / target width. */
    public float scale;
    public Object load;

    public Object getLoad() {
        return load;
    }
}
