package com.callelor;

public final class R {
    public static final class attr {
        public static final int buttonBarButtonStyle = 0x7f010001;
        public static final int buttonBarStyle = 0x7f010000;
    }
    public static final class color {
        public static final int black_overlay = 0x7f050000;
    }
    public static final class drawable {
        public static final int arrow = 0x7f020000;
        public static final int blood = 0x7f020001;
        public static final int button = 0x7f020002;
        public static final int button_editimage = 0x7f020003;
        public static final int cover = 0x7f020004;
        public static final int died = 0x7f020005;
        public static final int digit = 0x7f020006;
        public static final int editimage = 0x7f020007;
        public static final int fx = 0x7f020008;
        public static final int ground = 0x7f020009;
        public static final int icon = 0x7f02000a;
        public static final int information = 0x7f02000b;
        public static final int menu = 0x7f02000c;
        public static final int menu_button = 0x7f02000d;
        public static final int monster203 = 0x7f02000e;
        public static final int robber = 0x7f02000f;
        public static final int callelor = 0x7f020010;
        public static final int skeleton = 0x7f020011;
        public static final int star = 0x7f020012;
        public static final int symbol = 0x7f020013;
        public static final int tomb = 0x7f020014;
        public static final int victory = 0x7f020015;
    }
    public static final class id {
        public static final int dummy_button = 0x7f080002;
        public static final int fullscreen_content = 0x7f080000;
        public static final int fullscreen_content_controls = 0x7f080001;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
    }
    public static final class raw {
        public static final int a = 0x7f040000;
        public static final int cannot = 0x7f040001;
        public static final int carve = 0x7f040002;
        public static final int collide = 0x7f040003;
        public static final int die203 = 0x7f040004;
        public static final int ding = 0x7f040005;
        public static final int direshout = 0x7f040006;
        public static final int eat203 = 0x7f040007;
        public static final int footstep = 0x7f040008;
        public static final int hahaha = 0x7f040009;
        public static final int k = 0x7f04000a;
        public static final int m = 0x7f04000b;
        public static final int ou = 0x7f04000c;
        public static final int callelor = 0x7f04000d;
        public static final int victory = 0x7f04000e;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int dummy_button = 0x7f060001;
        public static final int dummy_content = 0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
        public static final int ButtonBar = 0x7f070003;
        public static final int ButtonBarButton = 0x7f070004;
        public static final int FullscreenActionBarStyle = 0x7f070005;
        public static final int FullscreenTheme = 0x7f070002;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {
            0x7f010000, 0x7f010001
        };
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
    }
}
