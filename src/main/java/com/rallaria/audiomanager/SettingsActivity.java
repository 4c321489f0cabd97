/*
 * Runs a settings screen made of a main list and three sub-lists (general, media, other), where
 * only one of these is shown at a time and back or toolbar-home returns from a sub-list to the
 * main list. The activity is the click listener for every row and dispatches on view id to dialogs
 * and actions that read and write values in the shared PrefStore instance. The real and fake
 * passcode dialogs share the passcodeDialog field and the two input fields, so each save method
 * reads the inputs of whichever of those dialogs was opened last. onCreate binds views, loads
 * preferences and then attaches listeners, in that order.
 */
package com.rallaria.audiomanager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;

import java.util.Arrays;
import java.util.List;

import app.media.AdManager;
import app.media.PrefStore;

/**
 * Implements View.OnClickListener so one onClick method serves every row; the finger lock switch
 * has its own change listener.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set as the support action bar in initViews, so its home button reaches
     * onOptionsItemSelected.
     */
    Toolbar toolbar;
    /**
     * Tappable rows; each is registered with this activity in setListeners and recognised by its
     * view id in onClick.
     */
    RelativeLayout fingerLockLayout, changePasscodeLayout, fakePasscodeLayout, slideDurationLayout,
            rateUsLayout, shareAppLayout, privacyPolicyLayout, clearVideoPlayerLayout,
            slideAnimLayout, securityQuestionLayout, checkUpdateLayout;
    /**
     * Mirrors the FINGER_LOCK preference; loadSettings sets it before its listener exists, so
     * restoring the saved state runs no biometric check.
     */
    Switch fingerLockSwitch;
    PrefStore prefs;
    /**
     * Shared by the change passcode and fake passcode dialogs; the save and cancel handlers
     * dismiss whichever one was created last.
     */
    AlertDialog passcodeDialog;

    /**
     * Rebound to the inputs of each newly inflated passcode dialog, and read by savePasscode and
     * saveFakePasscode.
     */
    EditText newPasscodeInput, confirmPasscodeInput;
    /**
     * Pending choices in the slideshow dialogs; loaded from preferences when a dialog opens and
     * written back only when OK is pressed.
     */
    int slideDurationIndex, slideAnimIndex;
    LinearLayout mainSettingsLayout, generalSettingsLayout, mediaSettingsLayout, otherSettingsLayout;
    RelativeLayout generalLayout, mediaLayout, otherLayout;
    /**
     * View id of the category row last opened, or 0 before any was opened; showMainSettings uses
     * it to know which sub-list to hide.
     */
    int selectedCategory;

    /**
     * Needs setContentView to have run first, since every lookup searches the activity's current
     * layout.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbarSetting);
        setSupportActionBar(toolbar);
        fingerLockLayout = findViewById(R.id.rlFingerLock);
        changePasscodeLayout = findViewById(R.id.rlChangePasscode);
        fakePasscodeLayout = findViewById(R.id.rlSetFakePasscode);
        slideDurationLayout = findViewById(R.id.rlChangeSlideShowDuration);
        slideAnimLayout = findViewById(R.id.rlChangeSlideShowAnim);
        rateUsLayout = findViewById(R.id.rlRateUs);
        shareAppLayout = findViewById(R.id.rlShareApp);
        fingerLockSwitch = findViewById(R.id.swFingerLock);
        privacyPolicyLayout = findViewById(R.id.rlPrivacyPolicy);
        clearVideoPlayerLayout = findViewById(R.id.rlClearDefaulVideoPlayer);

        mainSettingsLayout = findViewById(R.id.llActivitySettingMain);


        generalSettingsLayout = findViewById(R.id.llGeneralSettings);
        mediaSettingsLayout = findViewById(R.id.llMediaSettings);
        otherSettingsLayout = findViewById(R.id.llOtherSettings);

        checkUpdateLayout = findViewById(R.id.rlCheckForUpdate);

        generalLayout = findViewById(R.id.rlGeneral);
        mediaLayout = findViewById(R.id.rlMedia);
        otherLayout = findViewById(R.id.rlOther);

        securityQuestionLayout = findViewById(R.id.rlSecurityQue);
    }

    /**
     * Checks run in order and the first failure only shows an alert, leaving the dialog open so
     * the user can correct the entry.
     */
    private void saveFakePasscode() {
        if (newPasscodeInput.getText().toString().trim().isEmpty()) {
            AdManager.alert(this, "Enter fake passcode");
        } else if (confirmPasscodeInput.getText().toString().trim().isEmpty()) {
            AdManager.alert(this, "Enter confirm passcode");
        } else if (newPasscodeInput.getText().toString().trim().length() <= 3 || confirmPasscodeInput.getText().toString().trim().length() <= 3) {
            AdManager.alert(this, "Enter minimum 4 digit");
        } else if (!newPasscodeInput.getText().toString().trim().equalsIgnoreCase(confirmPasscodeInput.getText().toString().trim())) {
            AdManager.alert(this, "Fake Passcodes are not matched");
        } else {

            // Neither passcode may be the other one or its leading digits
            String realPasscode = prefs.getString(PrefStore.PASSCODE, "null");
            String newFakePasscode = newPasscodeInput.getText().toString().trim();
            // The real passcode is cut to the fake one's length when longer; with real 123456 and
            // fake 1234 it becomes 1234, which matches and is rejected.
            if (newFakePasscode.length() < realPasscode.length()) {
                realPasscode = realPasscode.substring(0, newFakePasscode.length());
            }
            // With real 1234 and fake 12345 nothing is cut, but 12345 starts with 1234 and is
            // rejected; real 1234 and fake 5678 passes all three tests and is saved.
            if (newPasscodeInput.getText().toString().trim().equals(prefs.getString(PrefStore.PASSCODE, "null")) ||
                    newPasscodeInput.getText().toString().trim().equals(realPasscode) || newFakePasscode.startsWith(realPasscode)) {
                // The input dialog is closed before the warning appears, so the user must reopen
                // it to try again.
                passcodeDialog.dismiss();
                showSamePasscodeDialog();
            } else {
                passcodeDialog.dismiss();
                // Read before the new value is written so the alert can say whether an existing
                // fake passcode was replaced or a first one was stored.
                String oldFakePasscode = prefs.getString(PrefStore.FAKE_PASSCODE, "");
                prefs.putString(PrefStore.FAKE_PASSCODE, newPasscodeInput.getText().toString().trim());
                if (!oldFakePasscode.equalsIgnoreCase("")) {
                    AdManager.alert(this, "Fake Passcode changed");
                } else {
                    AdManager.alert(this, "Fake Passcode saved");
                }
            }


        }
    }

    /**
     * Same validation order as saveFakePasscode, then checks the new real passcode against the
     * stored fake one.
     */
    private void savePasscode() {
        if (newPasscodeInput.getText().toString().trim().isEmpty()) {
            AdManager.alert(this, "Enter new passcode");
        } else if (confirmPasscodeInput.getText().toString().trim().isEmpty()) {
            AdManager.alert(this, "Enter confirm passcode");
        } else if (newPasscodeInput.getText().toString().trim().length() <= 3 || confirmPasscodeInput.getText().toString().trim().length() <= 3) {
            AdManager.alert(this, "Enter minimum 4 digit");
        } else if (!newPasscodeInput.getText().toString().trim().equalsIgnoreCase(confirmPasscodeInput.getText().toString().trim())) {
            AdManager.alert(this, "Passcodes are not matched");
        } else {
            String newPasscode = newPasscodeInput.getText().toString().trim();
            // Falls back to the text null when no fake passcode is stored, so the checks below
            // still have a string to compare.
            String fakePasscode = prefs.getString(PrefStore.FAKE_PASSCODE, "null");
            // The new passcode is cut to the fake one's length when longer; with fake 1234 and new
            // 123456 it becomes 1234 and is rejected.
            if (newPasscode.length() > fakePasscode.length()) {
                newPasscode = newPasscode.substring(0, fakePasscode.length());
            }

            // With fake 123456 and new 1234 nothing is cut, but the fake starts with 1234 and is
            // rejected; new 5678 against fake 1234 is saved.
            if (newPasscodeInput.getText().toString().trim().equals(prefs.getString(PrefStore.FAKE_PASSCODE, "null"))
                    || newPasscode.equals(fakePasscode) || fakePasscode.startsWith(newPasscode)) {
                passcodeDialog.dismiss();
                showSamePasscodeDialog();
            } else {
                passcodeDialog.dismiss();
                prefs.putString(PrefStore.PASSCODE, newPasscodeInput.getText().toString().trim());
                AdManager.alert(this, "Passcode changed");
            }


        }
    }

    /**
     * Opens the policy page through an ACTION_VIEW intent; if no activity handles it, a second
     * intent without the flags is tried.
     */
    private void openPrivacyPolicy() {
        Uri uri = Uri.parse("https://docs.example/privacy-policy");
        Intent privacyPolicy = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the opened page off the back stack once left, and NEW_DOCUMENT with
        // MULTIPLE_TASK starts it in a task of its own.
        privacyPolicy.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(privacyPolicy);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://docs.example/privacy-policy")));
        }
    }

    /**
     * Starts from the general list so that, while selectedCategory is still 0, the general list is
     * the one hidden.
     */
    private void showMainSettings() {
        LinearLayout secondaryLayout = generalSettingsLayout;
        if (selectedCategory == R.id.rlGeneral) {
            secondaryLayout = generalSettingsLayout;

        } else if (selectedCategory == R.id.rlMedia) {
            secondaryLayout = mediaSettingsLayout;

        } else if (selectedCategory == R.id.rlOther) {
            secondaryLayout = otherSettingsLayout;
        }
        // Hiding the sub-list before showing the main list keeps only one of them visible at a
        // time.
        secondaryLayout.setVisibility(View.GONE);
        mainSettingsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requires initViews to have filled every field, or the calls below throw on a null view.
     */
    private void setListeners() {
        generalLayout.setOnClickListener(this);
        mediaLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        fingerLockLayout.setOnClickListener(this);
        changePasscodeLayout.setOnClickListener(this);
        fakePasscodeLayout.setOnClickListener(this);
        slideDurationLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        clearVideoPlayerLayout.setOnClickListener(this);
        slideAnimLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);

        securityQuestionLayout.setOnClickListener(this);

        // The finger lock option is only offered on Android 9 (API 28) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            fingerLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Asks whether weak biometrics or the device credential can be used; the
                    // result code decides whether the new switch state is kept.
                    int error = BiometricManager.from(SettingsActivity.this).canAuthenticate(
                            BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
                    switch (error) {
                        // Unchecking from inside the listener fires it again with isChecked false;
                        // that second pass unchecks an unchecked switch, which CompoundButton does
                        // not report, so the chain ends.
                        case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                            fingerLockSwitch.setChecked(false);
                            AdManager.alert(SettingsActivity.this, "Hardware not available");
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                            fingerLockSwitch.setChecked(false);
                            AdManager.showMessage(SettingsActivity.this, "Please first add your finger from your phone setting");
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                            fingerLockSwitch.setChecked(false);
                            AdManager.alert(SettingsActivity.this, "No hardware found");
                            break;
                        // Only when authentication is available is the switch state written to
                        // FINGER_LOCK; any code not handled here leaves both switch and preference
                        // as they are.
                        case BiometricManager.BIOMETRIC_SUCCESS:
                            if (isChecked) {
                                prefs.putBoolean(PrefStore.FINGER_LOCK, true);
                            } else {
                                prefs.putBoolean(PrefStore.FINGER_LOCK, false);
                            }
                            break;
                    }

                }
            });
        } else {
            // On older versions the whole row is removed from the layout, so the switch cannot be
            // reached.
            fingerLockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tries the market scheme first so a store app handles it; with no such app the web store page
     * is opened instead.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // The fallback carries none of the flags above and opens in the default way.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Assigned in showSecurityQuestionDialog after the button listeners are set; they read it only
     * when clicked, by which time it holds the dialog.
     */
    AlertDialog securityDialog;

    /**
     * Builds a bottom-placed dialog with a question spinner and answer field, prefilled from
     * stored values when a question was saved before.
     */
    private void showSecurityQuestionDialog() {

        String orgQue = prefs.getString(PrefStore.SECURITY_QUESTION, "");
        String orgAns = prefs.getString(PrefStore.SECURITY_ANSWER, "");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_security_que, null);
        builder.setView(dialogView);
        final Spinner spinner = dialogView.findViewById(R.id.spinner);
        final EditText answerInput = dialogView.findViewById(R.id.edtSecurityAnswer);
        final TextView saveTxt = dialogView.findViewById(R.id.tvSecuritySave);
        TextView skipTxt = dialogView.findViewById(R.id.tvSecuritySkip);
        skipTxt.setText("CANCEL");
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.arrQueList,
                R.layout.spinner_textview);

        spinner.setAdapter(adapter);

        // The default null tells whether a question was ever stored; only then is the spinner
        // moved to the matching entry and the old answer restored.
        if (!prefs.getString(PrefStore.SECURITY_QUESTION, "null").equalsIgnoreCase("null")) {
            List<String> list = Arrays.asList(getResources().getStringArray(R.array.arrQueList));
            // Matches ignoring case and stops at the first hit; if the stored question is not in
            // the array, the spinner keeps its default position.
            for (int i = 0; i < list.size(); i++) {
                if (orgQue.equalsIgnoreCase(list.get(i))) {
                    spinner.setSelection(i);
                    break;
                }

            }
            answerInput.setText(orgAns);
            // Puts the cursor after the restored answer.
            answerInput.setSelection(answerInput.getText().toString().length());
        }
        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is refused, so the first array entry serves as a prompt rather than a
                // real question.
                if (spinner.getSelectedItemPosition() == 0) {
                    AdManager.alert(SettingsActivity.this, "Please select quetion");
                } else if (answerInput.getText().toString().trim().length() < 1) {
                    AdManager.alert(SettingsActivity.this, "Please enter Answer");
                } else {
                    // Dismiss failures are ignored so the values below are still saved.
                    try {
                        securityDialog.dismiss();
                    } catch (Exception exp) {
                    }

                    // All whitespace is removed, not just the ends; an answer of my dog is stored
                    // as mydog.
                    String answer = answerInput.getText().toString().trim().replaceAll("\\s", "");
                    prefs.putString(PrefStore.SECURITY_QUESTION, spinner.getSelectedItem().toString());
                    prefs.putString(PrefStore.SECURITY_ANSWER, answer);
                    AdManager.alert(SettingsActivity.this, "Saved");
                }
            }
        });
        skipTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    securityDialog.dismiss();
                } catch (Exception exp) {
                }
            }
        });
        // The window is adjusted after create, since the builder does not create the window until
        // then.
        securityDialog = builder.create();
        Window window = securityDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        securityDialog.setCancelable(true);
        securityDialog.setCanceledOnTouchOutside(true);
        securityDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The 500 ms delay gives the shown dialog time to settle before the answer field
                // takes focus and the keyboard is requested; failures here are ignored.
                try {
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            answerInput.callOnClick();
                            answerInput.requestFocus();
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 500);
                } catch (Exception exp) {

                }

            }
        });
        securityDialog.show();

    }

    /**
     * The stored value is the position in the effects list, 0 for Default up to 4 for Cube, and
     * defaults to 1 (Zoom) when unset.
     */
    private void showSlideAnimDialog() {
        slideAnimIndex = prefs.getInt(PrefStore.SLIDESHOW_ANIMATION, 1);
        String[] animEffects = {"Default", "Zoom", "Slide", "Flip", "Cube"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);

        // Tapping an entry only updates the field; nothing is stored until OK.
        builder.setSingleChoiceItems(animEffects, slideAnimIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                slideAnimIndex = index;
            }
        });

        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes the last tapped position; if nothing was tapped this is the value that
                // was loaded.
                prefs.putInt(PrefStore.SLIDESHOW_ANIMATION, slideAnimIndex);
            }
        });
        // Cancel stores nothing; the field may keep an unsaved choice, but the next open reloads
        // it from preferences.
        builder.setNegativeButton("cancel", null);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
    }

    /**
     * Same pattern as the animation dialog; the stored value is the list position, 0 for 2 seconds
     * up to 4 for 10 seconds, defaulting to 0.
     */
    private void showSlideDurationDialog() {
        slideDurationIndex = prefs.getInt(PrefStore.SLIDESHOW_DURATION, 0);
        String[] durations = {"2 Seconds", "4 Seconds", "6 Seconds", "8 Seconds", "10 Seconds"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);

        builder.setSingleChoiceItems(durations, slideDurationIndex, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int index) {
                slideDurationIndex = index;
            }
        });

        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.putInt(PrefStore.SLIDESHOW_DURATION, slideDurationIndex);
            }
        });
        builder.setNegativeButton("cancel", null);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
    }

    /**
     * Builds a plain text message ending in the store link for this package and offers it through
     * the system chooser; any exception while starting it is ignored.
     */
    private void shareApp() {
        String msg = "Audio Manager - Hide photos,videos\n\n";
        msg += "Download now!! \n\n";
        msg += "https://play.google.com/store/apps/details?id=" + getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(intent, "Share With"));
        } catch (Exception exp) {

        }
    }

    /**
     * Inflates the shared passcode layout, rebinds the input fields to it, and wires submit to
     * saveFakePasscode.
     */
    private void showFakePasscodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_passcode, null);
        newPasscodeInput = dialogLayout.findViewById(R.id.edtDialogPasscodeNew);
        confirmPasscodeInput = dialogLayout.findViewById(R.id.edtDialogPasscodeConfirm);

        // The message shows the current fake passcode when one is stored, otherwise an explanation
        // of what the fake passcode does.
        if (!prefs.getString(PrefStore.FAKE_PASSCODE, "").equalsIgnoreCase("")) {
            builder.setMessage("Current fake passcode: " + prefs.getString(PrefStore.FAKE_PASSCODE, ""));
        } else {
            builder.setMessage("(If you login with fake passcode it will display empty vault.)");
        }

        newPasscodeInput.setHint("Enter fake passcode");
        confirmPasscodeInput.setHint("confirm fake passcode");

        TextView okTxt = dialogLayout.findViewById(R.id.tvDialogPasscodeSubmit);
        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFakePasscode();
            }
        });
        TextView cancelTxt = dialogLayout.findViewById(R.id.tvDialogPasscodeCancel);
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passcodeDialog.dismiss();
            }
        });

        builder.setView(dialogLayout);
        passcodeDialog = builder.create();
        passcodeDialog = builder.create();
        Window window = passcodeDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // As in the security dialog, the first field is focused and the keyboard requested 500 ms
        // after showing.
        passcodeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            newPasscodeInput.callOnClick();
                            newPasscodeInput.requestFocus();
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(newPasscodeInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 500);
                } catch (Exception exp) {

                }

            }
        });
        passcodeDialog.show();
    }

    /**
     * The three show methods leave selectedCategory to onClick, which sets it before calling them.
     */
    private void showGeneralSettings() {
        mainSettingsLayout.setVisibility(View.GONE);
        generalSettingsLayout.setVisibility(View.VISIBLE);
    }

    private void showMediaSettings() {
        mainSettingsLayout.setVisibility(View.GONE);
        mediaSettingsLayout.setVisibility(View.VISIBLE);
    }

    private void showOtherSettings() {
        mainSettingsLayout.setVisibility(View.GONE);
        otherSettingsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same layout and field binding as the fake passcode dialog, but submit runs savePasscode and
     * the message shows the current real passcode.
     */
    private void showChangePasscodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.DialogSlideAnim);

        builder.setMessage("Current passcode: " + prefs.getString(PrefStore.PASSCODE, ""));
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_passcode, null);
        newPasscodeInput = dialogLayout.findViewById(R.id.edtDialogPasscodeNew);
        confirmPasscodeInput = dialogLayout.findViewById(R.id.edtDialogPasscodeConfirm);
        TextView okTxt = dialogLayout.findViewById(R.id.tvDialogPasscodeSubmit);
        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePasscode();
            }
        });
        TextView cancelTxt = dialogLayout.findViewById(R.id.tvDialogPasscodeCancel);
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passcodeDialog.dismiss();
            }
        });
        builder.setView(dialogLayout);
        passcodeDialog = builder.create();
        Window window = passcodeDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        passcodeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            newPasscodeInput.callOnClick();
                            newPasscodeInput.requestFocus();
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(newPasscodeInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 500);
                } catch (Exception exp) {

                }

            }
        });
        passcodeDialog.show();
    }

    /**
     * Shown after a rejected save, once the passcode dialog has been dismissed.
     */
    private void showSamePasscodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Real and fake passcode are same, please enter diffrent passcode.");
        builder.setPositiveButton("OK",null);
        builder.create().show();
    }

    /**
     * Must run before setListeners, because the listeners use prefs and the switch must be set
     * before its change listener exists.
     */
    private void loadSettings() {
        prefs = PrefStore.getInstance(this);
        fingerLockSwitch.setChecked(prefs.getBoolean(PrefStore.FINGER_LOCK, false));
    }

    /**
     * While any sub-list is visible, back returns to the main list instead of leaving the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (generalSettingsLayout.getVisibility() != View.VISIBLE
                && mediaSettingsLayout.getVisibility() != View.VISIBLE
                && otherSettingsLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            showMainSettings();
        }

    }

    /**
     * Dispatches on the clicked view's id; an id with no branch does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the row flips the switch, which runs the switch's change listener and so the
        // same biometric check.
        if (id == R.id.rlFingerLock) {
            if (fingerLockSwitch.isChecked()) {
                fingerLockSwitch.setChecked(false);
            } else {
                fingerLockSwitch.setChecked(true);
            }
        } else if (id == R.id.rlChangePasscode) {
            showChangePasscodeDialog();
        } else if (id == R.id.rlSetFakePasscode) {
            showFakePasscodeDialog();
        } else if (id == R.id.rlChangeSlideShowDuration) {
            showSlideDurationDialog();
        } else if (id == R.id.rlChangeSlideShowAnim) {
            showSlideAnimDialog();
        } else if (id == R.id.rlRateUs) {
            rateApp();
        } else if (id == R.id.rlShareApp) {
            shareApp();
        } else if (id == R.id.rlPrivacyPolicy) {
            openPrivacyPolicy();
        } else if (id == R.id.rlClearDefaulVideoPlayer) {
            // Stores the value 2 under DEFAULT_VIDEO_PLAYER and confirms with an alert.
            prefs.putInt(PrefStore.DEFAULT_VIDEO_PLAYER, 2);
            AdManager.alert(this, "Cleared");
        } else if (id == R.id.rlGeneral) {
            // The category is recorded before its list is shown, so back and home know which list
            // to hide.
            selectedCategory = R.id.rlGeneral;
            showGeneralSettings();
        } else if (id == R.id.rlMedia) {
            selectedCategory = R.id.rlMedia;
            showMediaSettings();
        } else if (id == R.id.rlOther) {
            selectedCategory = R.id.rlOther;
            showOtherSettings();
        } else if (id == R.id.rlCheckForUpdate) {
            rateApp();
        } else if (id == R.id.rlSecurityQue) {
            showSecurityQuestionDialog();
        }
    }

    /**
     * Layout, view binding, preference loading and listener setup must run in this order, as each
     * step uses what the previous one set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        loadSettings();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home is handled like back, so in a sub-list it returns to the main list; the superclass
        // still receives the item.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
