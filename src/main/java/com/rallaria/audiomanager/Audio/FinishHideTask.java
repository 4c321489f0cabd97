/*
 * Posted to the main thread once HideAudioTask's loop ends. It closes the progress dialog, rescans
 * the moved paths and zeroes selectedCount, so the onBackPressed call that follows finishes the
 * activity.
 */
package com.rallaria.audiomanager.Audio;

class FinishHideTask implements Runnable {
    final HideAudioTask task;

    FinishHideTask(HideAudioTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task.dialog != null && task.dialog.isShowing()) {
                task.dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        task.activity.scanMediaFiles();
        task.activity.selectedCount = 0;
        task.activity.onBackPressed();
    }
}
