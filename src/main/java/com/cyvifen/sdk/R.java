package com.cyvifen.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int cyvifen_game_close = 0x7f010003;
        public static final int cyvifen_game_selector_cancel = 0x7f010004;
        public static final int cyvifen_game_selector_confirm = 0x7f010005;
        public static final int cyvifen_game_shape_dialog = 0x7f010006;
        public static final int cyvifen_game_splash = 0x7f010007;
        public static final int cyvifen_selector_exit_button = 0x7f010008;
        public static final int cyvifen_shape_dialog = 0x7f010009;
    }

    public static final class id {
        private id() {}
        public static final int all_permission_desc = 0x7f020000;
        public static final int btn_agree = 0x7f020001;
        public static final int btn_cancel = 0x7f020002;
        public static final int btn_confirm = 0x7f020003;
        public static final int btn_disagree = 0x7f020004;
        public static final int iv_close = 0x7f020006;
        public static final int iv_game_splash = 0x7f020007;
        public static final int tv_title = 0x7f02000b;
        public static final int webview = 0x7f02000d;
    }

    public static final class layout {
        private layout() {}
        public static final int cyvifen_activity_game_splash = 0x7f030000;
        public static final int cyvifen_dialog_exit = 0x7f030003;
        public static final int cyvifen_dialog_notice = 0x7f030004;
        public static final int cyvifen_dialog_protocol_desc = 0x7f030005;
        public static final int cyvifen_dialog_protocol_detail = 0x7f030006;
    }

    public static final class string {
        private string() {}
        public static final int cyvifen_agree = 0x7f040001;
        public static final int cyvifen_disagree = 0x7f040002;
        public static final int cyvifen_permission_desc = 0x7f040003;
    }

    public static final class style {
        private style() {}
        public static final int Cyvifen_Dialog_Style = 0x7f050000;
    }
}
