package com.syritec.common;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020053;
        public static final int icons=0x7f02005e;
    }
    public static final class string {
        public static final int app_name=0x7f070036;
    }
}
