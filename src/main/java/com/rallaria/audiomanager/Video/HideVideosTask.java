/*
 * Worker-thread job that moves selected videos out of their album and records each original path
 * for a later media rescan. After each move it posts a ProgressUpdateTask to the main-thread
 * handler, and at the end a HideCompletionTask. Both read the shared hiddenCount and the dialog
 * views held here.
 */
package com.rallaria.audiomanager.Video;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.media.AdManager;
import o3.MediaItem;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Runs on a worker thread. Each selected video (state 0) is moved under AdManager.currentFolderPath with
 * ".lock" appended to its name.
 */
class HideVideosTask implements Runnable {
    final VideoAlbumsActivity activity;
    final Handler handler;
    final ProgressBar progressBar;
    final TextView counterText;
    final TextView percentText;
    final AlertDialog progressDialog;

    @Override
    public void run() {
        // Reset before the loop so the progress text counts only this run.
        activity.hiddenCount = 0;
        for (int i = 0; i < activity.videos.size(); i++) {
            if (((MediaItem) activity.videos.get(i)).getState() == View.VISIBLE) {
                File target = new File(((MediaItem) activity.videos.get(i)).getPath());
                String name = target.getName();
                String newLocation = AdManager.currentFolderPath + "/" + name + ".lock";
                int count = 1;
                // For "clip.mp4" the first candidate is "clip.mp4.lock", then "1clip.mp4.lock",
                // "2clip.mp4.lock" and so on; after prefix 499 the loop stops, and that name is
                // used whether or not it exists.
                while (count < 500 && new File(newLocation).exists()) {
                    newLocation = AdManager.currentFolderPath + "/" + count + name + ".lock";
                    count++;
                }
                File newFile = new File(newLocation);
                try {
                    // Commons IO moveFile throws IOException when the destination exists or the
                    // move fails; the fallback then copies by stream and deletes the source,
                    // swallowing its own errors.
                    FileUtils.moveFile(target, newFile);
                } catch (IOException e) {
                    activity.moveFileSafely(target, newFile);
                }
                // The original path is recorded and counted after either branch; scanMediaFiles
                // later rescans these paths.
                activity.hiddenPaths.add(((MediaItem) activity.videos.get(i)).getPath());
                activity.hiddenCount++;
                // Posted once per file; the update reads hiddenCount when it runs, so it may show
                // a later count than the one at posting time.
                handler.post(new ProgressUpdateTask(
                        this
                ));
            }
        }
        // The handler runs posts in order, so completion follows every progress update.
        handler.post(new HideCompletionTask(
                this
        ));
    }


    // Constructor
    HideVideosTask(
            VideoAlbumsActivity activity,
            Handler handler,
            ProgressBar progressBar,
            TextView counterText,
            TextView percentText,
            AlertDialog progressDialog
    ) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterText = counterText;
        this.percentText = percentText;
        this.progressDialog = progressDialog;
    }
}
