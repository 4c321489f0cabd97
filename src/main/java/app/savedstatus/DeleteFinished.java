/*
 * Runs on the main thread once DeleteSelectedTask has finished. It closes the progress dialog if
 * that is still showing, then rebuilds the fragment's list from disk.
 */
package app.savedstatus;

class DeleteFinished implements Runnable {
    final DeleteSelectedTask task;

    @Override
    public void run() {
        try {
            if (task.dialog != null && task.dialog.isShowing()) {
                task.dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        // The try covers only the dismiss, so the refresh still runs if dismissing throws.
        task.fragment.refreshList();
    }

    DeleteFinished(DeleteSelectedTask task) {
        this.task = task;
    }
}
