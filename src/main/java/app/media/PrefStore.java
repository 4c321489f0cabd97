/*
 * Wraps one SharedPreferences file behind typed getters and setters, with a shared instance from
 * getInstance and a set of key names. Each setter writes one value and commits it synchronously
 * before returning.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    public static String KEY_ADMOB_CONCENT_DIALOG = "key_admob_concent_dialog";
    public static String KEY_ANS = "key_ans";
    public static String KEY_COUNTER_FOR_LIKE_US = "key_counter_for_like_us";
    public static String KEY_FAKE_PASSCODE = "key_fake_passcode";
    public static String KEY_FINGER_LOCK = "key_finger_lock";
    public static String KEY_FIRST_TIME = "key_first_time";
    public static String KEY_FIRST_TIME_HINT = "key_first_time_hint";
    public static String KEY_NEVER_ASK_AGAIN = "key_never_ask_again";
    public static String KEY_PASSCODE = "key_passcode";
    public static String KEY_QUE = "key_que";
    public static String KEY_SIGNUP_DONE = "key_signup_done";
    public static String KEY_SLIDE_ANIM = "key_slide_anim";
    public static String KEY_SLIDE_SHOW_DUR = "key_slide_show_dur";
    public static String KEY_VIDEOPLAYER = "key_videoplayer";
    // The names Settings writes under: the same keys as the readers'.
    public static String PASSCODE = KEY_PASSCODE;
    public static String FAKE_PASSCODE = KEY_FAKE_PASSCODE;
    public static String FINGER_LOCK = KEY_FINGER_LOCK;
    public static String SECURITY_QUESTION = KEY_QUE;
    public static String SECURITY_ANSWER = KEY_ANS;
    public static String SLIDESHOW_ANIMATION = KEY_SLIDE_ANIM;
    public static String SLIDESHOW_DURATION = KEY_SLIDE_SHOW_DUR;
    public static String DEFAULT_VIDEO_PLAYER = KEY_VIDEOPLAYER;
    /**
     * Set by the first getInstance call and never reset by this class.
     */
    static PrefStore instance;
    private SharedPreferences prefs;

    /**
     * The public constructor lets callers open any preferences file; getInstance always uses
     * "audioManager" in private mode.
     */
    public PrefStore(Context context, String prefName, int mode) {
        this.prefs = context.getSharedPreferences(prefName, mode);
    }

    /**
     * Created lazily on the first call. Later calls return that instance whatever context they
     * pass.
     */
    public static PrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefStore(context, "audioManager", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public int putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean(key, value);
        // commit writes to disk before it returns. Its success flag is dropped, and 0 is returned
        // whatever the outcome; the other setters behave the same way.
        edit.commit();
        return 0;
    }

    public int putInt(String key, int value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(key, value);
        edit.commit();
        return 0;
    }

    public int putString(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        edit.commit();
        return 0;
    }

    /**
     * The second argument is returned when the key is absent; for example,
     * getBoolean(KEY_FIRST_TIME, false) stays false until something stores true.
     */
    public boolean getBoolean(String key, boolean value) {
        return this.prefs.getBoolean(key, value);
    }

    public int getInt(String key, int value) {
        return this.prefs.getInt(key, value);
    }

    public String getString(String key, String value) {
        return this.prefs.getString(key, value);
    }
}
