/*
 * Holds five integer color resource ids; all are static, so callers read them through the class
 * without creating an instance.
 */
package com.rallaria.audiomanager;

public final class R$color {
    public static int background = 0x7f06001d;
    public static int black = 0x7f060023;
    public static int colorAccent = 0x7f060034;
    public static int very_transprent = 0x7f0602fa;
    public static int white = 0x7f0602fb;

    private R$color() {
    }
}
