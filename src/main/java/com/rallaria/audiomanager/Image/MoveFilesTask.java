/*
 * Runs on a worker thread and moves every image whose selection mark is VISIBLE into
 * AdManager.currentFolderPath as a .lock file. For each moved image it records the original path
 * in the activity's pathsToScan, increments processedCount and posts a ProgressUpdateTask. After
 * the loop it posts a FinishMoveTask. All of these go through the main-looper handler in order, so
 * the finish step runs after every progress update.
 */
package com.rallaria.audiomanager.Image;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.gallery.NamedCount;
import app.media.AdManager;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

class MoveFilesTask implements Runnable {
    final ImageAlbumsActivity activity;

    final Handler handler;
    final android.widget.ProgressBar progressBar;
    final TextView counterText, percentText;
    final androidx.appcompat.app.AlertDialog progressDialog;

    MoveFilesTask(ImageAlbumsActivity activity, Handler handler, android.widget.ProgressBar progressBar, TextView counterText, TextView percentText, androidx.appcompat.app.AlertDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterText = counterText;
        this.percentText = percentText;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {

        // Reset so the progress numbers count from zero for this run.
        activity.processedCount = 0;
        for (int i = 0; i < activity.images.size(); i++) {

            // only images whose selection mark is visible are moved
            if (((NamedCount) activity.images.get(i)).getCount() == View.VISIBLE) {
                String tmpFileName = new File(((NamedCount) activity.images.get(i)).getName()).getName();
                // The target keeps the file name plus .lock. If that exists, a number from 1 to
                // 499 is put before the name: photo.jpg tries photo.jpg.lock, then
                // 1photo.jpg.lock, 2photo.jpg.lock and so on.
                String movedFullPath = AdManager.currentFolderPath + "/" + tmpFileName + ".lock";
                int j = 1;
                while (j < 500 && (new File(movedFullPath).exists())) {
                    movedFullPath = AdManager.currentFolderPath + "/" + j + tmpFileName + ".lock";
                    j++;
                }

                File tmpFile = new File(((NamedCount) activity.images.get(i)).getName());
                File renameTo = new File(movedFullPath);
                try {
                    // An IOException here falls back to copy-and-delete. Either way, the path is
                    // recorded and counted.
                    FileUtils.moveFile(tmpFile, renameTo);
                } catch (IOException e) {
                    activity.moveFileFallback(tmpFile, renameTo);
                }
                activity.pathsToScan.add(((NamedCount) activity.images.get(i)).getName());
                activity.processedCount++;

                handler.post(new ProgressUpdateTask(this));
            }
        }

        handler.post(new FinishMoveTask(this));
    }
}
