/*
 * Main-thread progress refresh for a hide run: it sets the bar, the "hidden/selected" counter and
 * the percentage from the activity's counts.
 */
package com.rallaria.audiomanager.Video;

class ProgressUpdateTask implements Runnable {
    final HideVideosTask task;

    @Override
    public void run() {
        try {
            task.progressBar.setProgress(task.activity.hiddenCount);
            task.counterText.setText(task.activity.hiddenCount + "/" + task.activity.selectedCount);
            // With 3 of 8 hidden, 300 / 8 gives 37 by integer division; a selectedCount of zero
            // throws here, and the empty catch leaves the percentage text as it was.
            int percentage = (task.activity.hiddenCount * 100) / task.activity.selectedCount;
            task.percentText.setText(percentage + "%");
        } catch (Exception ignored) {
        }
    }

    // Constructor
    ProgressUpdateTask(HideVideosTask task) {
        this.task = task;
    }
}
