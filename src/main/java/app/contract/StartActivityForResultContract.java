/*
 * Launches an Intent supplied by the caller, unchanged, and wraps the returned code and Intent in
 * an ActivityResult. There is no getSynchronousResult override, so the base method returns null
 * and the Intent is always launched.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class StartActivityForResultContract extends ResultContract {
   public static final StartActivityForResultContract.Companion Companion = new StartActivityForResultContract.Companion();

   @Override
   public Intent createIntent(Context context, Object input) {
      // Input that is not an Intent throws ClassCastException.
      return passThroughIntent(context, (Intent) input);
   }

   public Intent passThroughIntent(Context context, Intent input) {
      return input;
   }

   @Override
   public ActivityResult parseResult(int resultCode, Intent intent) {
      return new ActivityResult(resultCode, intent);
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
