package sydelia.me.library.bean;

import java.io.Serializable;

/**
 * 跳转前视图在屏幕上的位置、大小，以及与目标视图的位移和缩放
 */
public class InfoBean implements Serializable {
    public int left, top, width, height;
    /** 起始视图中心减目标视图中心 */
    public float translationX, translationY;
    /** 起始宽度 / 目标宽度 */
    public float scale;
    public Object load;

    public Object getLoad() {
        return load;
    }
}
