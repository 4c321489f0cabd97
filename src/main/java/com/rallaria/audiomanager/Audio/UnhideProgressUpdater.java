package com.rallaria.audiomanager.Audio;

/**
 * Main-thread progress step. With 3 of 8 done it shows "3/8" and "37%", because integer division
 * rounds the percentage down.
 */
class UnhideProgressUpdater implements Runnable {
    final UnhideTask unhideTask;

    UnhideProgressUpdater(UnhideTask unhideTask) {
        this.unhideTask = unhideTask;
    }

    public void run() {
        try {
            unhideTask.progressBar.setProgress(unhideTask.activity.processedCount);
            unhideTask.counterText.setText(unhideTask.activity.processedCount + "/" + unhideTask.activity.selectedCount);
            unhideTask.percentText.setText(((unhideTask.activity.processedCount * 100) / unhideTask.activity.selectedCount) + "%");
        } catch (Exception e) {
        }
    }
}
