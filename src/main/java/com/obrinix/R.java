package com.obrinix;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_background = 0x7f080076;
        public static int ic_launcher_foreground = 0x7f080077;
        public static int ic_launcher_foreground_dark = 0x7f080078;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0f0020;

        private string() {}
    }

    public static final class style {
        public static int Theme_Obrinix_Starting = 0x7f100116;

        private style() {}
    }
}
