package app.gallery;

/**
 * The visibility field holds the selection state as View.VISIBLE (0) or View.GONE (8). The
 * rotation field is separate and starts at 0.
 */
public class HiddenMediaItem {
    String path;
    int rotation;
    int visibility;

    public HiddenMediaItem(String path,int visibility) {
        this.rotation = 0;
        this.path=path;
        this.visibility=visibility;

    }

    public String getPath() {
        return this.path;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getVisibility() {
        return this.visibility;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setVisibility(int i) {
        this.visibility = i;
    }
}
