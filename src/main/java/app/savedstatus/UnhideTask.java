/*
 * Moves every ticked status file into the fragment's destDir on a background thread, dropping a
 * trailing ".lock" from the name. For each file it records the destination in copiedPaths for the
 * later media scan, bumps processedCount and posts an UnhideProgressUpdate; after the loop it
 * posts an UnhideFinished. copiedPaths must already exist when this runs, and unhideSelected
 * creates it before starting the task.
 */
package app.savedstatus;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

class UnhideTask implements Runnable {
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
                String statusName = new File(fragment.statusFiles.get(i).getPath()).getName();

                // Example: a source named "abc.jpg.lock" gives the name "abc.jpg" and the target
                // destDir + "/abc.jpg".
                if (statusName.length() > 5 &&
                        statusName.substring(statusName.length() - 5).equalsIgnoreCase(".lock")) {
                    statusName = statusName.substring(0, statusName.length() - 5);
                }

                // destDir is read at the moment each file is handled, so a folder chosen earlier
                // in the unhide dialog applies here.
                String destPath = fragment.destDir + "/" + statusName;

                File sourceFile = new File(fragment.statusFiles.get(i).getPath());
                File destFile = new File(destPath);

                // On IOException, moveFileFallback is tried instead, and it swallows its own
                // errors.
                try {
                    FileUtils.moveFile(sourceFile, destFile);
                } catch (IOException e) {
                    fragment.moveFileFallback(sourceFile, destFile);
                }

                // The path is recorded whether or not either move call succeeded.
                fragment.copiedPaths.add(destPath);

                fragment.processedCount++;
                handler.post(new UnhideProgressUpdate(this));
            }
        }

        handler.post(new UnhideFinished(this));
    }

    UnhideTask(SavedStatusFragment fragment, Handler handler, ProgressBar progressBar, TextView counterText, TextView percentText, AlertDialog dialog) {
        this.fragment = fragment;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterText = counterText;
        this.percentText = percentText;
        this.dialog = dialog;
    }
}
