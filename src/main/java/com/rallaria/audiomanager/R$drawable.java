/*
 * Collects the drawable resource ids as public static int fields, one per drawable name, listed in
 * name order with values that rise in that same order. The fields are not final and are set by the
 * class's static initializer, so a reader gets the value stored at run time rather than a constant
 * copied into the calling class. The private constructor keeps the class from being instantiated
 * elsewhere, leaving the fields as its only use.
 */
package com.rallaria.audiomanager;

public final class R$drawable {
    /**
     * Because these fields are not final, they are not constant expressions and cannot appear as
     * case labels in a switch; compare them with == in if statements instead.
     */
    public static int add = 0x7f080077;
    public static int app_logo = 0x7f080095;
    public static int arrow_right = 0x7f080096;
    public static int audio_folder_thumb = 0x7f080097;
    public static int cancel = 0x7f0800a3;
    public static int delete = 0x7f0800b7;
    public static int edt_passcode_normal = 0x7f0800bd;
    public static int edt_passcode_press = 0x7f0800be;
    public static int edt_passcode_selector = 0x7f0800bf;
    public static int fullvideo = 0x7f0800c2;
    public static int hint = 0x7f0800c5;
    /**
     * Related names sit next to each other and take consecutive values here, e.g. ic_audio
     * 0x7f0800c7, ic_audio_press 0x7f0800c8, ic_audio_selector 0x7f0800c9; that spacing comes only
     * from the values listed, so reference each field by name rather than by an offset from
     * another.
     */
    public static int ic_audio = 0x7f0800c7;
    public static int ic_audio_press = 0x7f0800c8;
    public static int ic_audio_selector = 0x7f0800c9;
    public static int ic_back = 0x7f0800ca;
    public static int ic_delete_pin = 0x7f0800cd;
    public static int ic_dialog_folder = 0x7f0800ce;
    public static int ic_edit = 0x7f0800cf;
    public static int ic_image = 0x7f0800d0;
    public static int ic_image_press = 0x7f0800d1;
    public static int ic_image_selector = 0x7f0800d2;
    public static int ic_like = 0x7f0800d4;
    public static int ic_like_press = 0x7f0800d5;
    public static int ic_like_selector = 0x7f0800d6;
    public static int ic_m_next = 0x7f0800da;
    public static int ic_m_pause = 0x7f0800db;
    public static int ic_m_play = 0x7f0800dc;
    public static int ic_m_prev = 0x7f0800dd;
    public static int ic_next = 0x7f0800e2;
    public static int ic_next_press = 0x7f0800e3;
    public static int ic_note = 0x7f0800e4;
    public static int ic_note_press = 0x7f0800e5;
    public static int ic_note_selector = 0x7f0800e6;
    public static int ic_play = 0x7f0800e7;
    public static int ic_s_delete_selector = 0x7f0800e8;
    public static int ic_s_lock_selector = 0x7f0800e9;
    public static int ic_s_next_selector = 0x7f0800ea;
    public static int ic_s_rotate_selector = 0x7f0800eb;
    public static int ic_s_save_selector = 0x7f0800ec;
    public static int ic_s_select_selector = 0x7f0800ed;
    public static int ic_s_share_selector = 0x7f0800ee;
    public static int ic_s_unlock_selector = 0x7f0800ef;
    public static int ic_search = 0x7f0800f0;
    public static int ic_status = 0x7f0800f2;
    public static int ic_status_press = 0x7f0800f3;
    public static int ic_status_selector = 0x7f0800f4;
    public static int ic_video_selector = 0x7f0800f5;
    public static int ic_videos = 0x7f0800f6;
    public static int ic_videos_press = 0x7f0800f7;
    public static int list_audio = 0x7f0800f8;
    public static int list_notes = 0x7f0800f9;
    public static int loading = 0x7f0800fa;
    /**
     * Values skip here: loading is 0x7f0800fa and other jumps to 0x7f080142, so the ids in this
     * class are not contiguous and cannot be counted from the first one.
     */
    public static int other = 0x7f080142;
    public static int s_delete = 0x7f080143;
    public static int s_delete_press = 0x7f080144;
    public static int s_lock = 0x7f080145;
    public static int s_lock_press = 0x7f080146;
    public static int s_play = 0x7f080147;
    public static int s_rotate = 0x7f080148;
    public static int s_rotate_press = 0x7f080149;
    public static int s_save = 0x7f08014a;
    public static int s_save_press = 0x7f08014b;
    public static int s_select = 0x7f08014c;
    public static int s_select_press = 0x7f08014d;
    public static int s_share = 0x7f08014e;
    public static int s_share_press = 0x7f08014f;
    public static int s_unlock = 0x7f080150;
    public static int s_unlock_press = 0x7f080151;
    public static int save = 0x7f080152;
    public static int settings = 0x7f080153;
    public static int tick = 0x7f080155;
    public static int video = 0x7f080158;
    public static int video_1 = 0x7f080159;
    public static int wc_app = 0x7f08015a;

    /**
     * Private constructor, so the class is used only through its static fields.
     */
    private R$drawable() {
    }
}
