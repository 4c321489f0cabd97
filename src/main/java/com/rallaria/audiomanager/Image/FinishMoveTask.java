/*
 * Runs on the main thread once the move worker ends: dismisses the progress dialog, clears the
 * selection count, closes the activity and asks the media scanner to rescan the moved images'
 * original paths.
 */
package com.rallaria.audiomanager.Image;

class FinishMoveTask implements Runnable {
    final MoveFilesTask task;

    FinishMoveTask(MoveFilesTask task) {
        this.task = task;
    }

    @Override
    public void run() {// This method is called when background thread finishes

        try {
            if (task.progressDialog != null && task.progressDialog.isShowing()) {
                task.progressDialog.dismiss();
            }
        } catch (Exception e) {

        }

        task.activity.selectedCount = 0;
        task.activity.finish();
        task.activity.scanMediaPaths();
    }
}
