package app.gallery;

import android.net.Uri;

/**
 * The count is kept as a String and shown as given; it is never parsed as a number.
 */
public class AlbumItem {
    String path;
    String name;
    String count;
    Uri uri;
    public AlbumItem(String path,Uri uri,String name,String count) {
        this.path=path;
        this.name=name;
        this.uri=uri;
        this.count = count;
    }

    public String getPath() {
        return this.name;
    }
    public String getName() {return this.path;}
    public Uri getUri() {
        return uri;
    }
    public  String getCount(){
        return count;
    }
}
