/*
 * Helpers for the login and settings tests. Before each test, AppState is reset and prefs is
 * fetched for the Robolectric application. The static helpers work dialogs and the keypad by view
 * id, then report which activity was started. signedUp writes the preferences that a finished
 * sign-up leaves, so a test can begin at the login screen.
 */
package com.rallaria.audiomanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import app.media.PrefStore;

/** What LoginFlowTest and VaultSettingsTest share. */
abstract class FlowTestBase {

    /**
     * Fetched again before every test by resetSharedState, so writes from an earlier test's setup
     * are never reused through this field.
     */
    PrefStore prefs;

    @Before
    public void resetSharedState() throws Exception {
        AppState.reset();
        prefs = PrefStore.getInstance(RuntimeEnvironment.getApplication());
    }

    // A fake passcode exists only once Settings saved one.
    void signedUp(String passcode, String fake, String question, String answer) {
        prefs.putBoolean(PrefStore.KEY_SIGNUP_DONE, true);
        prefs.putString(PrefStore.KEY_PASSCODE, passcode);
        // A null fake skips the key entirely rather than storing null.
        if (fake != null) prefs.putString(PrefStore.KEY_FAKE_PASSCODE, fake);
        prefs.putString(PrefStore.KEY_QUE, question);
        prefs.putString(PrefStore.KEY_ANS, answer);
    }

    static String title(Dialog dialog) {
        // The title view comes from the AppCompat alert layout, so this only reads androidx
        // AlertDialogs. A dialog without that view gives null here, and getText then throws
        // NullPointerException.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * One call is one whole attempt: it fills both fields and taps submit. The outcome shows up as
     * a toast, a saved pref or the next dialog.
     */
    static void fill(Dialog dialog, String code, String confirm) {
        fill(dialog, R.id.edtDialogPasscodeNew, code);
        fill(dialog, R.id.edtDialogPasscodeConfirm, confirm);
        dialog.findViewById(R.id.tvDialogPasscodeSubmit).performClick();
    }

    /**
     * Each character is turned into a resource id name at runtime. For example, "19" clicks
     * frameLayout_number1 and then frameLayout_number9.
     */
    static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(activity.getResources().getIdentifier("frameLayout_number" + c, "id",
                    activity.getPackageName())).performClick();
        }
    }

    static Intent next(Activity activity) {
        // Reading takes the intent off Robolectric's started-activity queue, so a second call
        // gives the next intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String started(Activity activity) {
        Intent next = next(activity);
        // Null when nothing was started, which lets tests assert that a wrong code or a refused
        // step opened no screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    // Types the code on a fresh LoginActivity and tells which screen it opened.
    static String login(String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, code);
        return started(login);
    }
}
