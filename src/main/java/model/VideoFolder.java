package model;

/**
 * One hidden video folder. The thumbnail is the path of a file in it, or null when it is empty.
 */
public class VideoFolder {
    String name;
    String path;
    int fileCount;
    String thumbnail;

    public VideoFolder(String name, String path, int fileCount, String thumbnail) {
        this.name = name;
        this.path = path;
        this.fileCount = fileCount;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFileCount() {
        return this.fileCount;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }
}
