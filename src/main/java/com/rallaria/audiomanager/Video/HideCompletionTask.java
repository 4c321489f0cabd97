/*
 * Main-thread end step of a hide run: it dismisses the progress dialog, has the media scanner
 * re-check the moved originals, resets the selection count and closes the album activity.
 */
package com.rallaria.audiomanager.Video;

class HideCompletionTask implements Runnable {
    final HideVideosTask task;

    @Override
    public void run() {
        try {
            if (task.progressDialog != null)
                if (task.progressDialog.isShowing())
                    task.progressDialog.dismiss();
        } catch (Exception ignored) {
        }

        task.activity.scanMediaFiles();

        task.activity.selectedCount = 0;
        task.activity.finish();

    }


    // Constructor
    HideCompletionTask(HideVideosTask task) {
        this.task = task;
    }
}
