package model;

/**
 * One music file of the device list. checkVisibility holds the selection state: View.VISIBLE (0)
 * means selected, View.GONE (8) not selected. getVisibility/setVisibility reach the same field.
 */
public class AudioFile {
    String path;
    String name;
    long size;
    String album;
    int checkVisibility;

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getAlbum() {
        return this.album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getCheckVisibility() {
        return this.checkVisibility;
    }

    public void setCheckVisibility(int checkVisibility) {
        this.checkVisibility = checkVisibility;
    }

    public int getVisibility() {
        return this.checkVisibility;
    }

    public void setVisibility(int visibility) {
        this.checkVisibility = visibility;
    }
}
