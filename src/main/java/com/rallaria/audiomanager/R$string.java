/*
 * Holds eleven string ids as static int fields. Banner1, Banner2 and Banner3 come first because
 * uppercase letters sort before lowercase, and they take the three lowest values, 0x7f110000 to
 * 0x7f110002.
 */
package com.rallaria.audiomanager;

public final class R$string {
    public static int Banner1 = 0x7f110000;
    public static int Banner2 = 0x7f110001;
    public static int Banner3 = 0x7f110002;
    public static int alarm_volume = 0x7f11001e;
    public static int app_name = 0x7f11002a;
    public static int date_formate = 0x7f11004c;
    public static int media_volume = 0x7f11008d;
    public static int notification_volume = 0x7f1100d1;
    public static int ringer_volume = 0x7f1100e2;
    public static int system_volume = 0x7f1100f3;
    public static int voice_call_volume = 0x7f1100f6;

    private R$string() {
    }
}
