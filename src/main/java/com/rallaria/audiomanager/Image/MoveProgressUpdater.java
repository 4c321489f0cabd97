/*
 * Posted to the main thread after each moved item; it sets the bar to processedCount and shows the
 * count and a truncated percent, e.g. 1 of 3 gives 33%.
 */
package com.rallaria.audiomanager.Image;

class MoveProgressUpdater  implements Runnable {
   MoveTask task;

   MoveProgressUpdater(MoveTask task) {
      this.task = task;
   }

   public void run() {
      try {
         ImageHiddenActivity activity = this.task.activity;
         task.progressBar.setProgress(activity.processedCount);
         task.counterText.setText(activity.processedCount + "/" + activity.selectedCount);
         int progress = (activity.processedCount * 100) / activity.selectedCount;
         task.percentText.setText(progress + "%");
      } catch (Exception e) {
      }
   }
}
