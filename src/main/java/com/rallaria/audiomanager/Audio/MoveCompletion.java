package com.rallaria.audiomanager.Audio;

import android.view.View;

/**
 * Runs after MoveTask. It shows the items left in folderFiles, or the hint text when none
 * remain. exitSelectionMode rebuilds the menu.
 */
class MoveCompletion implements Runnable {
    final MoveTask moveTask;

    MoveCompletion(MoveTask moveTask) {
        this.moveTask = moveTask;
    }

    public void run() {
        try {
            if (moveTask.dialog != null && moveTask.dialog.isShowing()) {
                moveTask.dialog.dismiss();
            }
        } catch (Exception e) {
        }
        moveTask.activity.audioAdapter.setItems(moveTask.activity.folderFiles);
        moveTask.activity.folderFiles.clear();
        if (moveTask.activity.audioAdapter.items.size() == 0) {
            moveTask.activity.emptyText.setVisibility(View.VISIBLE);
            moveTask.activity.emptyText.setText("Tap on (+) icon to hide audios");
        }
        moveTask.activity.exitSelectionMode();
    }
}
