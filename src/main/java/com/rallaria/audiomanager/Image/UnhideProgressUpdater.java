/*
 * Posted to the main thread after each unhidden item; it updates the bar and the "n/total"
 * counter, and the percent truncates, e.g. 5 of 8 gives 500/8 = 62%.
 */
package com.rallaria.audiomanager.Image;

class UnhideProgressUpdater  implements Runnable {
   UnhideTask task;

   UnhideProgressUpdater(UnhideTask task) {
      this.task = task;
   }

   public void run() {
      try {
         ImageHiddenActivity activity = this.task.activity;
         task.progressBar.setProgress(activity.processedCount);
         task.counterText.setText(activity.processedCount + "/" + activity.selectedCount);
         int progress = (activity.processedCount * 100) / (activity.selectedCount);
         task.percentText.setText(progress + "%");
      } catch (Exception e) {
      }
   }
}
