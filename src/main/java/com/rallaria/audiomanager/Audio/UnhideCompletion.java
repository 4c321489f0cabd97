package com.rallaria.audiomanager.Audio;

import android.view.View;

/**
 * Runs on the main thread after UnhideTask. It scans the new files, then shows only the items left
 * in folderFiles, which are those not unhidden.
 */
class UnhideCompletion implements Runnable {
    final UnhideTask unhideTask;

    UnhideCompletion(UnhideTask unhideTask) {
        this.unhideTask = unhideTask;
    }

    public void run() {
        try {
            if (unhideTask.dialog != null && unhideTask.dialog.isShowing()) {
                unhideTask.dialog.dismiss();
            }
        } catch (Exception e) {
        }
        unhideTask.activity.scanMediaFiles();
        unhideTask.activity.audioAdapter.setItems(unhideTask.activity.folderFiles);
        unhideTask.activity.folderFiles.clear();
        if (unhideTask.activity.audioAdapter.items.size() == 0) {
            unhideTask.activity.emptyText.setVisibility(View.VISIBLE);
        }
        unhideTask.activity.exitSelectionMode();
        unhideTask.activity.invalidateOptionsMenu();
    }
}
