/*
 * Holds one integer id per layout name, as public static int fields in ASCII name order. The
 * values rise with that order but skip ranges, so they are not indexes into any table, and each
 * must be referenced by its field.
 */
package com.rallaria.audiomanager;

public final class R$layout {
    public static int activity_audio_list = 0x7f0c001c;
    public static int activity_create_note = 0x7f0c001d;
    public static int activity_image_preview = 0x7f0c001e;
    public static int activity_login = 0x7f0c001f;
    public static int activity_note_list = 0x7f0c0020;
    public static int activity_setting = 0x7f0c0021;
    public static int activity_status_saver = 0x7f0c0022;
    public static int activity_status_saver_full_screen = 0x7f0c0023;
    public static int activity_status_video_play = 0x7f0c0024;
    public static int activity_video_view = 0x7f0c0025;
    public static int activity_view_note = 0x7f0c0026;
    public static int activity_welcome = 0x7f0c0027;
    public static int album_list_activity = 0x7f0c0029;
    public static int audio_hidden_activity = 0x7f0c003c;
    public static int audio_manager_home = 0x7f0c003d;
    /**
     * Gaps show where the values skip: audio_manager_home is 0x7f0c003d, check_box 0x7f0c0040, and
     * dialog_ask_for_answer jumps from circle_progress at 0x7f0c0041 to 0x7f0c0052.
     */
    public static int check_box = 0x7f0c0040;
    public static int circle_progress = 0x7f0c0041;
    public static int dialog_ask_for_answer = 0x7f0c0052;
    public static int dialog_edittext = 0x7f0c0053;
    public static int dialog_hint = 0x7f0c0054;
    public static int dialog_passcode = 0x7f0c0055;
    public static int dialog_security_que = 0x7f0c0056;
    public static int dialog_unhide = 0x7f0c0057;
    public static int layout_dir_chooser = 0x7f0c0059;
    public static int loading_progress = 0x7f0c005a;
    /**
     * loading_progress at 0x7f0c005a is followed by photo_video_folders_activity at 0x7f0c009d,
     * the largest skip in the class; from there the values run without gaps to saved_fragment at
     * 0x7f0c00ac.
     */
    public static int photo_video_folders_activity = 0x7f0c009d;
    public static int photos_videos_activity = 0x7f0c009e;
    public static int progressview = 0x7f0c009f;
    public static int raw_album_grid_photo = 0x7f0c00a0;
    public static int raw_album_grid_video = 0x7f0c00a1;
    public static int raw_album_list_activity = 0x7f0c00a2;
    public static int raw_audio_list = 0x7f0c00a3;
    public static int raw_dir_chooser = 0x7f0c00a4;
    public static int raw_full_screen_image = 0x7f0c00a5;
    public static int raw_note_list = 0x7f0c00a6;
    public static int raw_photo_video_folders = 0x7f0c00a7;
    public static int raw_photos_hidden_albums_grid = 0x7f0c00a8;
    public static int raw_status_album = 0x7f0c00a9;
    public static int raw_videos_hidden_albums_grid = 0x7f0c00aa;
    public static int recent_fragment = 0x7f0c00ab;
    public static int saved_fragment = 0x7f0c00ac;
    public static int spinner_textview = 0x7f0c00b0;
    public static int vault_activity = 0x7f0c00b2;

    /**
     * Private, so the class is used only for its static fields.
     */
    private R$layout() {
    }
}
