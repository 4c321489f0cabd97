/*
 * Holds one id, file_provider_paths, in the xml resource group.
 */
package com.rallaria.audiomanager;

public final class R$xml {
    public static int file_provider_paths = 0x7f140000;

    private R$xml() {
    }
}
