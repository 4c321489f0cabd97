/*
 * Deletes each selected item on a worker thread and reports progress to the main thread through
 * the handler. It resets processedCount on the activity and raises it once per selected item; the
 * updaters read it from there. The caller fills folderFiles with every adapter item, and each
 * deleted item is removed from it, so DeleteFinisher can show what remains.
 */
package com.rallaria.audiomanager.Video;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

class DeleteTask implements Runnable {
        final VideosHiddenActivity activity;
        final Handler handler;
        final ProgressBar progressBar;
        final TextView counterText;
        final TextView percentText;
        final AlertDialog progressDialog;

        @Override
        public void run() {
            activity.processedCount = 0;
            for (int i = 0; i < activity.adapter.items.size(); i++) {

                if (activity.adapter.items.get(i).getStatus() == View.VISIBLE) {
                    File file = new File(activity.adapter.items.get(i).getPath());
                    String fileName = file.getName();
                    // If the listed path is gone, the file may sit under its name without ".lock",
                    // which is where shareSelected leaves it. In that case the plain name is
                    // deleted instead, so "a.mp4.lock" becomes "a.mp4". Names of 5 characters or
                    // fewer are used unchanged.
                    if (file.exists()) {
                        file.delete();
                    } else {
                        if (fileName.length() > 5) {
                            if (fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                                fileName = fileName.substring(0, fileName.length() - 5);
                            }
                        }
                        new File(file.getParent(), fileName).delete();
                    }
                    // The item is removed and counted whether or not delete returned true.
                    activity.folderFiles.remove(activity.adapter.items.get(i));
                    activity.processedCount = activity.processedCount + 1;
                    // Each updater reads processedCount when it runs, not when it is posted, so it
                    // may show a later count.
                    handler.post(new DeleteProgressUpdater(this));
                }
            }

            // It is posted after the loop, so it queues behind every progress update.
            handler.post(new DeleteFinisher(this));
        }

        DeleteTask(VideosHiddenActivity activity, Handler handler, ProgressBar pb, TextView counterText, TextView percentText, AlertDialog progressDialog) {
            this.activity = activity;
            this.handler = handler;
            progressBar = pb;
            this.counterText = counterText;
            this.percentText = percentText;
            this.progressDialog = progressDialog;
        }

    }
