/*
 * Builds one BiometricPrompt per helper and forwards its outcomes to the BiometricCallback.
 * authenticate reports onStart and then shows the prompt. Each result goes to exactly one of the
 * callback's methods: success, a failed read, cancel or error.
 */
package biometric;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Unlock with a fingerprint or, as a fallback, the device's screen lock, through androidx.biometric.
 */
public class BiometricHelper {

    BiometricCallback callback;
    BiometricPrompt biometricPrompt;

    public BiometricHelper(FragmentActivity activity, BiometricCallback callback) {
        this.callback = callback;
        // The main executor makes every callback run on the UI thread, so the receiver can touch
        // views directly.
        biometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        BiometricHelper.this.callback.onAuthenticationSucceeded(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        BiometricHelper.this.callback.onFailure();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // User dismissal, a programmatic cancel and the negative button all count
                        // as cancel. Any other code, such as lockout or missing hardware, reaches
                        // onError with the library's message.
                        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                                || errorCode == BiometricPrompt.ERROR_CANCELED
                                || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            BiometricHelper.this.callback.onCancel();
                        } else {
                            BiometricHelper.this.callback.onError(errorCode, errString);
                        }
                    }
                });
    }

    /**
     * The same authenticators that Settings checks before it lets the finger lock be switched on.
     */
    public void authenticate() {
        // With DEVICE_CREDENTIAL allowed, no negative button text may be set, because
        // androidx.biometric's build() rejects that pair.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Unlock vault")
                .setSubtitle("Use your fingerprint to open the vault")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK
                        | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .build();
        callback.onStart();
        biometricPrompt.authenticate(promptInfo);
    }

    public void cancelAuthentication() {
        biometricPrompt.cancelAuthentication();
    }
}
