/*
 * Runs on the main thread after the unhide loop. It closes the dialog, sends the new paths to the
 * media scanner, shows the items left in folderFiles, shows the empty hint if none remain and
 * leaves selection mode.
 */
package com.rallaria.audiomanager.Image;

import android.view.View;

class UnhideFinisher  implements Runnable {
   UnhideTask task;

   UnhideFinisher(UnhideTask task) {
      this.task = task;
   }

   public void run() {
      try {
         if (task.progressDialog != null && task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
         }
      } catch (Exception e) {
      }
      ImageHiddenActivity activity = this.task.activity;
      // Uses the pendingScanPaths that UnhideTask filled during the loop.
      activity.scanMedia();
      activity.albumAdapter.setItems(activity.folderFiles);
      activity.folderFiles.clear();

      if (activity.albumAdapter.items.size() == 0) {
         activity.emptyText.setVisibility(View.VISIBLE);
         activity.emptyText.setText("Tap on (+) icon to hide images");
      }
      activity.exitSelectionMode();
      activity.invalidateOptionsMenu();
   }
}
