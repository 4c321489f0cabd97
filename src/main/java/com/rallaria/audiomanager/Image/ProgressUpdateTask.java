/*
 * Runs on the main thread and shows the activity's current processedCount against selectedCount in
 * the progress bar and both texts.
 */
package com.rallaria.audiomanager.Image;

class ProgressUpdateTask implements Runnable {
    final MoveFilesTask task;

    ProgressUpdateTask(MoveFilesTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        try {

            task.progressBar.setProgress(task.activity.processedCount);
            task.counterText.setText(task.activity.processedCount + "/" + task.activity.selectedCount);
            // Integer division truncates, so 3 of 8 gives 300 / 8 = 37%. A zero selectedCount
            // throws, and the catch ignores it.
            int percentage = ((task.activity.processedCount) * 100) / task.activity.selectedCount;
            task.percentText.setText(percentage + "%");
        } catch (Exception ignore) {
        }
    }
}
