/*
 * Moves the files of the selected adapter items into a chosen folder on a worker thread. For each
 * item it creates the target folder if needed, picks a free file name, finds the source with or
 * without its ".lock" suffix, moves it and removes the item from folderFiles. A progress update is
 * posted to the main-thread handler after each item and MoveFinisher at the end. folderFiles must
 * be filled with every adapter item beforehand.
 */
package com.rallaria.audiomanager.Image;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.gallery.HiddenMediaItem;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

class MoveTask implements Runnable {
   final ImageHiddenActivity activity;
   final Handler handler;
   final AlertDialog progressDialog;
   final String destination;
   ProgressBar progressBar;
   TextView percentText, counterText;

   MoveTask(ImageHiddenActivity activity, String destination, Handler handler, ProgressBar progressBar,
            TextView counterText, TextView percentText, AlertDialog progressDialog) {
      this.activity = activity;
      this.destination = destination;
      this.handler = handler;
      this.progressBar = progressBar;
      this.counterText = counterText;
      this.percentText = percentText;
      this.progressDialog = progressDialog;
   }

   public void run() {
      // Shared counter, reset so progress for this task starts from zero.
      activity.processedCount = 0;

      for (int i = 0; i < activity.albumAdapter.items.size(); i++) {
         if (((HiddenMediaItem)activity.albumAdapter.items.get(i)).getVisibility() == View.VISIBLE) {
            String path = ((HiddenMediaItem)activity.albumAdapter.items.get(i)).getPath();
            String fileName = new File(path).getName();

            // Determine destination path
            File fileDestinationLocation = new File(destination);
            // mkdir makes only the last directory level, so the parent of destination must already
            // exist.
            if (!fileDestinationLocation.exists()) {
               fileDestinationLocation.mkdir();
            }

            String destinationPath = fileDestinationLocation + "/" + fileName;
            // The moved file keeps its name, ".lock" included. On a clash a number prefix is
            // tried: if "a.jpg.lock" exists, "1a.jpg.lock" comes next, then "2a.jpg.lock", up to
            // 499; the last candidate is used without a further check.
            for (int j = 1; j < 500; j++) {
               if (!new File(destinationPath).exists()) {
                  break;
               }
               destinationPath = fileDestinationLocation + "/" + j + fileName;
            }

            // Try to find the actual file to move (with or without .lock extension)
            File sourceFile = new File(((HiddenMediaItem)activity.albumAdapter.items.get(i)).getPath());
            // When the stored path is missing, as for a file that sharing has renamed, the name
            // without ".lock" is tried instead.
            if (!sourceFile.exists()) {
               // Try to remove .lock extension
               String withoutLock = sourceFile.getName();
               if (withoutLock.length() > 5 && withoutLock.substring(withoutLock.length() - 5)
                       .equalsIgnoreCase(".lock")) {
                  withoutLock = withoutLock.substring(0, withoutLock.length() - 5);
               }
               sourceFile = new File(sourceFile.getParent(), withoutLock);
            }

            // Move the file
            File destinationFile = new File(destinationPath);
            try {
               // FileUtils.moveFile renames or copies and deletes, and throws IOException when the
               // target exists or the move fails.
               FileUtils.moveFile(sourceFile, destinationFile);
               // Removing the item from folderFiles marks it as handled, so the finisher will
               // not show it again.
               activity.folderFiles.remove(activity.albumAdapter.items.get(i));
            } catch (IOException e) {
               // Fall back to copying by stream and deleting the source
               activity.moveFileSafely(sourceFile, destinationFile);
               activity.folderFiles.remove(activity.albumAdapter.items.get(i));
            }

            // Counted even when the fallback copy failed, so the bar still reaches selectedCount.
            activity.processedCount++;
            handler.post(new MoveProgressUpdater(this));
         }
      }
      handler.post(new MoveFinisher( this));
   }

}
