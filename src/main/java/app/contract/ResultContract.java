/*
 * Base for contracts that turn an input into an Intent, may answer without launching it, and turn
 * the returned code and Intent into an output. Inputs and outputs are plain Objects that
 * subclasses cast.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

public abstract class ResultContract {
   public abstract Intent createIntent(Context context, Object input);

   // By default no result is available without launching the intent.
   public SynchronousResult getSynchronousResult(Context context, Object input) {
      return null;
   }

   public abstract Object parseResult(int resultCode, Intent intent);

   /**
    * Holds a value that is ready before any launch.
    */
   public static final class SynchronousResult {
      private final Object value;

      public SynchronousResult(Object value) {
         this.value = value;
      }

      public final Object getValue() {
         return this.value;
      }
   }
}
