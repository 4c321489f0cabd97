/*
 * Runs on the worker thread and walks the adapter items in order, deleting the file of each
 * selected one (status View.VISIBLE). When a stored name ending in ".lock" no longer exists, it
 * deletes the same name without that suffix instead. Each selected item is removed from
 * activity.folderFiles and counted whether or not a delete succeeded, and a progress update is
 * posted after each one. DeleteCompletion is posted last to the same handler, so it runs after
 * every progress update.
 */
package com.rallaria.audiomanager.Audio;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import g3.AudioItem;

import java.io.File;

class DeleteTask implements Runnable {
    final AudioHiddenActivity activity;
    final TextView counterText;
    final AlertDialog dialog;
    final Handler handler;
    final TextView percentText;
    final ProgressBar progressBar;

    DeleteTask(AudioHiddenActivity activity, Handler handler, ProgressBar progressBar, TextView counterText, TextView percentText, AlertDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterText = counterText;
        this.percentText = percentText;
        this.dialog = dialog;
    }

    public void run() {
        // Reset so that the counter starts from 0 on each run.
        activity.processedCount = 0;
        for (int i = 0; i < activity.audioAdapter.items.size(); i++) {
            if (((AudioItem) activity.audioAdapter.items.get(i)).getStatus() == View.VISIBLE) {
                File sourceFile = new File(((AudioItem) activity.audioAdapter.items.get(i)).getPath());
                String fileName = sourceFile.getName();
                if (sourceFile.exists()) {
                    sourceFile.delete();
                } else if (fileName.length() <= 5 || !fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                    new File(sourceFile.getParent(), fileName).delete();
                } else {
                    new File(sourceFile.getParent(), fileName.substring(0, fileName.length() - 5)).delete();
                }
                activity.folderFiles.remove(activity.audioAdapter.items.get(i));
                activity.processedCount++;
                handler.post(new DeleteProgressUpdater(this));
            }
        }
        handler.post(new DeleteCompletion(this));
    }
}
