/*
 * Passed to MediaScannerConnection.scanFile for each moved file; the scanned path and the returned
 * URI are both ignored.
 */
package com.rallaria.audiomanager.Audio;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MoveScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MoveTask moveTask;

    MoveScanListener(MoveTask moveTask) {
        this.moveTask = moveTask;
    }

    public void onScanCompleted(String path, Uri uri) {
    }
}
