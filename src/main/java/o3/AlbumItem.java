package o3;

import android.net.Uri;

/**
 * One MediaStore video bucket. The count is kept as text and shown as given.
 */
public class AlbumItem {
    String name;
    Uri uri;
    String bucketId;
    String count;

    public AlbumItem(String name, Uri uri, String bucketId, String count) {
        this.name = name;
        this.uri = uri;
        this.bucketId = bucketId;
        this.count = count;
    }

    public String getName() {
        return this.name;
    }

    public Uri getUri() {
        return this.uri;
    }

    public String getBucketId() {
        return this.bucketId;
    }

    public String getCount() {
        return this.count;
    }
}
