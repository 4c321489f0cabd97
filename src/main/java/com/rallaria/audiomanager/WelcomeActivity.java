/*
 * Gates entry to AudioManagerActivity on storage access. On Android 11 (R) and later that means
 * all-files access; below R it means the WRITE_EXTERNAL_STORAGE grant. The activity forwards and
 * finishes as soon as access is held, checking in onCreate, in onResume (R and later only), when
 * Next is tapped and when a permission result arrives. Otherwise Next opens an explanatory dialog
 * that leads to the system all-files settings or to PermissionHelper's runtime request. A denial
 * for which no rationale should be shown leads to the app details settings.
 */
package com.rallaria.audiomanager;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.media.PermissionHelper;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    ImageView nextButton;

    /**
     * Shown only on R and later, where all-files access is granted from a system settings screen
     * rather than a runtime dialog.
     */
    private void showAllFilesDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        alertDialog.setTitle("Necessary Permission");
        alertDialog.setMessage("As per google system api upgrade, you need to authorize the permission to  ACCESS TO ALL FILES. Permission required for hiding and managing your hidden files, no other use of this permission.");
        alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // First tries the per-app settings page addressed by the package URI. If starting
                // it throws, the general all-files access list opens instead.
                try {
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivity(intent);
                }

            }
        });
        alertDialog.setNegativeButton("cancel", null);
        alertDialog.show();
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        alertDialog.setMessage("Without storage permission app can not work properly. Allow storage permission from your phone setting.");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        alertDialog.setNegativeButton("cancel", null);
        alertDialog.show();
    }

    /**
     * Used only below R. The actual runtime request is delegated to PermissionHelper, and its
     * outcome returns through onRequestPermissionsResult.
     */
    private void showStoragePermissionDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        alertDialog.setTitle("Storage Permission");
        alertDialog.setMessage("Allow storage permission for manage hidden files");
        alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PermissionHelper(WelcomeActivity.this).checkOrRequestStorage();
            }
        });
        alertDialog.setNegativeButton("cancel", null);
        alertDialog.show();
    }

    /**
     * Opens this app's details page in a new task and then removes the current task. The user
     * therefore has to relaunch the app after granting the permission.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAndRemoveTask();
    }

    /**
     * Called from onCreate so that a user who already holds access skips the welcome screen.
     */
    private void navigateIfPermitted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                startActivity(new Intent(this, AudioManagerActivity.class));
                finish();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, AudioManagerActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivWelcomeNext) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    startActivity(new Intent(this, AudioManagerActivity.class));
                    finish();
                } else {
                    showAllFilesDialog();
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, AudioManagerActivity.class));
                    finish();
                } else {
                    showStoragePermissionDialog();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
        // If this forwards and finishes, setListeners still runs on the finishing activity.
        navigateIfPermitted();
        setListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 123 is handled. The current permission state is queried rather than
        // grantResults.
        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, AudioManagerActivity.class));
                finish();
            } else {
                // A false rationale after a denial means the system will not show the request
                // again, so only the settings route remains. When it is true nothing is shown, and
                // the user can tap Next again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDeniedDialog();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only R and later are rechecked here, since all-files access is granted on a settings screen
     * that the user returns from. Below R the grant arrives through onRequestPermissionsResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                startActivity(new Intent(this, AudioManagerActivity.class));
                finish();
            }
        }
    }

    private void initViews() {
        nextButton = findViewById(R.id.ivWelcomeNext);
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
    }
}
