/*
 * Main-thread runnable that DeleteTask posts after each deleted item. It shows processedCount
 * against selectedCount on the bar, in the counter and as a percentage.
 */
package com.rallaria.audiomanager.Video;

class DeleteProgressUpdater implements Runnable {
        final DeleteTask task;

        @Override
        public void run() {
            try {

                task.progressBar.setProgress(task.activity.processedCount);
                task.counterText.setText(task.activity.processedCount + "/" + task.activity.selectedCount);
                // This is integer division, so 3 of 7 gives 300 / 7 = 42 percent. A selectedCount
                // of 0 throws ArithmeticException after the bar and counter are already set, and
                // the empty catch swallows it.
                int percentage = (task.activity.processedCount * 100) / task.activity.selectedCount;
                task.percentText.setText(percentage + "%");

            } catch (Exception ignored) {

            }
        }

        DeleteProgressUpdater(DeleteTask task) {
            this.task = task;
        }
    }
