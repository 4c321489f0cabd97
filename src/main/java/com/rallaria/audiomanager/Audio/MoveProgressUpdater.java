/*
 * Posted to the main looper after each moved file. It shows processedCount out of selectedCount on
 * the bar, as "n/total" and as an integer percentage, so 5 of 10 shows 50%. Exceptions are
 * ignored.
 */
package com.rallaria.audiomanager.Audio;

class MoveProgressUpdater implements Runnable {
    final MoveTask moveTask;

    MoveProgressUpdater(MoveTask moveTask) {
        this.moveTask = moveTask;
    }

    public void run() {
        try {
            moveTask.progressBar.setProgress(moveTask.activity.processedCount);
            moveTask.counterText.setText(moveTask.activity.processedCount + "/" + moveTask.activity.selectedCount);
            moveTask.percentText.setText(((moveTask.activity.processedCount * 100) / moveTask.activity.selectedCount) + "%");
        } catch (Exception e) {
        }
    }
}
