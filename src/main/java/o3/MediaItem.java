package o3;

/**
 * One video of a gallery album. The state holds the selection as View.VISIBLE (0, ticked) or
 * View.GONE (8); getState and getTickVisibility read the same field.
 */
public class MediaItem {
    String path;
    int state;

    public MediaItem(String path, int state) {
        this.path = path;
        this.state = state;
    }

    public String getPath() {
        return this.path;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTickVisibility() {
        return this.state;
    }

    public void setTickVisibility(int visibility) {
        this.state = visibility;
    }
}
