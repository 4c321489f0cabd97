/*
 * Holds one album's display name, thumbnail Uri, bucket id and image count, all set once in the
 * constructor and then only read through getters.
 */
package app.gallery;

import android.net.Uri;

public class AlbumItem {
    String name;
    String bucketId;
    /**
     * Kept as text; the album list shows it with a suffix appended.
     */
    String count;
    Uri uri;
    public AlbumItem(String name,Uri uri,String bucketId,String count) {
        this.name=name;
        this.bucketId=bucketId;
        this.uri=uri;
        this.count = count;
    }

    public String getBucketId() {
        return this.bucketId;
    }
    public String getName() {return this.name;}
    public Uri getUri() {
        return uri;
    }
    public  String getCount(){
        return count;
    }
}
