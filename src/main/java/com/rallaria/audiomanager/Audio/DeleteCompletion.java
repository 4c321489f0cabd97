package com.rallaria.audiomanager.Audio;

import android.view.View;

/**
 * Runs after DeleteTask. It dismisses the dialog and makes the adapter show only the items left in
 * folderFiles, which are those not selected.
 */
class DeleteCompletion implements Runnable {
    final DeleteTask deleteTask;

    DeleteCompletion(DeleteTask deleteTask) {
        this.deleteTask = deleteTask;
    }

    public void run() {
        try {
            if (deleteTask.dialog != null && deleteTask.dialog.isShowing()) {
                deleteTask.dialog.dismiss();
            }
        } catch (Exception e) {
        }
        deleteTask.activity.audioAdapter.setItems(deleteTask.activity.folderFiles);
        deleteTask.activity.folderFiles.clear();
        if (deleteTask.activity.audioAdapter.items.size() == 0) {
            deleteTask.activity.emptyText.setVisibility(View.VISIBLE);
        }
        deleteTask.activity.exitSelectionMode();
        deleteTask.activity.invalidateOptionsMenu();
    }
}
