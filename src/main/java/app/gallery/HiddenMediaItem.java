package app.gallery;

/**
 * The visibility field holds the selection state as View.VISIBLE (0) or View.GONE (8). The
 * selections field is separate and starts at 0.
 */
public class HiddenMediaItem {
    String path;
    int selections;
    int visibility;

    public HiddenMediaItem(String path,int visibility) {
        this.selections = 0;
        this.path=path;
        this.visibility=visibility;

    }

    public String getPath() {
        return this.path;
    }

    public int getSelection() {
        return this.selections;
    }

    public int getVisibility() {
        return this.visibility;
    }

    public void setSelection(int i) {
        this.selections = i;
    }

    public void setVisibility(int i) {
        this.visibility = i;
    }
}
