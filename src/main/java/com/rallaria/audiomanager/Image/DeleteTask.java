/*
 * Runs on a worker thread and deletes the files of the selected adapter items. After each one it
 * posts a progress update to the main-thread handler, and at the end it posts the finisher. It
 * shares folderFiles, processedCount and albumAdapter with the activity, and folderFiles must
 * already hold every adapter item so that what remains after removals is what the finisher shows.
 */
package com.rallaria.audiomanager.Image;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.gallery.HiddenMediaItem;

import java.io.File;

/**
 * Worker that deletes every selected file. The results of delete are not checked, and each handled
 * item is removed from folderFiles either way.
 */
class DeleteTask implements Runnable {
   Handler handler;
   AlertDialog progressDialog;
   ImageHiddenActivity activity;
   TextView percentText,counterText;
   ProgressBar progressBar;

   DeleteTask(ImageHiddenActivity activity, Handler handler, ProgressBar progressBar,
              TextView counterText, TextView percentText, AlertDialog progressDialog) {
      this.activity = activity;
      this.handler = handler;
      this.progressBar = progressBar;
      this.counterText = counterText;
      this.percentText = percentText;
      this.progressDialog = progressDialog;
   }

   public void run() {
      // Reset here because the move and unhide tasks use the same counter.
      activity.processedCount = 0;

      for (int i = 0; i < activity.albumAdapter.items.size(); i++) {
         if (((HiddenMediaItem)activity.albumAdapter.items.get(i)).getVisibility() == View.VISIBLE) {
            File fileToDelete = new File(((HiddenMediaItem)activity.albumAdapter.items.get(i)).getPath());
            final String fileName = fileToDelete.getName();

            if(fileToDelete.exists()) {
               fileToDelete.delete();
            } else {
               // Try to determine the correct filename to delete
               String targetFileName = fileName;
               // When the stored path is gone, a name longer than five characters that ends in
               // ".lock" (any case) is retried without it, e.g. "a.jpg.lock" becomes "a.jpg",
               // which matches a file that sharing has renamed.
               if (fileName.length() > 5 && fileName.substring(fileName.length() - 5)
                       .equalsIgnoreCase(".lock")) {
                  targetFileName = fileName.substring(0, fileName.length() - 5);
               }

               new File(fileToDelete.getParent(), targetFileName).delete();
            }

            activity.folderFiles.remove(activity.albumAdapter.items.get(i));
            activity.processedCount++;
            handler.post(new DeleteProgressUpdater(this));
         }
      }

      handler.post(new DeleteFinisher(this));
   }

}
