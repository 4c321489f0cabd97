/*
 * Worker-thread loop that moves each entry of activity.audioList whose check is VISIBLE into
 * AdManager.currentFolderPath as "<name>.lock". It records each source path in scanPaths and posts
 * a progress update after each entry, then posts FinishHideTask. It reads audioList and writes
 * processedCount and scanPaths on the activity directly.
 */
package com.rallaria.audiomanager.Audio;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import app.media.AdManager;
import org.apache.commons.io.FileUtils;
import model.AudioFile;

class HideAudioTask implements Runnable {
    final AudioListActivity activity;
    final Handler handler;
    final ProgressBar bar;
    final TextView counterText;
    final TextView percentText;
    final AlertDialog dialog;

    HideAudioTask(AudioListActivity activity, Handler handler, ProgressBar bar, TextView counterText, TextView percentText, AlertDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.bar = bar;
        this.counterText = counterText;
        this.percentText = percentText;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.processedCount = 0;
        // Only entries in audioList are visited, so while a search filter is active, selected
        // entries outside the filter are left where they are.
        for (int i = 0; i < activity.audioList.size(); i++) {
            if (((AudioFile) activity.audioList.get(i)).getCheckVisibility() == View.VISIBLE) {
                String fileName = new File(((AudioFile) activity.audioList.get(i)).getPath()).getName();
                String destinationPath = AdManager.currentFolderPath + "/" + fileName + ".lock";
                int index = 1;
                // On a name clash, for example when "song.mp3.lock" exists, it tries
                // "1song.mp3.lock", then "2song.mp3.lock", and so on up to "499song.mp3.lock".
                // After that the last candidate is used even if it exists.
                while (index < 500 && new File(destinationPath).exists()) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(AdManager.currentFolderPath + "/");
                    sb2.append(index);
                    sb2.append(fileName);
                    sb2.append(".lock");
                    destinationPath = sb2.toString();
                    index++;
                }
                File sourceFile = new File(((AudioFile) activity.audioList.get(i)).getPath());
                File destinationFile = new File(destinationPath);
                try {
                    // Commons IO moveFile is tried first; on IOException the stream-copy fallback
                    // in the activity is used.
                    FileUtils.moveFile(sourceFile, destinationFile);
                } catch (IOException e) {
                    activity.moveFileSafely(sourceFile, destinationFile);
                }
                activity.scanPaths.add(((AudioFile) activity.audioList.get(i)).getPath());
                activity.processedCount = activity.processedCount + 1;
                handler.post(new UpdateProgressTask(this));
            }
        }
        handler.post(new FinishHideTask(this));
    }
}
