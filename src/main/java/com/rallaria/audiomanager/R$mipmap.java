/*
 * Holds the single ic_launcher id as a non-final static int.
 */
package com.rallaria.audiomanager;

public final class R$mipmap {
    public static int ic_launcher = 0x7f0f0001;

    private R$mipmap() {
    }
}
