/*
 * Holds three integer dimension resource ids, read statically by field name.
 */
package com.rallaria.audiomanager;

public final class R$dimen {
    public static int main_screen_text_size = 0x7f07020a;
    public static int number_keyboard = 0x7f070303;
    public static int settings_title_text_size = 0x7f070304;

    private R$dimen() {
    }
}
