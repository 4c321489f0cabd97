/*
 * Carries a media file's path, name, size and date as text through plain getters and setters. Each
 * field stays null until its setter is called, because no constructor sets them.
 */
package app.gallery;

public class MediaInfo {
    private String path ;
    private  String name ;
    private String size ;
    private  String date ;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
