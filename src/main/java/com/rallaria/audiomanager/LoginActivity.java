/*
 * Runs the passcode keypad screen that unlocks the vault with a real passcode, a separate fake
 * passcode or biometrics. Each digit press appends to the entered code and checks it at once
 * against both stored codes, so there is no submit step. A match sets the static
 * AdManager.fakeMode flag and opens VaultActivity. A help button, shown only when a security
 * question is stored, leads from an answer check to a dialog that replaces the real passcode. Both
 * dialogs share the dialog field.
 */
package com.rallaria.audiomanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;

import biometric.BiometricCallback;
import biometric.BiometricHelper;
import app.media.AdManager;
import app.media.PrefStore;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    FrameLayout number1Pad;
    FrameLayout number2Pad;
    FrameLayout number3Pad;
    FrameLayout number4Pad;
    FrameLayout number5Pad;
    FrameLayout number6Pad;
    FrameLayout number7Pad;
    FrameLayout number8Pad;
    FrameLayout number9Pad;
    FrameLayout number0Pad;
    FrameLayout deletePad;
    FrameLayout helpButton;

    TextView passwordText;
    TextView hintText;

    PrefStore prefs;

    /**
     * Loaded from prefs in initialize; an empty value can never match, because verifyPasscode only
     * runs after a digit has been appended.
     */
    String realPasscode = "";
    /**
     * Grows by one digit per key press and shrinks only through the delete key. It has no length
     * cap and is not cleared on a mismatch.
     */
    String enteredPasscode = "";
    String fakePasscode = "";

    /**
     * Holds whichever dialog was created last, recovery or change passcode; the cancel and submit
     * handlers dismiss through this field.
     */
    AlertDialog dialog;

    EditText newPasscodeInput;
    EditText confirmPasscodeInput;

    /**
     * Must run before initialize, which reads helpButton, and before setKeypadListeners, which
     * would otherwise hit null views.
     */
    private void bindViews() {
        number1Pad = findViewById(R.id.frameLayout_number1);
        number2Pad = findViewById(R.id.frameLayout_number2);
        number3Pad = findViewById(R.id.frameLayout_number3);
        number4Pad = findViewById(R.id.frameLayout_number4);
        number5Pad = findViewById(R.id.frameLayout_number5);
        number6Pad = findViewById(R.id.frameLayout_number6);
        number7Pad = findViewById(R.id.frameLayout_number7);
        number8Pad = findViewById(R.id.frameLayout_number8);
        number9Pad = findViewById(R.id.frameLayout_number9);
        number0Pad = findViewById(R.id.frameLayout_number0);

        deletePad = findViewById(R.id.frameLayout_deletePin);
        passwordText = findViewById(R.id.tvLoginPassword);
        hintText = findViewById(R.id.tvLoginHint);

        helpButton = findViewById(R.id.frameLayout_help);
    }

    /**
     * Validates the change-passcode dialog: both fields non-empty, each at least 4 characters
     * after trimming, and equal ignoring case. The new code must also not clash with the fake code
     * as a prefix either way. Because verifyPasscode fires on every digit, a code that is a prefix
     * of the other would match first and leave the longer one unreachable.
     */
    private void changePasscode() {
        if (!newPasscodeInput.getText().toString().trim().isEmpty()) {
            if (!confirmPasscodeInput.getText().toString().trim().isEmpty()) {
                if (newPasscodeInput.getText().toString().trim().length() > 3 && confirmPasscodeInput.getText().toString().trim().length() > 3) {
                    if(newPasscodeInput.getText().toString().trim().equalsIgnoreCase(confirmPasscodeInput.getText().toString().trim()))
                    {
                        // This local shadows the realPasscode field; it is only a truncated copy
                        // for the prefix test, and the field is refreshed from prefs below.
                        String realPasscode = newPasscodeInput.getText().toString().trim();
                        // Falls back to the literal "null" when no fake code is stored, so the
                        // comparisons below run against that four-character string.
                        String fakePassword = prefs.getString(PrefStore.KEY_FAKE_PASSCODE, "null");
                        // Example: fake "1234", new "123456" is cut to "1234", equals the fake and
                        // is rejected. Fake "123456", new "1234" fails the startsWith test
                        // instead.
                        if(realPasscode.length() > fakePassword.length())
                        {
                            realPasscode = realPasscode.substring(0, fakePassword.length());
                        }
                        if(!newPasscodeInput.getText().toString().trim().equals(fakePassword) && !realPasscode.equals(fakePassword) && !fakePassword.startsWith(realPasscode))
                        {
                            dialog.dismiss();
                            // The untruncated new code is what gets stored.
                            prefs.putString(PrefStore.KEY_PASSCODE, newPasscodeInput.getText().toString().trim());
                            AdManager.showShortToast(this, "Passcode Changed");
                            // Keeps the in-memory field in step with prefs so the keypad accepts
                            // the new code without restarting the activity.
                            this.realPasscode = prefs.getString(PrefStore.KEY_PASSCODE, "");
                        }
                        else
                        {
                            dialog.dismiss();
                            showSameCodeWarning();
                        }
                    }
                    else
                    {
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
     * Real passcode wins if both codes were somehow equal. A non-match does nothing, so the user
     * keeps typing or deletes.
     */
    private void verifyPasscode() {
        if (enteredPasscode.equalsIgnoreCase(realPasscode)) {
            AdManager.fakeMode = false;
            openVault();
        } else if (enteredPasscode.equalsIgnoreCase(fakePasscode)) {
            AdManager.fakeMode = true;
            openVault();
        }
    }

    /**
     * Builds the security-question dialog from the stored question. A correct answer swaps it for
     * the change-passcode dialog.
     */
    private void showRecoveryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogSlideAnim);
        builder.setTitle("Passcode Recovery");

        View view = getLayoutInflater().inflate(R.layout.dialog_ask_for_answer, null);

        TextView questionText = view.findViewById(R.id.tvForgotQue);
        EditText answerInput = view.findViewById(R.id.edtForgotAnswer);
        TextView submitButton = view.findViewById(R.id.tvForgotSubmit);
        TextView cancelButton = view.findViewById(R.id.tvForgotCancel);

        questionText.setText(prefs.getString(PrefStore.KEY_QUE, ""));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String correctAnswer = prefs.getString(PrefStore.KEY_ANS, "");
                // All whitespace is stripped from the typed answer before the case-insensitive
                // compare. A stored answer containing spaces could therefore never match.
                String givenAnswer = answerInput.getText().toString().trim().replaceAll("\\s", "");
                // The emptiness check uses the trimmed raw input, not the whitespace-stripped
                // value compared above.
                if (answerInput.getText().toString().trim().length() > 0) {
                    if (correctAnswer.equalsIgnoreCase(givenAnswer)) {
                        try {
                            // Dismissing before showChangePasscodeDialog matters: that call
                            // overwrites the dialog field, and the recovery dialog could no longer
                            // be closed through it.
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        showChangePasscodeDialog();
                    } else {
                        AdManager.showShortToast(LoginActivity.this, "Wrong answer");
                    }
                } else {
                    AdManager.showShortToast(LoginActivity.this, "Enter answer");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        builder.setView(view);
        dialog = builder.create();
        // Anchors the dialog to the bottom of the screen and turns off the dimmed background
        // behind it.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dia) {
                try {
                    // Waits 500 ms after showing so the dialog window is laid out before the field
                    // takes focus and the soft keyboard is requested.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            answerInput.callOnClick();
                            answerInput.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 500);
                } catch (Exception ex) {
                }
            }
        });

        dialog.show();
    }

    private void setKeypadListeners() {
        number1Pad.setOnClickListener(this);
        number2Pad.setOnClickListener(this);
        number3Pad.setOnClickListener(this);
        number4Pad.setOnClickListener(this);
        number5Pad.setOnClickListener(this);
        number6Pad.setOnClickListener(this);
        number7Pad.setOnClickListener(this);
        number8Pad.setOnClickListener(this);
        number9Pad.setOnClickListener(this);
        number0Pad.setOnClickListener(this);
        deletePad.setOnClickListener(this);
    }

    /**
     * Counts real-mode openings toward the like-us prompt unless the never-ask flag is set;
     * fake-mode openings are not counted.
     */
    private void openVault() {
        if (!prefs.getBoolean(PrefStore.KEY_NEVER_ASK_AGAIN, false)) {
            if (!AdManager.fakeMode){
                int counterForLikeUs = prefs.getInt(PrefStore.KEY_COUNTER_FOR_LIKE_US, 0);
                counterForLikeUs = counterForLikeUs + 1;
                prefs.putInt(PrefStore.KEY_COUNTER_FOR_LIKE_US, counterForLikeUs);
            }
        }
        startActivity(new Intent(LoginActivity.this, VaultActivity.class));
        // Finishing removes the login screen from the back stack, so Back from the vault does not
        // return here.
        finish();
    }

    /**
     * Reuses newPasscodeInput and confirmPasscodeInput as fields because changePasscode reads them
     * when submit is pressed.
     */
    private void showChangePasscodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogSlideAnim);
        builder.setTitle("Change Passcode");

        View view = getLayoutInflater().inflate(R.layout.dialog_passcode, null);

        newPasscodeInput = view.findViewById(R.id.edtDialogPasscodeNew);
        confirmPasscodeInput = view.findViewById(R.id.edtDialogPasscodeConfirm);

        // Submit leaves the dialog open on validation errors and shows a toast; it closes only on
        // success or on a fake-code clash.
        TextView submit = view.findViewById(R.id.tvDialogPasscodeSubmit);
        TextView cancel = view.findViewById(R.id.tvDialogPasscodeCancel);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePasscode();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        builder.setView(view);

        dialog = builder.create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        // Same delayed focus and keyboard step as the recovery dialog, aimed at the new-passcode
        // field.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dia) {
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newPasscodeInput.callOnClick();
                            newPasscodeInput.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(newPasscodeInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 500);
                } catch (Exception ex) {

                }
            }
        });

        dialog.show();

    }

    /**
     * Shown after the change dialog is dismissed, so the user must reopen recovery to try another
     * code.
     */
    private void showSameCodeWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Real and fake passcode are same, please enter diffrent passcode.");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    //for biometric
    private BiometricHelper biometricHelper;

    /**
     * Loads both passcodes, starts biometric prompting when enabled, and decides whether the help
     * button is usable.
     */
    private void initialize() {
        prefs = PrefStore.getInstance(this);

        realPasscode = prefs.getString(PrefStore.KEY_PASSCODE, "");
        fakePasscode = prefs.getString(PrefStore.KEY_FAKE_PASSCODE, "");

        //Security biometric authentication
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final boolean isLockEnableFinger = prefs.getBoolean(PrefStore.KEY_FINGER_LOCK, false);
            if (isLockEnableFinger) {
                biometricHelper = new BiometricHelper(LoginActivity.this, new BiometricCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        // Biometric success always opens the real vault, never fake mode.
                        AdManager.fakeMode = false;
                        openVault();
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onError(int errorCode, CharSequence errString) {
                    }

                    @Override
                    public void onHelp() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                biometricHelper.authenticate();
            }
        }

        // The "null" default marks an unset question, compared ignoring case. The help button is
        // then hidden and gets no listener, so it cannot trigger showRecoveryDialog.
        if (prefs.getString(PrefStore.KEY_QUE, "null").equalsIgnoreCase("null")) {
            helpButton.setVisibility(View.INVISIBLE);
        } else {
            helpButton.setOnClickListener(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);


        // Order matters: views are bound first, initialize then reads helpButton, and keypad
        // listeners are attached last.
        bindViews();
        initialize();
        setKeypadListeners();

    }


    /**
     * Handles every keypad cell and the help button. Each digit appends, refreshes the display and
     * immediately tries a match.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frameLayout_number1) {
            enteredPasscode += "1";
            passwordText.setText(enteredPasscode);
            verifyPasscode();
        } else if (id == R.id.frameLayout_number2) {
            enteredPasscode += "2";
            passwordText.setText(enteredPasscode);
            verifyPasscode();
        } else if (id == R.id.frameLayout_number3) {
            enteredPasscode += "3";
            passwordText.setText(enteredPasscode);
            verifyPasscode();
        } else if (id == R.id.frameLayout_number4) {
            enteredPasscode += "4";
            passwordText.setText(enteredPasscode);
            verifyPasscode();
        } else if (id == R.id.frameLayout_number5) {
            enteredPasscode += "5";
            passwordText.setText(enteredPasscode);
            verifyPasscode();
        } else if (id == R.id.frameLayout_number6) {
            enteredPasscode += "6";
            passwordText.setText(enteredPasscode);
            verifyPasscode();
        } else if (id == R.id.frameLayout_number7) {
            enteredPasscode += "7";
            passwordText.setText(enteredPasscode);
            verifyPasscode();
        } else if (id == R.id.frameLayout_number8) {
            enteredPasscode += "8";
            passwordText.setText(enteredPasscode);
            verifyPasscode();
        } else if (id == R.id.frameLayout_number9) {
            enteredPasscode += "9";
            passwordText.setText(enteredPasscode);
            verifyPasscode();
        } else if (id == R.id.frameLayout_number0) {
            enteredPasscode += "0";
            passwordText.setText(enteredPasscode);
            verifyPasscode();
        } else if (id == R.id.frameLayout_deletePin) {
            // Delete on an empty entry is ignored instead of calling substring with a negative
            // end.
            if (enteredPasscode.length() > 0) {
                enteredPasscode = enteredPasscode.substring(0, enteredPasscode.length() - 1);
                passwordText.setText(enteredPasscode);
            }
        } else if (id == R.id.frameLayout_help) {
            showRecoveryDialog();
        }
        // Runs after every click, including help, so the hint shows exactly when nothing has been
        // entered.
        if (enteredPasscode.length() > 0) {
            hintText.setVisibility(View.INVISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // biometricHelper stays null when biometrics are off or the API level is too low, hence
        // the guard. Cancelling stops the prompt when the screen leaves the foreground.
        if (biometricHelper != null) {
            biometricHelper.cancelAuthentication();
        }
    }
}
