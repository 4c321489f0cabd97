/*
 * Runs on the main thread after the move loop. It closes the progress dialog, shows what is left
 * in folderFiles, shows the empty hint if nothing remains and leaves selection mode, which also
 * rebuilds the menu.
 */
package com.rallaria.audiomanager.Image;

import android.view.View;

class MoveFinisher implements Runnable {
   MoveTask task;

   MoveFinisher(MoveTask task) {
      this.task = task;
   }

   public void run() {
      try {
         if (task.progressDialog != null && task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
         }
      } catch (Exception e) {
      }

      ImageHiddenActivity activity = task.activity;
      activity.albumAdapter.setItems(activity.folderFiles);
      activity.folderFiles.clear();
      if (activity.albumAdapter.items.size() == 0) {
         activity.emptyText.setVisibility(View.VISIBLE);
         activity.emptyText.setText("Tap on (+) icon to hide images");
      }
      activity.exitSelectionMode();
   }
}
