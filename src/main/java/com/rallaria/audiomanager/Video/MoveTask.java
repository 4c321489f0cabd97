/*
 * Moves each selected item into another folder on a worker thread. For each item it picks a free
 * name in the destination and finds the file on disk, even if its ".lock" suffix was removed. It
 * then moves the file, drops the item from folderFiles, counts it in processedCount, posts a
 * progress update and asks the media scanner to scan the new path. MoveFinisher is posted last.
 * The caller fills folderFiles with every adapter item first, so the items left in it are the ones
 * that were not moved.
 */
package com.rallaria.audiomanager.Video;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

class MoveTask implements Runnable {
        final VideosHiddenActivity activity;
        /**
         * Absolute path of the target folder picked in showMoveDialog.
         */
        final String destination;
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


                    File dir = new File(destination);
                    // mkdir creates only the last level of the path.
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    String newPath = dir + "/" + selectedFileName;
                    int count = 1;
                    // On a clash a number is put in front of the listed name: for "a.mp4.lock" it
                    // tries "1a.mp4.lock", then "2a.mp4.lock", and so on. The name with 499 is
                    // taken without being checked.
                    while (count < 500 && (new File(newPath).exists())) {
                        newPath = dir + "/" + count + selectedFileName;
                        count++;

                    }
                    File fromFile = new File(activity.adapter.items.get(i).getPath());
                    // The listed path is used if it exists. Otherwise its name without ".lock" is
                    // tried, as in DeleteTask. The target still keeps the listed name, so it ends
                    // in ".lock" either way.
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

                        // FileUtils.moveFile throws IOException, for example when the target
                        // exists. The fallback then copies the bytes, deletes the source and
                        // swallows any error.
                        FileUtils.moveFile(fromFile, toFile);
                        activity.folderFiles.remove(activity.adapter.items.get(i));

                    } catch (IOException e) {
                        activity.moveFileSafely(fromFile, toFile);
                        // The item leaves folderFiles in both branches, so it drops out of the
                        // list whatever the fallback achieved.
                        activity.folderFiles.remove(activity.adapter.items.get(i));
                    }

                    activity.processedCount = activity.processedCount + 1;
                    handler.post(new MoveProgressUpdater(this));
                    // Each new path is scanned at once, whereas UnhideTask gathers its paths for
                    // one scan in UnhideFinisher.
                    MediaScannerConnection.scanFile(activity, new String[]{newPath}, null,
                            new MediaScanListener(this));
                }
            }

            // It is queued behind every progress update posted in the loop.
            handler.post(new MoveFinisher(this));
        }

        MoveTask(VideosHiddenActivity activity, String destination, Handler handler, ProgressBar pb, TextView counterText, TextView percentText, AlertDialog progressDialog) {
            this.activity = activity;
            this.destination = destination;
            this.handler = handler;
            progressBar = pb;
            this.counterText = counterText;
            this.percentText = percentText;
            this.progressDialog = progressDialog;
        }

    }
