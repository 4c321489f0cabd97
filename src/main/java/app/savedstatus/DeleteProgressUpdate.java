/*
 * Posted to the main thread after each file DeleteSelectedTask deletes. It shows the fragment's
 * processedCount against selectedCount in three places: on the bar, as an "n/total" counter and as
 * a whole-number percentage.
 */
package app.savedstatus;

class DeleteProgressUpdate implements Runnable {
    final DeleteSelectedTask task;

    @Override
    public void run() {
        try {
            task.progressBar.setProgress(task.fragment.processedCount);

            task.counterText.setText(
                    task.fragment.processedCount + "/" + task.fragment.selectedCount
            );

            // Integer division rounds down: 1 of 3 gives 100 / 3 = 33, shown as "33%".
            int percentage = (task.fragment.processedCount * 100) / task.fragment.selectedCount;
            task.percentText.setText(percentage + "%");
        } catch (Exception ignored) {
        }
    }

    DeleteProgressUpdate(DeleteSelectedTask task) {
        this.task = task;
    }
}
