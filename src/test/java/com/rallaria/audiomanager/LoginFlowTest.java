/*
 * Tests of the volume-control home screen and the login flows behind it. Long-pressing the header
 * starts sign-up, and the keypad login opens either the real or the fake vault. The tests also
 * cover recovery through the security question, fingerprint login, locking on the home or recents
 * key, and ad loading. Tests that need a finished sign-up seed prefs through signedUp. Each checks
 * the outcome through the next started activity, the latest dialog or toast, the saved prefs and
 * AdManager's static flags.
 */
package com.rallaria.audiomanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.media.AdManager;
import app.media.PrefStore;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/** Issue 4: the disguise screen, sign-up, login, recovery, fingerprint, auto-lock and ads. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends FlowTestBase {

    /**
     * Compared exactly against the dialog message, spelling included, so it must match the app's
     * text.
     */
    static final String SAME = "Real and fake passcode are same, please enter diffrent passcode.";

    // Once signed up, the header's long-press starts LoginActivity.
    LoginActivity openLogin() {
        // Fails unless the long press starts LoginActivity, then builds it from that same intent
        // so its extras carry over.
        AudioManagerActivity home = Robolectric.buildActivity(AudioManagerActivity.class).setup().get();
        home.findViewById(R.id.llAudioManagerHomeToolTipTargetView).performLongClick();
        Intent intent = next(home);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    Dialog openChangePasscode(LoginActivity login) {
        login.findViewById(R.id.frameLayout_help).performClick();
        Dialog recovery = ShadowDialog.getLatestDialog();
        // The answer, with its space, still gets through to the change dialog when signedUp stored
        // "mycity".
        fill(recovery, R.id.edtForgotAnswer, "my city");
        recovery.findViewById(R.id.tvForgotSubmit).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        assertEquals("Change Passcode", title(change));
        return change;
    }

    @Test
    public void welcomeNextNeedsAllFilesAccess() {
        // isExternalStorageManager() needs an external volume, then reads this app op.
        ShadowEnvironment.addExternalDir("sdcard");
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager ops = shadowOf(app.getSystemService(AppOpsManager.class));
        String op = AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, pkg = app.getPackageName();
        // MODE_ERRORED denies the op, so Next shows the permission dialog, starts nothing and
        // stays open.
        ops.setMode(op, Process.myUid(), pkg, AppOpsManager.MODE_ERRORED);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.ivWelcomeNext).performClick();
        assertEquals("Necessary Permission", title(ShadowDialog.getLatestDialog()));
        assertNull(started(welcome));
        assertFalse(welcome.isFinishing());

        ops.setMode(op, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        welcome.findViewById(R.id.ivWelcomeNext).performClick();
        assertEquals(AudioManagerActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void volumeBarsSetTheirStreamsOnceTouched() {
        AudioManagerActivity home = Robolectric.buildActivity(AudioManagerActivity.class).setup().get();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        int[] streams = {AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION,
                AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL};
        int[] bars = {R.id.sbAlarm, R.id.sbMedia, R.id.sbNotification, R.id.sbRinger, R.id.sbSystem, R.id.sbVoiceCall};
        int[] labels = {R.id.tvAlarmVolume, R.id.tvMediaVolume, R.id.tvNotificationVolume,
                R.id.tvRingerVolume, R.id.tvSystemVolume, R.id.tvVoiceCallVolume};

        // Before a touch, the bars move without changing a stream.
        SeekBar first = home.findViewById(bars[0]);
        int before = audio.getStreamVolume(streams[0]);
        // Chooses a value unlike the current one, 1 if the volume is 0 and 0 otherwise, so any
        // change to the stream would show.
        first.setProgress(before == 0 ? 1 : 0);
        assertEquals(before, audio.getStreamVolume(streams[0]));

        // After an ACTION_DOWN on one bar, progress changes set their streams; the loop below
        // checks every bar.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < streams.length; i++) {
            int max = audio.getStreamMaxVolume(streams[i]);
            // Uses max - 1, or max when the stream already sits at max - 1, so the new value
            // always differs. With max 15 and current 14, the value is 15.
            int value = audio.getStreamVolume(streams[i]) == max - 1 ? max : max - 1;
            TextView label = home.findViewById(labels[i]);
            // Removes the " (x/y)" suffix to leave the stream's name, which the label must keep.
            String name = label.getText().toString().replaceAll(" \\(.*", "");
            ((SeekBar) home.findViewById(bars[i])).setProgress(value);
            assertEquals(value, audio.getStreamVolume(streams[i]));
            assertEquals(name + " (" + value + "/" + max + ")", label.getText().toString());
        }
    }

    @Test
    public void firstSignUpSavesPasscodeAndQuestionThenOpensVault() throws Exception {
        AudioManagerActivity home = Robolectric.buildActivity(AudioManagerActivity.class).setup().get();
        View header = home.findViewById(R.id.llAudioManagerHomeToolTipTargetView);
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // The guide is the decor view's last child, and reflection reads its private targetView to
        // check that it points at the header.
        GuideView guide = (GuideView) decor.getChildAt(decor.getChildCount() - 1);
        Field target = GuideView.class.getDeclaredField("targetView");
        target.setAccessible(true);
        assertSame(header, target.get(guide));

        header.performLongClick();
        Dialog setup = ShadowDialog.getLatestDialog();
        assertEquals("Passcode setup", title(setup));
        fill(setup, "2580", "2580");
        // Matching codes save the passcode at once, before the question dialog is answered.
        assertEquals("2580", prefs.getString(PrefStore.KEY_PASSCODE, null));

        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("Set Security Question", title(question));
        question.findViewById(R.id.tvSecuritySave).performClick();
        assertEquals("Please select quetion", ShadowToast.getTextOfLatestToast());
        assertNull(started(home));

        ((Spinner) question.findViewById(R.id.spinner)).setSelection(2);
        fill(question, R.id.edtSecurityAnswer, " my city ");
        question.findViewById(R.id.tvSecuritySave).performClick();
        assertEquals(home.getResources().getStringArray(R.array.arrQueList)[2], prefs.getString(PrefStore.KEY_QUE, null));
        // The answer is stored with its spaces removed: " my city " becomes "mycity".
        assertEquals("mycity", prefs.getString(PrefStore.KEY_ANS, null));
        assertEquals(VaultActivity.class.getName(), started(home));
        assertTrue(prefs.getBoolean(PrefStore.KEY_SIGNUP_DONE, false));
    }

    @Test
    public void signUpRefusesBadCodesAndCanSkipTheQuestion() {
        AudioManagerActivity home = Robolectric.buildActivity(AudioManagerActivity.class).setup().get();
        home.findViewById(R.id.llAudioManagerHomeToolTipTargetView).performLongClick();
        Dialog setup = ShadowDialog.getLatestDialog();
        // Each row gives the code, the confirm code and the expected toast: empty, too short, and
        // mismatched. No row saves a passcode.
        String[][] cases = {{"", "", "Enter new passcode"}, {"123", "123", "Enter minimum 4 digit"},
                {"1234", "1235", "Passcodes not match"}};
        for (String[] c : cases) {
            fill(setup, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(prefs.getString(PrefStore.KEY_PASSCODE, null));
        }
        fill(setup, "1234", "1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecuritySkip).performClick();
        // Skipping stores the string "null" as the question, the same value signedUp is given for
        // accounts without one.
        assertEquals("null", prefs.getString(PrefStore.KEY_QUE, null));
        assertEquals(VaultActivity.class.getName(), started(home));
        assertTrue(prefs.getBoolean(PrefStore.KEY_SIGNUP_DONE, false));
    }

    @Test
    public void loginOpensRealOrFakeVaultAndNothingOnAWrongCode() {
        signedUp("1234", "5678", "null", "null");
        LoginActivity login = openLogin();
        // With the question "null", the help key stays hidden.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.frameLayout_help).getVisibility());
        type(login, "19");
        login.findViewById(R.id.frameLayout_deletePin).performClick();
        // Typing 19 and deleting once leaves 1. Typing 111 then makes 1111, which matches neither
        // code, so nothing starts.
        assertEquals("1", ((TextView) login.findViewById(R.id.tvLoginPassword)).getText().toString());
        type(login, "111");
        assertNull(started(login));

        login = openLogin();
        type(login, "5678");
        assertEquals(VaultActivity.class.getName(), started(login));
        // The fake code opens the vault with fakeMode on. The real code opens it with fakeMode off
        // and finishes the login screen.
        assertTrue(AdManager.fakeMode);

        login = openLogin();
        type(login, "1234");
        assertEquals(VaultActivity.class.getName(), started(login));
        assertFalse(AdManager.fakeMode);
        assertTrue(login.isFinishing());
    }

    @Test
    public void recoveryChangesPasscodeButNotToOneLikeTheFake() {
        signedUp("1234", "56789", "What city were you born in?", "mycity");
        LoginActivity login = openLogin();
        login.findViewById(R.id.frameLayout_help).performClick();
        Dialog recovery = ShadowDialog.getLatestDialog();
        assertEquals("What city were you born in?",
                ((TextView) recovery.findViewById(R.id.tvForgotQue)).getText().toString());
        fill(recovery, R.id.edtForgotAnswer, "paris");
        recovery.findViewById(R.id.tvForgotSubmit).performClick();
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());

        // Each code is refused with SAME: 56789 equals the fake, 567891 extends it, and 5678 is
        // its prefix. The stored passcode stays 1234.
        for (String code : new String[]{"56789", "567891", "5678"}) {
            fill(openChangePasscode(login), code, code);
            assertEquals(SAME, message(ShadowDialog.getLatestDialog()));
            assertEquals("1234", prefs.getString(PrefStore.KEY_PASSCODE, null));
        }
        fill(openChangePasscode(login), "4321", "4321");
        assertEquals("4321", prefs.getString(PrefStore.KEY_PASSCODE, null));
        type(login, "4321");
        assertEquals(VaultActivity.class.getName(), started(login));
    }

    @Test
    public void fingerprintSuccessOpensTheRealVault() {
        signedUp("1234", "5678", "null", "null");
        prefs.putBoolean(PrefStore.KEY_FINGER_LOCK, true);
        // Set first so that a successful fingerprint is seen clearing it.
        AdManager.fakeMode = true;
        LoginActivity login = openLogin();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VaultActivity.class.getName(), started(login));
        assertFalse(AdManager.fakeMode);
    }

    @Test
    public void homeOrRecentsKeyLocksTheScreenAndClearsAdFlags() {
        signedUp("1234", "5678", "null", "null");
        for (String reason : new String[]{"homekey", "recentapps", "assist"}) {
            LoginActivity login = openLogin();
            // All four flags are set before each broadcast so that clearing them can be observed.
            AdManager.interstitialReady = AdManager.unityAdReady = true;
            AdManager.unityInitStarted = AdManager.unityDisabled = true;
            login.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            shadowOf(Looper.getMainLooper()).idle();
            // homekey and recentapps finish the screen and clear every flag, while assist leaves
            // both the screen and the flags alone.
            boolean locks = !reason.equals("assist");
            assertEquals(locks, login.isFinishing());
            assertEquals(!locks, AdManager.interstitialReady || AdManager.unityAdReady
                    || AdManager.unityInitStarted || AdManager.unityDisabled);
        }
    }

    @Test
    public void noAdFallsBackToUnityOnceAndConsentEndsLoading() {
        signedUp("1234", "5678", "null", "null");
        AudioManagerActivity home = Robolectric.buildActivity(AudioManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the first shown dialog close and record consent in prefs. The interstitial
        // is not ready, so loading falls back to the unity flags.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertTrue(prefs.getBoolean(PrefStore.KEY_ADMOB_CONCENT_DIALOG, false));
        assertFalse(AdManager.interstitialReady);
        assertTrue(AdManager.unityInitStarted);
        assertFalse(AdManager.unityAdReady);

        // Unity is tried once: its no-fill answer would clear this flag.
        AdManager.unityAdReady = true;
        AdManager.loadInterstitialAd(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.unityAdReady);
    }
}
