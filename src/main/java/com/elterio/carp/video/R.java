package com.elterio.carp.video;

public final class R {
    private R() {}

    public static final class style {
        public static final int AppThemeNoTitle = 2131558405;

        private style() {}
    }

    public static final class layout {
        public static final int v_full = 2131361942;
        public static final int v_land = 2131361943;
        public static final int v_port = 2131361944;

        private layout() {}
    }

    public static final class id {
        public static final int app_info = 2131165254;
        public static final int blur_bg = 2131165264;
        public static final int button = 2131165273;
        public static final int carp_corner_image = 2131165278;
        public static final int close = 2131165287;

        public static final int container = 2131165300;
        public static final int content_layout = 2131165303;
        public static final int desc = 2131165313;

        public static final int icon = 2131165339;
        public static final int image = 2131165343;
        public static final int media_layout = 2131165368;

        /**
         * 重播按钮
         */
        public static final int replay = 2131165412;
        public static final int root_container = 2131165424;
        public static final int title = 2131165477;

        private id() {}
    }

    public static final class drawable {
        public static final int close_dark = 2131099795;
        public static final int replay = 2131099883;
        public static final int small_carp = 2131099887;
        public static final int v_bg = 2131100014;
        public static final int v_normal_bg = 2131100015;
        public static final int v_pressed_bg = 2131100016;
        public static final int vol_close = 2131100017;
        public static final int vol_open = 2131100018;

        private drawable() {}
    }

    public static final class dimen {
        public static final int v_action_height_normal = 2131034335;
        public static final int v_close_size = 2131034336;
        public static final int v_screen_land_btn_max_width = 2131034337;
        public static final int v_screen_land_btn_padding = 2131034338;
        public static final int v_screen_land_close_margin = 2131034339;
        public static final int v_screen_land_content_height = 2131034340;
        public static final int v_screen_land_content_padding = 2131034341;
        public static final int v_screen_land_icon_margin = 2131034342;
        public static final int v_screen_land_icon_size = 2131034343;
        public static final int v_screen_port_content_height = 2131034344;
        public static final int v_screen_port_icon_margin = 2131034345;
        public static final int v_screen_port_icon_size = 2131034346;
        public static final int v_text_size_btn = 2131034347;
        public static final int v_text_size_desc = 2131034348;
        public static final int v_text_size_title = 2131034349;

        private dimen() {}
    }
}
