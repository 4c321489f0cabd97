package model;

/**
 * One hidden audio folder, known by its absolute path.
 */
public class AudioFolderItem {
    String path;

    public AudioFolderItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }
}
