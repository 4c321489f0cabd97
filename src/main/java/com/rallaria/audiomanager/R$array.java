/*
 * Holds one integer resource id, arrQueList, in a class other classes cannot instantiate.
 */
package com.rallaria.audiomanager;

public final class R$array {
    public static int arrQueList = 0x7f030000;

    private R$array() {
    }
}
