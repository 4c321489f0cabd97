/*
 * Checks two activity-result contracts under Robolectric against the test application: one that
 * starts an activity and hands back its result, and one that requests several permissions at once.
 * The permission tests share one contract and the pair of permissions in the fields. The contract
 * is asked three ways: for the intent it would send, for an answer it can give without sending
 * anything, and for the map it builds from a returned intent. Grants are made through the
 * application's shadow, so a test can move between none, some and all permissions held.
 */
package app.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResultContractsTest {
    /**
     * The Robolectric application; its shadow is what lets a test grant permissions.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final RequestMultiplePermissionsContract permissions = new RequestMultiplePermissionsContract();
    /**
     * Two permissions, so a test can hold one and not the other.
     */
    private final String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};

    @Test
    public void startActivityForResultPassesTheIntentAndWrapsTheResult() {
        StartActivityForResultContract contract = new StartActivityForResultContract();
        Intent intent = new Intent("x");
        // createIntent returns the very intent it was given.
        assertSame(intent, contract.createIntent(context, intent));
        ActivityResult result = contract.parseResult(Activity.RESULT_CANCELED, intent);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertSame(intent, result.getData());
    }

    @Test
    public void requestIntentCarriesThePermissions() {
        Intent intent = permissions.createIntent(context, both);
        // The request goes out under androidx's request-permissions action, carrying one extra
        // entry per asked permission.
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", intent.getAction());
        assertEquals(both.length, intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS").length);
    }

    @Test
    public void synchronousResultOnlyWhenEveryPermissionIsGranted() {
        // An empty request is answered at once with an empty map, not null.
        assertEquals(0, ((Map) permissions.getSynchronousResult(context, new String[0]).getValue()).size());
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // With only CAMERA granted there is no synchronous answer: null means the request has to
        // go through the intent.
        assertNull(permissions.getSynchronousResult(context, both));
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Once both are held, the answer comes without an intent and maps each permission to TRUE.
        Map granted = (Map) permissions.getSynchronousResult(context, both).getValue();
        assertEquals(Boolean.TRUE, granted.get(Manifest.permission.CAMERA));
        assertEquals(Boolean.TRUE, granted.get(Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void parseResultMapsEachPermissionToItsGrant() {
        // Grant results line up with the permissions by index: 0 (granted) for CAMERA, -1 (denied)
        // for READ_CONTACTS.
        Intent data = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", both)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[]{0, -1});
        Map result = permissions.parseResult(Activity.RESULT_OK, data);
        assertEquals(Boolean.TRUE, result.get(Manifest.permission.CAMERA));
        assertEquals(Boolean.FALSE, result.get(Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void parseResultIsEmptyForCancelledOrIncompleteResults() {
        // The permissions are present but the grant-results extra is missing.
        Intent noGrants = new Intent().putExtra("androidx.activity.result.contract.extra.PERMISSIONS", both);
        // A cancelled result, a null intent and an OK result without grants each give an empty map
        // rather than null.
        assertEquals(0, permissions.parseResult(Activity.RESULT_CANCELED, noGrants).size());
        assertEquals(0, permissions.parseResult(Activity.RESULT_OK, null).size());
        assertEquals(0, permissions.parseResult(Activity.RESULT_OK, noGrants).size());
    }
}
