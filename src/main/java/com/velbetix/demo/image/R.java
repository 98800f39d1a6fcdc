package com.velbetix.demo.image;

public final class R {
    public static final class color {
        public static final int black=0x7f070020;
    }
    public static final class drawable {
        public static final int empty_photo=0x7f020132;
        public static final int ic_launcher=0x7f020195;
    }
    public static final class id {
        public static final int action_settings=0x7f0604c5;
        public static final int album_image=0x7f06016a;
        public static final int image=0x7f0600ec;
        public static final int indicator=0x7f06016c;
        public static final int loading=0x7f06016b;
        public static final int name=0x7f06002f;
        public static final int pager=0x7f0600ff;
    }
    public static final class layout {
        public static final int activity_main=0x7f030011;
        public static final int gridview_item=0x7f030039;
        public static final int image_detail_fragment=0x7f03003b;
        public static final int image_detail_pager=0x7f03003c;
        public static final int list_item=0x7f0300bb;
    }
    public static final class menu {
        public static final int main=0x7f0d0002;
    }
    public static final class string {
        public static final int action_settings=0x7f0a0000;
        public static final int app_name=0x7f0a00ab;
        public static final int hello_world=0x7f0a00ac;
        public static final int viewpager_indicator=0x7f0a00ad;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f09000c;
        public static final int AppTheme=0x7f09000d;
        public static final int AppTheme_NoTitleBar=0x7f09001c;
    }
}
