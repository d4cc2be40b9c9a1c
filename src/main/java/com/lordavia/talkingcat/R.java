package com.lordavia.talkingcat;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f070001;
        public static final int pink=0x7f070002;
        public static final int white=0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int ad_button_margin=0x7f080002;
        public static final int desc_padding=0x7f080003;
        public static final int title_text_size=0x7f080004;
    }
    public static final class drawable {
        public static final int animation=0x7f020000;
        public static final int background_gradient=0x7f020001;
        public static final int btn_red=0x7f020002;
        public static final int cat00000=0x7f020003;
        public static final int cat00001=0x7f020004;
        public static final int cat00002=0x7f020005;
        public static final int cat00003=0x7f020006;
        public static final int cat00004=0x7f020007;
        public static final int cat00005=0x7f020008;
        public static final int cat00006=0x7f020009;
        public static final int cat00007=0x7f02000a;
        public static final int cat00008=0x7f02000b;
        public static final int cat00009=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int icon=0x7f02000e;
        public static final int icon_360x360=0x7f02000f;
        public static final int scratches=0x7f020010;
    }
    public static final class id {
        public static final int amazonBanner=0x7f090004;
        public static final int btnStart=0x7f090002;
        public static final int btnStartStop=0x7f090007;
        public static final int ivCat=0x7f090006;
        public static final int ivScratches=0x7f090001;
        public static final int startAppBanner=0x7f090003;
        public static final int tvDesc=0x7f090000;
        public static final int tvOtherApps=0x7f090005;
    }
    public static final class layout {
        public static final int activity_opening=0x7f030000;
        public static final int activity_talking=0x7f030001;
    }
    public static final class raw {
        public static final int cat_meow_bad=0x7f040000;
        public static final int cat_meow_good=0x7f040001;
        public static final int scratch=0x7f040002;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int button_start=0x7f050002;
        public static final int cat_image_desc=0x7f050003;
        public static final int desciption=0x7f05000a;
        public static final int marketURI=0x7f050009;
        public static final int other_apps=0x7f050008;
        public static final int recording_starts=0x7f050007;
        public static final int scratches_image_desc=0x7f050004;
        public static final int start_recording=0x7f050005;
        public static final int stop_recording=0x7f050006;
        public static final int title_activity_talking=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int ButtonStyleRed=0x7f060002;
    }
}
