package com.lorvotec.resource;

/**
 * This is a R file of module that has to be auto-generated.
 */
public final class R {
    private R() {
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int butter_jhope = 2131427330;
        public static final int butter_jimin = 2131427331;
        public static final int butter_jin = 2131427332;
        public static final int butter_jungkook = 2131427333;
        public static final int butter_rm = 2131427334;
        public static final int butter_suga = 2131427335;
        public static final int butter_v = 2131427336;
        public static final int festival_heeseung = 2131427337;
        public static final int festival_jake = 2131427338;
        public static final int festival_jay = 2131427339;
        public static final int festival_jungwon = 2131427340;
        public static final int festival_niki = 2131427341;
        public static final int festival_sunghoon = 2131427342;
        public static final int festival_sunoo = 2131427343;
        public static final int freeze_beomgyu = 2131427344;
        public static final int freeze_hueningkai = 2131427345;
        public static final int freeze_soobin = 2131427346;
        public static final int freeze_taehyun = 2131427347;
        public static final int freeze_yeonjun = 2131427348;
    }
}
