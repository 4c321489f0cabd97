/*
 * Base for activities that close themselves when the user leaves with the Home or Recents key.
 * onCreate registers a receiver for the close-system-dialogs broadcast, and onDestroy unregisters
 * it. The receiver clears AdManager's readiness flags and finishes the task.
 */
package com.rallaria.audiomanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.media.AdManager;

public class BaseActivity extends AppCompatActivity {

    IntentFilter closeDialogFilter;
    CloseDialogReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new CloseDialogReceiver();
        closeDialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(receiver, closeDialogFilter);
    }

    @Override
    protected void onDestroy() {
        try {
            // Swallowed so a receiver that was never registered cannot crash teardown.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    class CloseDialogReceiver extends BroadcastReceiver {
        final String reasonExtra = "reason";
        final String homeKeyReason = "homekey";
        final String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                String reason = intent.getStringExtra(reasonExtra);
                // Broadcasts with no reason extra, or another reason, are ignored; only "homekey"
                // and "recentapps" close the task.
                if (reason != null) {
                    if (reason.equals(homeKeyReason) || reason.equals(recentAppsReason)) {
                        AdManager.unityInitStarted = false;
                        AdManager.unityDisabled = false;
                        AdManager.interstitialReady = false;
                        AdManager.unityAdReady = false;
                        finishAndRemoveTask();
                    }
                }
            }
        }
    }
}
