package com.rallaria.audiomanager.Audio;

import android.widget.TextView;

/**
 * Updates the hide dialog on the main thread.
 */
class UpdateProgressTask implements Runnable {
    final HideAudioTask task;

    UpdateProgressTask(HideAudioTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            HideAudioTask hideAudioTask = this.task;
            hideAudioTask.bar.setProgress(hideAudioTask.activity.processedCount);
            TextView textView = this.task.counterText;
            textView.setText(this.task.activity.processedCount + "/" + this.task.activity.selectedCount);
            HideAudioTask hideAudioTask2 = this.task;
            // The percentage is truncated integer math: 3 of 7 gives 42. Any exception, including
            // division by a zero selectedCount, is swallowed.
            int i = (hideAudioTask2.activity.processedCount * 100) / hideAudioTask2.activity.selectedCount;
            TextView textView2 = this.task.percentText;
            textView2.setText(i + "%");
        } catch (Exception ignored) {
        }
    }
}
