/*
 * Posted to the main thread after each deletion. It shows processedCount against selectedCount on
 * the bar, as "n/total" and as a whole percentage: 3 of 8 gives "3/8" and 37%. Any exception is
 * swallowed.
 */
package com.rallaria.audiomanager.Audio;

class DeleteProgressUpdater implements Runnable {
    final DeleteTask deleteTask;

    DeleteProgressUpdater(DeleteTask deleteTask) {
        this.deleteTask = deleteTask;
    }

    public void run() {
        try {
            deleteTask.progressBar.setProgress(deleteTask.activity.processedCount);
            deleteTask.counterText.setText(deleteTask.activity.processedCount + "/" + deleteTask.activity.selectedCount);
            deleteTask.percentText.setText(((deleteTask.activity.processedCount * 100) / deleteTask.activity.selectedCount) + "%");
        } catch (Exception e) {
        }
    }
}
