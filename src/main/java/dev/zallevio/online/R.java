package dev.zallevio.online;

public final class R {

    private R() {}

    public static final class drawable {
        public static int ic_launcher_foreground = 2131231022;
        public static int ic_stat_onesignal_default = 2131231044;
        public static int launch_background = 2131231058;
        public static int launch_image = 2131231059;
        public static int notification_logo = 2131231102;
        public static int splash_icon = 2131231398;

        private drawable() {}
    }

    public static final class color {
        public static int ic_launcher_background = 2131099829;
        public static int notification_text_primary = 2131100310;
        public static int notification_text_secondary = 2131100311;

        private color() {}
    }

    public static final class style {
        public static int LaunchTheme = 2131886397;
        public static int NormalTheme = 2131886419;

        private style() {}
    }

    public static final class mipmap {
        public static int launcher_icon = 2131623936;

        private mipmap() {}
    }

    public static final class id {
        public static int notification_logo = 2131362569;
        public static int notification_market = 2131362572;
        public static int notification_result = 2131362573;
        public static int notification_time = 2131362574;

        private id() {}
    }

    public static final class layout {
        public static int custom_notification = 2131558514;

        private layout() {}
    }
}
