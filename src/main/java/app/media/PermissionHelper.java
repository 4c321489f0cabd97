package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    final String[] storagePermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    final String[] storagePermissionsAlt = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns true when already granted. Otherwise it starts the request
     * with code 123 and returns false, and the outcome arrives in the activity's permission
     * callback. context must be an Activity.
     */
    public boolean checkOrRequestStorage() {
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions((Activity) this.context, this.storagePermissions, 123);
        return false;
    }
}
