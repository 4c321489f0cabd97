/*
 * Runs on the worker thread and restores each selected item into activity.destinationPath. A
 * trailing ".lock" is dropped from the name so the file gets its real name back. Clashes get a
 * numeric prefix, and a stored path that is gone falls back to the name without the suffix. A
 * failed move falls back to copyFileSafely, and either way the item leaves activity.folderFiles
 * and is counted. Every destination path goes into activity.scannedPaths, which UnhideCompletion,
 * posted last, sends to the media scanner on the main thread in one batch.
 */
package com.rallaria.audiomanager.Audio;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import g3.AudioItem;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

class UnhideTask implements Runnable {
    final AudioHiddenActivity activity;
    final TextView counterText;
    final AlertDialog dialog;
    final Handler handler;
    final TextView percentText;
    final ProgressBar progressBar;

    UnhideTask(AudioHiddenActivity activity, Handler handler, ProgressBar progressBar, TextView counterText, TextView percentText, AlertDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterText = counterText;
        this.percentText = percentText;
        this.dialog = dialog;
    }

    public void run() {
        activity.processedCount = 0;
        for (int i = 0; i < activity.audioAdapter.items.size(); i++) {
            if (((AudioItem) activity.audioAdapter.items.get(i)).getStatus() == View.VISIBLE) {
                String sourceFilePath = ((AudioItem) activity.audioAdapter.items.get(i)).getPath();
                String fileName = new File(sourceFilePath).getName();
                // "song.mp3.lock" becomes "song.mp3". A name of exactly ".lock", five characters
                // long, is kept as it is.
                if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                    fileName = fileName.substring(0, fileName.length() - 5);
                }
                File destinationFolderFile = new File(activity.destinationPath);
                if (!destinationFolderFile.exists()) {
                    destinationFolderFile.mkdir();
                }
                String destinationPath = destinationFolderFile + "/" + fileName;
                int index = 1;
                // If "song.mp3" already exists it tries "1song.mp3", "2song.mp3" and so on, up to
                // prefix 499.
                while (index < 500 && new File(destinationPath).exists()) {
                    destinationPath = destinationFolderFile + "/" + index + fileName;
                    index++;
                }
                File sourceFile = new File(((AudioItem) activity.audioAdapter.items.get(i)).getPath());
                // A stored path that has disappeared is retried in the same folder without its
                // ".lock" suffix.
                if (!sourceFile.exists()) {
                    String sourceFileName = sourceFile.getName();
                    if (sourceFileName.length() > 5 && sourceFileName.substring(sourceFileName.length() - 5).equalsIgnoreCase(".lock")) {
                        sourceFileName = sourceFileName.substring(0, sourceFileName.length() - 5);
                    }
                    sourceFile = new File(sourceFile.getParent(), sourceFileName);
                }
                File destinationFile = new File(destinationPath);
                try {
                    FileUtils.moveFile(sourceFile, destinationFile);
                    activity.folderFiles.remove(activity.audioAdapter.items.get(i));
                } catch (IOException e) {
                    activity.copyFileSafely(sourceFile, destinationFile);
                    activity.folderFiles.remove(activity.audioAdapter.items.get(i));
                }
                // The path is recorded once the move or copy attempt returns, and the scan happens
                // later in UnhideCompletion.
                activity.scannedPaths.add(destinationPath);
                activity.processedCount++;
                handler.post(new UnhideProgressUpdater(this));
            }
        }
        handler.post(new UnhideCompletion(this));
    }
}
