/*
 * Posted after each file UnhideTask moves. It shows processedCount out of selectedCount on the
 * bar, in the counter text and as a rounded-down percentage; for example, 2 of 3 gives 66%. The
 * count is read when the runnable runs, not when it was posted.
 */
package app.savedstatus;

class UnhideProgressUpdate implements Runnable {
    final UnhideTask task;

    @Override
    public void run() {
        try {
            task.progressBar.setProgress(task.fragment.processedCount);

            task.counterText.setText(
                    task.fragment.processedCount + "/" + task.fragment.selectedCount
            );

            int percentage = (task.fragment.processedCount * 100) / task.fragment.selectedCount;
            task.percentText.setText(percentage + "%");
        } catch (Exception ignored) {
        }
    }

    UnhideProgressUpdate(UnhideTask task) {
        this.task = task;
    }
}
