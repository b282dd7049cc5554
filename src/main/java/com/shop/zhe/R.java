package com.shop.zhe;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int back_normal=0x7f020000;
        public static final int bottom=0x7f020001;
        public static final int bottom_line=0x7f020002;
        public static final int bottom_selected=0x7f020003;
        public static final int btn=0x7f020004;
        public static final int btn_back=0x7f020005;
        public static final int btn_go=0x7f020006;
        public static final int btn_pressed=0x7f020007;
        public static final int btn_refresh=0x7f020008;
        public static final int favorite=0x7f020009;
        public static final int favorite_on=0x7f02000a;
        public static final int header=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int ic_refresh_pressed=0x7f02000d;
        public static final int jkj=0x7f02000e;
        public static final int logo=0x7f02000f;
        public static final int not_find=0x7f020010;
        public static final int search=0x7f020011;
        public static final int seperator=0x7f020012;
        public static final int shouchang=0x7f020013;
        public static final int sjkj=0x7f020014;
        public static final int splash=0x7f020015;
        public static final int waiting=0x7f020016;
        public static final int yugao=0x7f020017;
    }
    public static final class layout {
        public static final int menu_pressed=0x7f030000;
        public static final int selector_button_search=0x7f030001;
        public static final int shape_input_box=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int exit_btn=0x7f050002;
        public static final int exit_tilte=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
