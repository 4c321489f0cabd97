/*
 * Posted by MoveTask to the main thread after its loop. It closes the progress dialog, gives the
 * adapter the items that were not moved, shows the empty hint when none are left, and leaves
 * selection mode.
 */
package com.rallaria.audiomanager.Video;

import android.view.View;

class MoveFinisher implements Runnable {
        final MoveTask task;

        @Override
        public void run() {
            try {
                if (task.progressDialog != null && task.progressDialog.isShowing()) {
                    task.progressDialog.dismiss();
                }
            } catch (Exception e) {

            }
            task.activity.adapter.setItems(task.activity.folderFiles);
            task.activity.folderFiles.clear();
            if (task.activity.adapter.items.size() == 0) {
                task.activity.emptyText.setVisibility(View.VISIBLE);
                task.activity.emptyText.setText("Tap on (+) icon to hide videos");
            }
            // exitSelectionMode itself calls invalidateOptionsMenu, so the menu is refreshed here
            // as well.
            task.activity.exitSelectionMode();
        }

        MoveFinisher(MoveTask task) {
            this.task = task;
        }
    }
