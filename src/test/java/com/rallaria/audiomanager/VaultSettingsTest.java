/*
 * Drives the vault home screen and the Settings screen through Robolectric, reading and writing
 * preferences through prefs and signing up and logging in through the inherited helpers. Each
 * setting is checked through the login or screen that reads it. Dialogs are reached as the latest
 * shown dialog. tap builds one SettingsActivity per test on first use and reuses it for every
 * later click.
 */
package com.rallaria.audiomanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.media.AdManager;
import app.media.PrefStore;

/** Issue 5: the vault's home screen, its rate prompt and Settings, whose values login and media read. */
@RunWith(RobolectricTestRunner.class)
public class VaultSettingsTest extends FlowTestBase {

    /**
     * The store page address that the like, rate and update buttons are expected to open.
     */
    static final String STORE = "market://details?id=com.rallaria.audiomanager";

    /**
     * Each call builds a new activity through its full lifecycle, so each counts as a fresh visit
     * to the home screen.
     */
    static VaultActivity vault() {
        return Robolectric.buildActivity(VaultActivity.class).setup().get();
    }

    static String hint() {
        // Assumes the latest shown dialog is the first-time hint.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvHint)).getText().toString();
    }

    /**
     * Null until the first tap, so a test that reads views from it directly must call tap first.
     */
    SettingsActivity settings;

    Dialog tap(int id) {
        if (settings == null) settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void vaultHomeMakesTreeShowsHintAndOpensScreens() {
        VaultActivity vault = vault();
        File files = new File(Environment.getExternalStorageDirectory(), ".AudioManagerMizz/Android/.sv/.data/.files");
        // The home screen creates the tree, down to a default album folder, on first start.
        assertTrue(new File(files, "Images/New Album").isDirectory());
        assertTrue(hint().contains("Storage/.AudioManagerMizz/Android/.sv/.data/.files/..."));
        // The hint is shown once; this flag records that it has been.
        assertTrue(prefs.getBoolean(PrefStore.KEY_FIRST_TIME_HINT, false));

        // Buttons and screen names pair by index. Each expected class is the package prefix, the
        // name and "Activity", so "Note.NoteList" expects Note.NoteListActivity.
        int[] buttons = {R.id.ivVaultActivityImages, R.id.ivVaultActivityVideos, R.id.ivVaultActivityAudios,
                R.id.ivVaultActivityNotes, R.id.ivVaultActivityStatus};
        String[] screens = {"Image.ImageFolders", "Video.VideoFolders", "Audio.AudioFolders",
                "Note.NoteList", "StatusSaver.StatusSaver"};
        for (int i = 0; i < buttons.length; i++) {
            vault.findViewById(buttons[i]).performClick();
            assertEquals("com.rallaria.audiomanager." + screens[i] + "Activity", started(vault));
        }
        vault.findViewById(R.id.ivVaultActivityLike).performClick();
        assertEquals(STORE, next(vault).getDataString());

        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper has run, the banner view ends up hidden.
        assertEquals(View.GONE, vault.findViewById(R.id.banner1).getVisibility());
    }

    @Test
    public void hintNamesTheLegacyRootWhenOnlyItExists() {
        File legacy = new File(Environment.getExternalStorageDirectory(), ".acme_audiomanager");
        assertTrue(legacy.mkdir());
        vault();
        // When only the legacy root exists, the vault builds its folders inside it and does not
        // create the newer root, and the hint names the legacy path.
        assertTrue(new File(legacy, ".files/Images").isDirectory());
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".AudioManagerMizz").exists());
        assertTrue(hint().contains("Storage/.acme_audiomanager/.files/..."));
    }

    @Test
    public void likeUsFollowsFourRealLoginsUntilNeverAskAgain() {
        signedUp("1234", "5678", "null", "null");
        // Setting the hint flag keeps the first-time hint from adding a dialog to the counts
        // below.
        prefs.putBoolean(PrefStore.KEY_FIRST_TIME_HINT, true);
        // Four logins, with either passcode, are not enough: opening the vault adds no dialog.
        for (String code : new String[]{"1234", "1234", "1234", "5678"}) login(code);
        int dialogs = ShadowDialog.getShownDialogs().size();
        vault();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The fifth login brings the prompt, and showing it resets the counter to 0.
        login("1234");
        vault();
        AlertDialog like = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Like Us ?", title(like));
        assertEquals(0, prefs.getInt(PrefStore.KEY_COUNTER_FOR_LIKE_US, -1));
        ((CheckBox) like.findViewById(R.id.cbNeverAskAgain)).setChecked(true);
        like.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean(PrefStore.KEY_NEVER_ASK_AGAIN, false));

        // After never-ask-again even four more logins bring no prompt.
        for (int i = 0; i < 4; i++) login("1234");
        dialogs = ShadowDialog.getShownDialogs().size();
        vault();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void settingsOpensFromTheRealVaultOnly() {
        // In fake mode the settings menu item starts nothing; it only works once fake mode is off.
        AdManager.fakeMode = true;
        VaultActivity vault = vault();
        shadowOf(vault).clickMenuItem(R.id.menuVaultActivitySetting);
        assertNull(started(vault));
        AdManager.fakeMode = false;
        shadowOf(vault).clickMenuItem(R.id.menuVaultActivitySetting);
        assertEquals(SettingsActivity.class.getName(), started(vault));
    }

    @Test
    public void settingsPasscodesAndQuestionAreTheOnesLoginReads() {
        String[] questions = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.arrQueList);
        // Question index 2 and its answer are stored at sign-up, so the question dialog must open
        // with both filled in.
        signedUp("1234", null, questions[2], "mycity");
        fill(tap(R.id.rlChangePasscode), "4321", "4321");
        assertEquals("Passcode changed", ShadowToast.getTextOfLatestToast());
        fill(tap(R.id.rlSetFakePasscode), "9999", "9999");
        assertEquals("Fake Passcode saved", ShadowToast.getTextOfLatestToast());

        Dialog question = tap(R.id.rlSecurityQue);
        Spinner spinner = question.findViewById(R.id.spinner);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals("mycity", ((EditText) question.findViewById(R.id.edtSecurityAnswer)).getText().toString());
        spinner.setSelection(3);
        fill(question, R.id.edtSecurityAnswer, "pizza pie");
        question.findViewById(R.id.tvSecuritySave).performClick();
        assertEquals(questions[3], prefs.getString(PrefStore.KEY_QUE, null));
        // "pizza pie" is stored as "pizzapie", so spaces are removed from the answer before
        // saving.
        assertEquals("pizzapie", prefs.getString(PrefStore.KEY_ANS, null));

        // Logging in with the fake passcode opens the vault in fake mode; the changed real
        // passcode turns it off again.
        assertEquals(VaultActivity.class.getName(), login("9999"));
        assertTrue(AdManager.fakeMode);
        assertEquals(VaultActivity.class.getName(), login("4321"));
        assertFalse(AdManager.fakeMode);
    }

    @Test
    public void fakePasscodeMustDifferFromTheRealAndItsLeadingDigits() {
        signedUp("12345", null, "null", "null");
        String[][] refused = {{"", "", "Enter fake passcode"}, {"123", "123", "Enter minimum 4 digit"},
                {"5555", "5556", "Fake Passcodes are not matched"}};
        for (String[] c : refused) {
            fill(tap(R.id.rlSetFakePasscode), c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // With real "12345", "12345" is equal, "1234" is its leading digits and "123456" starts
        // with it. All three are refused, so neither code may be a prefix of the other.
        for (String fake : new String[]{"12345", "1234", "123456"}) {
            fill(tap(R.id.rlSetFakePasscode), fake, fake);
            assertEquals(LoginFlowTest.SAME, message(ShadowDialog.getLatestDialog()));
            assertNull(prefs.getString(PrefStore.KEY_FAKE_PASSCODE, null));
        }
        fill(tap(R.id.rlSetFakePasscode), "55555", "55555");
        assertEquals("55555", prefs.getString(PrefStore.KEY_FAKE_PASSCODE, null));
        // The same rule holds the other way: "555551" starts with the fake "55555" and "5555" is
        // its leading digits, so the real passcode stays "12345".
        for (String real : new String[]{"555551", "5555"}) {
            fill(tap(R.id.rlChangePasscode), real, real);
            assertEquals(LoginFlowTest.SAME, message(ShadowDialog.getLatestDialog()));
            assertEquals("12345", prefs.getString(PrefStore.KEY_PASSCODE, null));
        }
    }

    @Test
    public void fingerprintSwitchNeedsBiometrics() {
        // The shadow controls what the biometric service reports, so the switch can be tried with
        // and without hardware.
        ShadowBiometricManager biometrics = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        // Without biometrics the tap leaves the switch off, toasts and stores nothing; with them
        // the same tap turns it on and saves the flag.
        tap(R.id.rlFingerLock);
        Switch finger = settings.findViewById(R.id.swFingerLock);
        assertFalse(finger.isChecked());
        assertEquals("No hardware found", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean(PrefStore.KEY_FINGER_LOCK, false));

        biometrics.setCanAuthenticate(true);
        tap(R.id.rlFingerLock);
        assertTrue(finger.isChecked());
        assertTrue(prefs.getBoolean(PrefStore.KEY_FINGER_LOCK, false));
    }

    @Test
    public void slideshowPlayerAndLinkItemsWork() {
        int[][] choices = {{R.id.rlChangeSlideShowDuration, 3}, {R.id.rlChangeSlideShowAnim, 4}};
        for (int[] c : choices) {
            AlertDialog dialog = (AlertDialog) tap(c[0]);
            // Picking list item 3, then 4, and pressing OK stores that index as an int.
            dialog.getListView().performItemClick(null, c[1], c[1]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, prefs.getInt(PrefStore.KEY_SLIDE_SHOW_DUR, -1));
        assertEquals(4, prefs.getInt(PrefStore.KEY_SLIDE_ANIM, -1));
        prefs.putInt(PrefStore.KEY_VIDEOPLAYER, 0);
        // Clearing the default player sets the stored choice to 2, whatever it was before.
        tap(R.id.rlClearDefaulVideoPlayer);
        assertEquals(2, prefs.getInt(PrefStore.KEY_VIDEOPLAYER, -1));

        tap(R.id.rlShareApp);
        // Share starts a chooser whose wrapped intent carries text with the app's store id.
        Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.rallaria.audiomanager"));
        for (int id : new int[]{R.id.rlRateUs, R.id.rlCheckForUpdate}) {
            tap(id);
            assertEquals(STORE, next(settings).getDataString());
        }
        // The privacy item opens a fixed web address.
        tap(R.id.rlPrivacyPolicy);
        assertEquals("https://docs.example/privacy-policy", next(settings).getDataString());
    }
}
