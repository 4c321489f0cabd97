/*
 * Main-thread end step of UnhideTask. It closes the progress dialog and hands the moved files'
 * paths to the media scanner, then clears the selection and rebuilds the list from disk.
 */
package app.savedstatus;

class UnhideFinished implements Runnable {
    final UnhideTask task;

    @Override
    public void run() {
        try {
            if (task.dialog != null && task.dialog.isShowing()) {
                task.dialog.dismiss();
            }
        } catch (Exception ignored) {
        }

        task.fragment.scanMedia();
        task.fragment.selectedCount = 0;
        task.fragment.refreshList();
        task.fragment.hideSelectionBar();
    }

    UnhideFinished(UnhideTask task) {
        this.task = task;
    }
}
