/*
 * Holds eight menu ids, one per menu name, whose values run from 0x7f0e0000 to 0x7f0e0007 with no
 * gaps, in the same order as the names.
 */
package com.rallaria.audiomanager;

public final class R$menu {
    public static int menu_activity_image_preview = 0x7f0e0000;
    public static int menu_activity_view_note = 0x7f0e0001;
    public static int menu_audio_list = 0x7f0e0002;
    public static int menu_create_note_activity = 0x7f0e0003;
    public static int menu_folders = 0x7f0e0004;
    public static int menu_images_videos_activity = 0x7f0e0005;
    public static int menu_notes_activity = 0x7f0e0006;
    public static int menu_vault_activity = 0x7f0e0007;

    private R$menu() {
    }
}
