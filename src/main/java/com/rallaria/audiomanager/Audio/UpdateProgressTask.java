/*
 * Main-thread step posted once per handled file. It sets the bar, the "done/total" label and the
 * percent label from the activity's counts; for example, 3 of 8 gives "3/8" and 37%, by integer
 * division.
 */
package com.rallaria.audiomanager.Audio;

class UpdateProgressTask implements Runnable {
    final HideAudioTask task;

    UpdateProgressTask(HideAudioTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.bar.setProgress(task.activity.processedCount);
            task.counterText.setText(task.activity.processedCount + "/" + task.activity.selectedCount);
            task.percentText.setText(((task.activity.processedCount * 100) / task.activity.selectedCount) + "%");
        } catch (Exception ignored) {
        }
    }
}
