/*
 * Shows one seek bar per audio stream (alarm, media, notification, ringer, system, voice call) and
 * writes each user drag straight to the AudioManager, with a "label (current/max)" text beside
 * each bar. A long press on the header opens a hidden vault. On the first run this goes through a
 * passcode dialog, then a security-question dialog, then VaultActivity. Later runs go to
 * LoginActivity. onCreate also starts a consent check, covered by a non-cancelable loading dialog
 * that every consent outcome dismisses through hideLoadingDialog. The two setup dialogs share the
 * activeDialog field, and savePasscode relies on the inputs that showPasscodeDialog binds.
 */
package com.rallaria.audiomanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.appnext.base.Appnext;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.media.AdManager;
import app.media.PrefStore;

public class AudioManagerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Per-stream maximums cached by initVolumeControls so the "(n/max)" labels can be rebuilt on
     * every drag without querying AudioManager again.
     */
    int systemMaxVolume;
    int mediaMaxVolume;
    int notificationMaxVolume;
    int ringerMaxVolume;
    int alarmMaxVolume;
    int voiceCallMaxVolume;
    LinearLayout vaultTrigger;
    AudioManager audioManager;
    SeekBar alarmSeekBar;
    SeekBar mediaSeekBar;
    SeekBar notificationSeekBar;
    SeekBar ringerSeekBar;
    SeekBar systemSeekBar;
    SeekBar voiceCallSeekBar;
    TextView alarmVolumeText;
    TextView mediaVolumeText;
    TextView notificationVolumeText;
    TextView ringerVolumeText;
    TextView systemVolumeText;
    TextView voiceCallVolumeText;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    /**
     * Stays false until the first ACTION_DOWN on any seek bar, so progress changes made from code
     * never reach setStreamVolume.
     */
    boolean userTouching;
    /**
     * Bound each time showPasscodeDialog runs and read by savePasscode, so savePasscode must only
     * run from that dialog.
     */
    EditText newPasscodeInput;
    EditText confirmPasscodeInput;
    /**
     * Holds whichever setup dialog is current; both dialog builders overwrite it, and the button
     * handlers dismiss through it.
     */
    AlertDialog activeDialog;
    PrefStore prefs;
    AlertDialog.Builder progressDialogBuilder;
    /**
     * Non-cancelable spinner shown while consent info is requested; only hideLoadingDialog
     * dismisses it.
     */
    AlertDialog loadingDialog;

    private void bindViews() {
        vaultTrigger = findViewById(R.id.llAudioManagerHomeToolTipTargetView);
        alarmSeekBar = findViewById(R.id.sbAlarm);
        mediaSeekBar = findViewById(R.id.sbMedia);
        notificationSeekBar = findViewById(R.id.sbNotification);
        ringerSeekBar = findViewById(R.id.sbRinger);
        systemSeekBar = findViewById(R.id.sbSystem);
        voiceCallSeekBar = findViewById(R.id.sbVoiceCall);
        alarmVolumeText = findViewById(R.id.tvAlarmVolume);
        mediaVolumeText = findViewById(R.id.tvMediaVolume);
        notificationVolumeText = findViewById(R.id.tvNotificationVolume);
        ringerVolumeText = findViewById(R.id.tvRingerVolume);
        systemVolumeText = findViewById(R.id.tvSystemVolume);
        voiceCallVolumeText = findViewById(R.id.tvVoiceCallVolume);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty new, empty confirm,
     * either shorter than 4 after trimming, then a mismatch. For example, "123"/"123" gives "Enter
     * minimum 4 digit". The match ignores case, so "Abcd" and "abcd" pass and "Abcd" is stored.
     */
    private void savePasscode() {
        if (!newPasscodeInput.getText().toString().trim().isEmpty()) {
            if (!confirmPasscodeInput.getText().toString().trim().isEmpty()) {
                if (newPasscodeInput.getText().toString().trim().length() > 3 && confirmPasscodeInput.getText().toString().trim().length() > 3) {
                    if (newPasscodeInput.getText().toString().trim().equalsIgnoreCase(confirmPasscodeInput.getText().toString().trim())) {
                        // The passcode dialog is dismissed before showSecurityQuestionDialog
                        // replaces activeDialog; once replaced, there is no other reference to the
                        // old dialog.
                        activeDialog.dismiss();
                        prefs.putString(PrefStore.KEY_PASSCODE, newPasscodeInput.getText().toString().trim());
                        AdManager.showShortToast(this, "Passcode saved");
                        showSecurityQuestionDialog();
                    } else {
                        AdManager.showShortToast(this, "Passcodes not match");
                    }
                } else {
                    AdManager.showShortToast(this, "Enter minimum 4 digit");
                }
            } else {
                AdManager.showShortToast(this, "Enter confirm passcode");
            }
        } else {
            AdManager.showShortToast(this, "Enter new passcode");
        }
    }

    /**
     * Runs once per install. The first call sets the consent flag and dismisses the loading
     * dialog, and later calls do nothing. Because requestConsentInfo only shows the dialog while
     * the flag is unset, later launches never show it.
     */
    private void hideLoadingDialog() {
        if (!prefs.getBoolean(PrefStore.KEY_ADMOB_CONCENT_DIALOG, false)) {
            prefs.putBoolean(PrefStore.KEY_ADMOB_CONCENT_DIALOG, true);
            try {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The touch listener feeds userTouching and the change listener applies volumes; both must be
     * set before initVolumeControls calls setProgress.
     */
    private void setListeners() {
        alarmSeekBar.setOnTouchListener(this);
        mediaSeekBar.setOnTouchListener(this);
        notificationSeekBar.setOnTouchListener(this);
        ringerSeekBar.setOnTouchListener(this);
        systemSeekBar.setOnTouchListener(this);
        voiceCallSeekBar.setOnTouchListener(this);

        alarmSeekBar.setOnSeekBarChangeListener(this);
        mediaSeekBar.setOnSeekBarChangeListener(this);
        notificationSeekBar.setOnSeekBarChangeListener(this);
        ringerSeekBar.setOnSeekBarChangeListener(this);
        systemSeekBar.setOnSeekBarChangeListener(this);
        voiceCallSeekBar.setOnSeekBarChangeListener(this);

        vaultTrigger.setOnLongClickListener(this);
    }

    private void loadInterstitialIfSignedUp() {
        if (prefs.getBoolean(PrefStore.KEY_SIGNUP_DONE, false)) {
            AdManager.loadInterstitialAd(this);
        }
    }

    /**
     * Marks setup as finished, so later long presses route to LoginActivity and onCreate skips the
     * first-run guide.
     */
    private void openVault() {
        prefs.putBoolean(PrefStore.KEY_SIGNUP_DONE, true);
        startActivity(new Intent(this, VaultActivity.class));
    }

    private void showSecurityQuestionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Spinner spinner;
        EditText answerInput;
        TextView saveButton, skipButton;
        builder.setTitle("Set Security Question");

        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_security_que, null);
        builder.setView(viewInflated);

        spinner = viewInflated.findViewById(R.id.spinner);
        answerInput = viewInflated.findViewById(R.id.edtSecurityAnswer);
        saveButton = viewInflated.findViewById(R.id.tvSecuritySave);
        skipButton = viewInflated.findViewById(R.id.tvSecuritySkip);

        // Item 0 of the question list is treated as "nothing selected" by the save handler.
        spinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.arrQueList, R.layout.spinner_textview));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner.getSelectedItemPosition() == 0) {
                    AdManager.showShortToast(AudioManagerActivity.this, "Please select quetion");
                } else if (answerInput.getText().toString().trim().length() < 1) {
                    AdManager.showShortToast(AudioManagerActivity.this, "Please enter Answer");
                } else {
                    try {
                        activeDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Removes all whitespace, not only the ends, so "my dog" is stored as "mydog".
                    String answer = answerInput.getText().toString().trim().replaceAll("\\s", "");
                    prefs.putString(PrefStore.KEY_QUE, spinner.getSelectedItem().toString());
                    prefs.putString(PrefStore.KEY_ANS, answer);
                    openVault();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activeDialog.dismiss();
                } catch (Exception e) {
                }
                // Skipping stores the literal text "null" for both keys rather than leaving them
                // unset.
                prefs.putString(PrefStore.KEY_QUE, "null");
                prefs.putString(PrefStore.KEY_ANS, "null");
                AdManager.fakeMode = false;
                openVault();
            }
        });

        activeDialog = builder.create();
        Window window = activeDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Both setup dialogs sit at the bottom of the screen with the dimmed background turned
        // off.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        activeDialog.setCancelable(true);
        activeDialog.setCanceledOnTouchOutside(true);
        activeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    // The 500 ms delay runs after the dialog is on screen, then focuses the answer
                    // field and asks for the soft keyboard.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            answerInput.callOnClick();
                            answerInput.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 500);//just wait a little bit:)

                } catch (Exception e) {
                }
            }
        });
        activeDialog.show();
    }

    /**
     * First-run entry point from onLongClick; Submit hands off to savePasscode, and Cancel closes
     * the dialog without saving anything.
     */
    private void showPasscodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        builder.setTitle("Passcode setup");

        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_passcode, null);
        newPasscodeInput = viewInflated.findViewById(R.id.edtDialogPasscodeNew);
        confirmPasscodeInput = viewInflated.findViewById(R.id.edtDialogPasscodeConfirm);
        TextView submitTextView = viewInflated.findViewById(R.id.tvDialogPasscodeSubmit);
        TextView cancelTextView = viewInflated.findViewById(R.id.tvDialogPasscodeCancel);

        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePasscode();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });

        builder.setView(viewInflated);

        activeDialog = builder.create();
        Window window = activeDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        activeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newPasscodeInput.callOnClick();
                            newPasscodeInput.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(newPasscodeInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 500);//just wait a little bit:)
                } catch (Exception e) {
                }
            }
        });
        activeDialog.show();
    }

    /**
     * The loading dialog appears only until the consent flag is set. Each path afterward, whether
     * update failure, no form available, or the form path in showConsentForm, ends in
     * hideLoadingDialog, so the spinner cannot stay up.
     */
    private void requestConsentInfo() {
        if (!prefs.getBoolean(PrefStore.KEY_ADMOB_CONCENT_DIALOG, false)) {
            progressDialogBuilder = new AlertDialog.Builder(this, R.style.TransDialog);
            View view = getLayoutInflater().inflate(R.layout.loading_progress, null);
            progressDialogBuilder.setView(view);
            loadingDialog = progressDialogBuilder.create();
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        // Requests consent status with the user marked as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            showConsentForm();
                        } else {
                            hideLoadingDialog();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Sets each bar's max before its progress so the progress is not clipped to the default
     * maximum. For example, with a maximum of 15 and a current volume of 7, the bar shows 7 of 15
     * and the label reads "(7/15)". These setProgress calls trigger onProgressChanged, but
     * userTouching is still false, so no volume is written back.
     */
    private void initVolumeControls() {
        alarmMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        notificationMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        ringerMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        systemMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        voiceCallMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

        int alarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        int media = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int notification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int ringer = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int system = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        int voiceCall = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        alarmSeekBar.setMax(alarmMaxVolume);
        mediaSeekBar.setMax(mediaMaxVolume);
        notificationSeekBar.setMax(notificationMaxVolume);
        ringerSeekBar.setMax(ringerMaxVolume);
        systemSeekBar.setMax(systemMaxVolume);
        voiceCallSeekBar.setMax(voiceCallMaxVolume);

        alarmSeekBar.setProgress(alarm);
        mediaSeekBar.setProgress(media);
        notificationSeekBar.setProgress(notification);
        ringerSeekBar.setProgress(ringer);
        systemSeekBar.setProgress(system);
        voiceCallSeekBar.setProgress(voiceCall);

        alarmVolumeText.setText(getResources().getString(R.string.alarm_volume) + " (" + alarm + "/" + alarmMaxVolume + ")");
        mediaVolumeText.setText(getResources().getString(R.string.media_volume) + " (" + media + "/" + mediaMaxVolume + ")");
        notificationVolumeText.setText(getResources().getString(R.string.notification_volume) + " (" + notification + "/" + notificationMaxVolume + ")");
        ringerVolumeText.setText(getResources().getString(R.string.ringer_volume) + " (" + ringer + "/" + ringerMaxVolume + ")");
        systemVolumeText.setText(getResources().getString(R.string.system_volume) + " (" + system + "/" + systemMaxVolume + ")");
        voiceCallVolumeText.setText(getResources().getString(R.string.voice_call_volume) + " (" + voiceCall + "/" + voiceCallMaxVolume + ")");
    }

    private void initAudioManager() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Clears the four AdManager readiness flags before closing, then removes the task from recents
     * instead of only finishing this activity.
     */
    @Override
    public void onBackPressed() {
        AdManager.unityInitStarted = false;
        AdManager.unityDisabled = false;
        AdManager.interstitialReady = false;
        AdManager.unityAdReady = false;
        finishAndRemoveTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_manager_home);
        Appnext.init(this);

        prefs = PrefStore.getInstance(this);

        bindViews();
        initAudioManager();
        setListeners();
        initVolumeControls();
        loadInterstitialIfSignedUp();
        requestConsentInfo();


        // Before setup is done, a one-time guide points at vaultTrigger and is dismissed by
        // tapping that view; otherwise an interstitial is loaded here.
        if (!prefs.getBoolean(PrefStore.KEY_SIGNUP_DONE, false)) {
            new smartdevelop.ir.eram.showcaseviewlib.GuideView.Builder(this).setTitle("Open Vault")
                    .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center)
                    .setContentText("Long press on \"Audio Manager\" to open vault (This message display first time only)")
                    .setDismissType(smartdevelop.ir.eram.showcaseviewlib.config.DismissType.targetView).setTargetView(vaultTrigger).build().show();
        } else {
            AdManager.loadInterstitialAd(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true in every case, so the long press is always consumed, even for other views.
        if (v.getId() == R.id.llAudioManagerHomeToolTipTargetView) {
            if (!prefs.getBoolean(PrefStore.KEY_SIGNUP_DONE, false)) {
                showPasscodeDialog();
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (userTouching) {
                if (seekBar == alarmSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
                    alarmVolumeText.setText(getResources().getString(R.string.alarm_volume) + " (" + progress + "/" + alarmMaxVolume + ")");
                } else if (seekBar == mediaSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    mediaVolumeText.setText(getResources().getString(R.string.media_volume) + " (" + progress + "/" + mediaMaxVolume + ")");
                } else if (seekBar == notificationSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
                    notificationVolumeText.setText(getResources().getString(R.string.notification_volume) + " (" + progress + "/" + notificationMaxVolume + ")");
                } else if (seekBar == ringerSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                    ringerVolumeText.setText(getResources().getString(R.string.ringer_volume) + " (" + progress + "/" + ringerMaxVolume + ")");
                } else if (seekBar == systemSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                    systemVolumeText.setText(getResources().getString(R.string.system_volume) + " (" + progress + "/" + systemMaxVolume + ")");
                } else if (seekBar == voiceCallSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
                    voiceCallVolumeText.setText(getResources().getString(R.string.voice_call_volume) + " (" + progress + "/" + voiceCallMaxVolume + ")");
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN sets the flag; nothing here clears it again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Seeker touch code
            userTouching = true;
        }

        // If user touch the progressbar then user is touching the seeker.
        // Then return false to allow to the seekbar to handle its own touch on the progressbar.
        return false;
    }

    /**
     * Shows the loaded form only while consent status is REQUIRED; every other status, a dismissal
     * with any status, and a load failure all just hide the loading dialog.
     */
    public void showConsentForm() {
        UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentForm form) {
                consentForm = form;
                if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                    consentForm.show(AudioManagerActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                hideLoadingDialog();
                            } else {
                                hideLoadingDialog();
                            }
                        }
                    });
                } else {
                    hideLoadingDialog();
                }
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(FormError formError) {
                hideLoadingDialog();
            }
        });
    }
}
