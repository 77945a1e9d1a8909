package sydelia.me.library;

public final class R {
    public static final class anim {

        public static final int enter_alpha = 2130771994;
        public static final int exit_alpha = 2130771995;
    }

    public static final class color {
        public static final int transitionhelper_showmethod_end_color= 2131099798;
        public static final int transitionhelper_showmethod_start_color= 2131099799;
    }
}
