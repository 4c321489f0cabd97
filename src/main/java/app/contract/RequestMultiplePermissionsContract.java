/*
 * Lets callers ask for several runtime permissions at once and get back a map from each permission
 * name to whether it was granted. The untyped createIntent and getSynchronousResult overrides cast
 * the input to String[] and pass it to the typed methods. The request Intent comes from
 * Companion.createRequestIntent. Its PERMISSIONS extra key is also the key parseResult reads the
 * returned names from.
 */
package app.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestMultiplePermissionsContract extends ResultContract {
   public static final RequestMultiplePermissionsContract.Companion Companion = new RequestMultiplePermissionsContract.Companion();

   public Intent createIntentForPermissions(Context context, String[] input) {
      return Companion.createRequestIntent(input);
   }

   // A result is available immediately only when every permission is already granted.
   public ResultContract.SynchronousResult buildSynchronousResult(Context context, String[] input) {
      // With no permissions there is nothing to ask, so the result is an empty map and no Intent
      // is needed.
      if (input.length == 0) {
         return new ResultContract.SynchronousResult(MapsKt.emptyMap());
      }

      boolean allGranted = true;
      for (String permission : input) {
         // The loop stops at the first permission not granted, because one refusal is enough to
         // require launching the request.
         if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            allGranted = false;
            break;
         }
      }

      ResultContract.SynchronousResult result;
      if (allGranted) {
         // However few permissions are given, the map starts with a capacity of at least 16.
         int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
         // LinkedHashMap keeps the input order, and a name given twice ends up as a single entry.
         Map map = new LinkedHashMap<>(capacity);
         for (String permission : input) {
            map.put(permission, Boolean.TRUE);
         }
         result = new ResultContract.SynchronousResult(map);
      } else {
         // Null means no immediate answer, so the caller has to launch the Intent.
         result = null;
      }

      return result;
   }

   @Override
   public Map parseResult(int resultCode, Intent intent) {
      // Any code but RESULT_OK, a missing Intent or either missing array gives MapsKt.emptyMap().
      if (resultCode != Activity.RESULT_OK) {
         return MapsKt.emptyMap();
      }
      if (intent == null) {
         return MapsKt.emptyMap();
      }
      String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
      int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
      if (grantResults != null && permissions != null) {
         Collection granted = new ArrayList<>(grantResults.length);
         for (int grantResult : grantResults) {
            // Only PERMISSION_GRANTED maps to true, and any other code maps to false.
            granted.add(grantResult == PackageManager.PERMISSION_GRANTED);
         }
         // Null names are dropped before zip pairs the lists by index, and zip stops at the
         // shorter list. For example, names [A, null, B] with results [0, -1, 0] become [A, B] and
         // [true, false, true], which gives {A=true, B=false}.
         return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), granted));
      }
      return MapsKt.emptyMap();
   }

   @Override
   public Intent createIntent(Context context, Object input) {
      // Input that is not a String[] throws ClassCastException here.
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
         return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
      }
   }
}
