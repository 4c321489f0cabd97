/*
 * Posted by UnhideTask to the main thread after its loop. It closes the progress dialog, scans the
 * new paths and shows the items that were not unhidden. It shows the empty hint when none remain,
 * then leaves selection mode and refreshes the menu.
 */
package com.rallaria.audiomanager.Video;

import android.view.View;

class UnhideFinisher implements Runnable {
        final UnhideTask task;

        @Override
        public void run() {
            try {
                if (task.progressDialog != null && task.progressDialog.isShowing()) {
                    task.progressDialog.dismiss();
                }
            } catch (Exception e) {

            }
            // scanMedia runs first and empties scanPaths, which UnhideTask filled with one target
            // path per selected item.
            task.activity.scanMedia();
            task.activity.adapter.setItems(task.activity.folderFiles);
            task.activity.folderFiles.clear();
            if (task.activity.adapter.items.size() == 0) {
                task.activity.emptyText.setVisibility(View.VISIBLE);
                task.activity.emptyText.setText("Tap on (+) icon to hide videos");
            }
            task.activity.exitSelectionMode();
            task.activity.invalidateOptionsMenu();
        }

        UnhideFinisher(UnhideTask task) {
            this.task = task;
        }
    }
