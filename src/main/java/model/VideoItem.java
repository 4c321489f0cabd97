package model;

import android.net.Uri;

import java.io.File;

/**
 * One file of a hidden video folder. The status holds the selection state as View.VISIBLE (0,
 * selected) or View.GONE (8, not selected); getVisibility and getStatus read the same field.
 */
public class VideoItem {
    String path;
    int status;

    public VideoItem(String path, int status) {
        this.path = path;
        this.status = status;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * A file URI as text, e.g. "file:///storage/x/clip.mp4.lock", ready for Uri.parse.
     */
    public String getUri() {
        return Uri.fromFile(new File(this.path)).toString();
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVisibility() {
        return this.status;
    }

    public void setVisibility(int visibility) {
        this.status = visibility;
    }
}
