/*
 * Turns a file into a content URI through the FileProvider whose authority is the app's package
 * name.
 */
package app.media;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriHelper {
    public Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName(), file);
    }
}
