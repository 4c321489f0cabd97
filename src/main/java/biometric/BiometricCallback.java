package biometric;

import androidx.biometric.BiometricPrompt;

/**
 * What BiometricHelper reports about one authentication.
 */
public interface BiometricCallback {

    void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result);

    // Called when the prompt is about to show.
    void onStart();

    // A biometric was read but not recognised; the prompt stays open.
    void onFailure();

    void onError(int errorCode, CharSequence errString);

    // androidx.biometric hands no help messages to its client, so the helper never calls this.
    void onHelp();

    // The prompt was closed by the user or by cancelAuthentication.
    void onCancel();
}
