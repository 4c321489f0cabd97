/*
 * Moves each selected item out of the hidden folder into activity.destinationPath on a worker
 * thread, and drops ".lock" from the target name. For each item it picks a free target name, finds
 * the source, moves it, removes it from folderFiles, records the new path in scanPaths and posts a
 * progress update. UnhideFinisher is posted last and scans the gathered paths. unhideSelected must
 * create scanPaths before this task runs.
 */
package com.rallaria.audiomanager.Video;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

class UnhideTask implements Runnable {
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
                    String fromPath = activity.adapter.items.get(i).getPath();
                    File file = new File(fromPath);
                    String selectedFileName = file.getName();
                    // The target name loses the suffix, so "clip.mp4.lock" becomes "clip.mp4". A
                    // name of 5 characters or fewer, such as ".lock" itself, is kept.
                    if (selectedFileName.length() > 5) {
                        if (selectedFileName.substring(selectedFileName.length() - 5).equalsIgnoreCase(".lock")) {
                            selectedFileName = selectedFileName.substring(0, selectedFileName.length() - 5);
                        }
                    }
                    // destinationPath is read for each item, so it holds the value set by
                    // showUnhideDialog or its folder chooser.
                    File dir = new File(activity.destinationPath);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    String newPath = dir + "/" + selectedFileName;
                    int count = 1;
                    // Clashes are handled as in MoveTask: "clip.mp4", then "1clip.mp4",
                    // "2clip.mp4" and so on. The 499 prefix is taken without being checked.
                    while (count < 500 && (new File(newPath).exists())) {
                        newPath = dir + "/" + count + selectedFileName;
                        count++;
                    }

                    File fromFile = new File(activity.adapter.items.get(i).getPath());
                    // If the listed file is gone, its name without ".lock" is used as the source,
                    // which is where shareSelected leaves renamed files.
                    if (fromFile.exists()) {

                    } else {

                        String fileName = fromFile.getName();
                        if (fileName.length() > 5) {
                            if (fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                                fileName = fileName.substring(0, fileName.length() - 5);
                            }
                        }

                        fromFile = new File(fromFile.getParent(), fileName);

                    }
                    File toFile = new File(newPath);
                    try {

                        FileUtils.moveFile(fromFile, toFile);
                        // The item leaves folderFiles whether the move or the fallback ran.
                        activity.folderFiles.remove(activity.adapter.items.get(i));

                    } catch (IOException e) {
                        // Copy-then-delete fallback used when moveFile throws. moveFileSafely
                        // swallows any error it meets.
                        activity.moveFileSafely(fromFile, toFile);


                        activity.folderFiles.remove(activity.adapter.items.get(i));
                    }
                    // The path is recorded even if both move attempts failed.
                    activity.scanPaths.add(newPath);
                    activity.processedCount = activity.processedCount + 1;
                    handler.post(new UnhideProgressUpdater(this));
                }
            }

            // Queued after every progress update, so the scan and the list refresh come last.
            handler.post(new UnhideFinisher(this));
        }

        UnhideTask(VideosHiddenActivity activity, Handler handler, ProgressBar pb, TextView counterText, TextView percentText, AlertDialog progressDialog) {
            this.activity = activity;
            this.handler = handler;
            progressBar = pb;
            this.counterText = counterText;
            this.percentText = percentText;
            this.progressDialog = progressDialog;
        }

    }
