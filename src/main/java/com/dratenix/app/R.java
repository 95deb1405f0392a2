package com.dratenix.app;

//  auto-generated resource ids
//  このファイルは aapt によって本来は自動生成されます。
public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher            = 2131492864;
        public static int ic_launcher_round      = 2131492866;
        public static int ic_launcher_foreground = 2131492865;
    }

    public static final class style {
        private style() {}
        public static int Theme_DrateNix = 2131624205;
    }
}
