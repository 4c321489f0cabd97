/*
 * Holds two integer resource ids, one per field, under the anim group.
 */
package com.rallaria.audiomanager;

public final class R$anim {
    public static int slide_out_dialog = 0x7f01002d;
    public static int slide_up_dialog = 0x7f01002e;

    private R$anim() {
    }
}
