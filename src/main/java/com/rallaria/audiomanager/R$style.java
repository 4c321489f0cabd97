/*
 * Holds four style ids, in name order, as non-final static int fields.
 */
package com.rallaria.audiomanager;

public final class R$style {
    public static int AppTheme = 0x7f120009;
    public static int DialogAnimation = 0x7f12011d;
    public static int DialogSlideAnim = 0x7f12011e;
    public static int TransDialog = 0x7f1202e3;

    private R$style() {
    }
}
