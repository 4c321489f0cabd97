/*
 * Moves the files of the selected adapter items out of the hidden folder into
 * activity.destinationPath on a worker thread. Each file loses its ".lock" suffix, gets a free
 * name in the target folder, is moved, leaves folderFiles and has its new path queued in
 * pendingScanPaths for the media scanner. A progress update is posted to the main-thread handler
 * per item and UnhideFinisher at the end. folderFiles must hold every adapter item and
 * pendingScanPaths must exist before run starts.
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

class UnhideTask implements Runnable {
   Handler handler;
   AlertDialog progressDialog;
   ImageHiddenActivity activity;
   TextView percentText,counterText;
   ProgressBar progressBar;

   UnhideTask(ImageHiddenActivity activity, Handler handler, ProgressBar progressBar,
              TextView counterText, TextView percentText, AlertDialog progressDialog) {
      this.activity = activity;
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
         // View.VISIBLE means the item is selected.
         if (((HiddenMediaItem)activity.albumAdapter.items.get(i)).getVisibility() == View.VISIBLE) {
            String path = ((HiddenMediaItem)activity.albumAdapter.items.get(i)).getPath();
            String fileName = new File(path).getName();

            // The suffix check needs more than five characters, so "x.jpg.lock" becomes "x.jpg"
            // while a bare ".lock" is kept.
            if (fileName.length() > 5 && fileName.substring(fileName.length() - 5)
                    .equalsIgnoreCase(".lock")) {
               fileName = fileName.substring(0, fileName.length() - 5);
            }

            // destinationPath is read from the activity for each item, so it holds the value set
            // when the dialog was confirmed.
            File fileDestinationLocation = new File(activity.destinationPath);
            if (!fileDestinationLocation.exists()) {
               fileDestinationLocation.mkdir();
            }

            String destinationPath = fileDestinationLocation + "/" + fileName;
            // On a clash a number prefix is tried: if "x.jpg" exists, "1x.jpg" comes next, then
            // "2x.jpg", up to 499.
            for (int j = 1; j < 500; j++) {
               if (!new File(destinationPath).exists()) {
                  break;
               }
               destinationPath = fileDestinationLocation + "/" + j + fileName;
            }

            // Try to find the actual file
            File sourceFile = new File(((HiddenMediaItem)activity.albumAdapter.items.get(i)).getPath());
            // When the stored path is gone, the name without ".lock" is tried, which matches a
            // file that sharing already renamed.
            if (!sourceFile.exists()) {
               // Try to remove .lock extension
               String withoutLock = sourceFile.getName();
               if (withoutLock.length() > 5 && withoutLock.substring(withoutLock.length() - 5)
                       .equalsIgnoreCase(".lock")) {
                  withoutLock = withoutLock.substring(0, withoutLock.length() - 5);
               }
               sourceFile = new File(sourceFile.getParent(), withoutLock);
            }

            // Unhide the file
            File destinationFile = new File(destinationPath);
            try {
               FileUtils.moveFile(sourceFile, destinationFile);
               // Removing the item from folderFiles marks it as handled, so the finisher will
               // not show it again.
               activity.folderFiles.remove(activity.albumAdapter.items.get(i));
            } catch (IOException e) {
               // The stream copy fallback runs on IOException; either way the item is treated as
               // handled.
               activity.moveFileSafely(sourceFile, destinationFile);
               activity.folderFiles.remove(activity.albumAdapter.items.get(i));
            }

            // Queued for the media scan that UnhideFinisher starts.
            activity.pendingScanPaths.add(destinationPath);
            activity.processedCount++;

            handler.post(new UnhideProgressUpdater(this));
         }
      }
      handler.post(new UnhideFinisher( this));
   }

}
