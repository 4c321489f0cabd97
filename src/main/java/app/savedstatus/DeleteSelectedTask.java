/*
 * Deletes every ticked status file on a background thread. After each file it bumps the fragment's
 * processedCount and posts a DeleteProgressUpdate to the handler's thread, and when the loop ends
 * it posts a DeleteFinished. Items are not removed from statusFiles here; the list is rebuilt from
 * disk when DeleteFinished runs.
 */
package app.savedstatus;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

class DeleteSelectedTask implements Runnable {
    final SavedStatusFragment fragment;
    final Handler handler;
    final ProgressBar progressBar;
    final TextView counterText;
    final TextView percentText;
    final AlertDialog dialog;

    @Override
    public void run() {
        // The count restarts at zero so the progress runnables measure only this run.
        fragment.processedCount = 0;

        for (int i = 0; i < fragment.statusFiles.size(); i++) {
            if (fragment.statusFiles.get(i).getTick() == View.VISIBLE) {
                File file = new File(fragment.statusFiles.get(i).getPath());
                // The result of delete is not checked, so a file that stays on disk still counts
                // as processed and shows up again after the refresh.
                file.delete();

                fragment.processedCount++;
                handler.post(new DeleteProgressUpdate(this));
            }
        }

        handler.post(new DeleteFinished(this));
    }

    DeleteSelectedTask(SavedStatusFragment fragment, Handler handler, ProgressBar progressBar, TextView counterText, TextView percentText, AlertDialog dialog) {
        this.fragment = fragment;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterText = counterText;
        this.percentText = percentText;
        this.dialog = dialog;
    }
}
