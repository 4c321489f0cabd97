/*
 * Runs on the main thread after DeleteTask has walked the items. It closes the progress dialog,
 * gives the items left in folderFiles back to the adapter, shows the empty hint if none remain and
 * leaves selection mode.
 */
package com.rallaria.audiomanager.Image;

import android.view.View;

class DeleteFinisher  implements Runnable {
   DeleteTask task;

   DeleteFinisher(DeleteTask task) {
      this.task = task;
   }

   public void run() {
      try {
         if (this.task.progressDialog != null && this.task.progressDialog.isShowing()) {
            this.task.progressDialog.dismiss();
         }
      } catch (Exception e) {
      }

      ImageHiddenActivity activity = this.task.activity;
      activity.albumAdapter.setItems(activity.folderFiles);
      // Cleared so the next load or task starts from an empty buffer.
      activity.folderFiles.clear();
      if (activity.albumAdapter.items.size() == 0) {
         activity.emptyText.setVisibility(View.VISIBLE);
         activity.emptyText.setText("Tap on (+) icon to hide images");
      }
      activity.exitSelectionMode();
      activity.invalidateOptionsMenu();
   }
}
