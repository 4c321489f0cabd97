package app.contract;

import android.content.Context;
import android.content.Intent;

import g4.d_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import q3.j_2;
import q3.n_2;

import r3.d0_2;
import r3.h_2;

public final class RequestMultiplePermissionsContract extends ResultContract {
   public static final RequestMultiplePermissionsContract.Companion Companion = new RequestMultiplePermissionsContract.Companion();

   public Intent createIntentForPermissions(Context context, String[] input) {
      return Companion.createRequestIntent(input);
   }

   // A result is available immediately only when every permission is already granted.
   public ResultContract.SynchronousResult buildSynchronousResult(Context context, String[] input) {
      // Empty input yields a result at once and nothing is launched.
      if (input.length == 0) {
         return new ResultContract.SynchronousResult(d0_2.g());
      }

      boolean allGranted = true;
      for (String permission : input) {
         // Any permission with a non-zero answer stops the scan, and the null result means the
         // request Intent must be launched.
         if (androidx.core.content.a_2.a(context, permission) != 0) {
            allGranted = false;
            break;
         }
      }

      ResultContract.SynchronousResult result;
      if (allGranted) {
         int capacity = d_2.a(d0_2.d(input.length), 16);
         Map map = new LinkedHashMap<>(capacity);
         for (String permission : input) {
            // Every entry is TRUE. LinkedHashMap keeps the input order, and a duplicate permission
            // becomes one key.
            j_2 pair = n_2.a(permission, Boolean.TRUE);
            map.put(pair.c(), pair.d());
         }
         result = new ResultContract.SynchronousResult(map);
      } else {
         result = null;
      }

      return result;
   }

   @Override
   public Map parseResult(int resultCode, Intent intent) {
      // -1 is Activity.RESULT_OK. Any other code, a missing Intent or either missing array gives
      // d0_2.g().
      if (resultCode != -1) {
         return d0_2.g();
      }
      if (intent == null) {
         return d0_2.g();
      }
      String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
      int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
      if (grantResults != null && permissions != null) {
         Collection granted = new ArrayList<>(grantResults.length);
         for (int grantResult : grantResults) {
            // 0 is PackageManager.PERMISSION_GRANTED, so each flag is true only for a granted
            // permission.
            granted.add(grantResult == 0);
         }
         // Permissions and flags are passed in the same order, so each flag lines up with the
         // permission at its index.
         return d0_2.l((Iterable) r3.n_2.B((Iterable) h_2.p(permissions), granted));
      }
      return d0_2.g();
   }

   @Override
   public Intent createIntent(Context context, Object input) {
      return createIntentForPermissions(context, (String[]) input);
   }

   @Override
   public ResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
      return buildSynchronousResult(context, (String[]) input);
   }

   public static final class Companion {
      private Companion() {
      }

      public final Intent createRequestIntent(String[] input) {
         // The extra key must match the one parseResult reads back.
         Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
         return intent;
      }
   }
}
