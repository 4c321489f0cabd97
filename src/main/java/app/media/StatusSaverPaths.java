/*
 * Records the external storage root at construction and derives a StatusSaver folder beneath it.
 * Every getter except getStatusSaverDir returns that root.
 */
package app.media;

import android.os.Environment;

import java.io.File;

public class StatusSaverPaths {
    String statusSaverDir;
    String storageRoot;

    public StatusSaverPaths() {
        this.storageRoot = Environment.getExternalStorageDirectory().toString();
        this.statusSaverDir = this.storageRoot + "/StatusSaver";
    }

    public void createStatusDir() {
        File file = new File(this.statusSaverDir);
        if (!file.exists()) {
            // mkdir creates only this last level, which is enough because the parent is the
            // storage root; its result is not checked.
            file.mkdir();
        }
    }

    public void reset() {
    }

    public String getRootPath() {
        return this.storageRoot;
    }

    public String getBasePath() {
        return this.storageRoot;
    }

    public String getStoragePath() {
        return this.storageRoot;
    }

    public String getSourcePath() {
        return this.storageRoot;
    }

    public String getMediaPath() {
        return this.storageRoot;
    }

    public String getStatusSaverDir() {
        return this.statusSaverDir;
    }

    public String getSavePath() {
        return this.storageRoot;
    }
}
