/*
 * Scan-completion callback that MoveTask passes to MediaScannerConnection.scanFile for each moved
 * file. It ignores the result and only stores the task.
 */
package com.rallaria.audiomanager.Video;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
        final MoveTask task;

        public void onScanCompleted(String path, Uri uri) {


        }

        MediaScanListener(MoveTask task) {
            this.task = task;
        }
    }
