/*
 * Runs on the worker thread and moves each selected item (status View.VISIBLE) into
 * destinationFolder, creating that folder when it is missing. If the stored path is gone and its
 * name ends in ".lock", the same name without the suffix is used as the source. When
 * FileUtils.moveFile throws an IOException, it falls back to copyFileSafely. In either case the
 * item leaves activity.folderFiles, is counted, triggers a progress post and a media scan of the
 * destination. MoveCompletion is posted last.
 */
package com.rallaria.audiomanager.Audio;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import g3.AudioItem;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

class MoveTask implements Runnable {
    final AudioHiddenActivity activity;
    final TextView counterText;
    final String destinationFolder;
    final AlertDialog dialog;
    final Handler handler;
    final TextView percentText;
    final ProgressBar progressBar;

    MoveTask(AudioHiddenActivity activity, String destinationFolder, Handler handler, ProgressBar progressBar, TextView counterText, TextView percentText, AlertDialog dialog) {
        this.activity = activity;
        this.destinationFolder = destinationFolder;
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
                File folder = new File(destinationFolder);
                if (!folder.exists()) {
                    // mkdir creates only the last level of the path, not missing parents.
                    folder.mkdir();
                }
                String destinationPath = folder + "/" + fileName;
                int index = 1;
                // Name clashes get a numeric prefix: if "a.mp3" exists it tries "1a.mp3", then
                // "2a.mp3", and so on. It stops trying after prefix 499.
                while (index < 500 && new File(destinationPath).exists()) {
                    destinationPath = folder + "/" + index + fileName;
                    index++;
                }
                File sourceFile = new File(((AudioItem) activity.audioAdapter.items.get(i)).getPath());
                if (!sourceFile.exists()) {
                    String name = sourceFile.getName();
                    if (name.length() <= 5 || !name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
                        sourceFile = new File(sourceFile.getParent(), name);
                    } else {
                        sourceFile = new File(sourceFile.getParent(), name.substring(0, name.length() - 5));
                    }
                }
                File destinationFile = new File(destinationPath);
                try {
                    FileUtils.moveFile(sourceFile, destinationFile);
                    activity.folderFiles.remove(activity.audioAdapter.items.get(i));
                } catch (IOException ioException) {
                    activity.copyFileSafely(sourceFile, destinationFile);
                    activity.folderFiles.remove(activity.audioAdapter.items.get(i));
                }
                activity.processedCount++;
                handler.post(new MoveProgressUpdater(this));
                // The scan is requested per file from the worker thread, using the final
                // destination path chosen after the clash loop.
                MediaScannerConnection.scanFile(activity, new String[]{destinationPath}, null, new MoveScanListener(this));
            }
        }
        handler.post(new MoveCompletion(this));
    }
}
