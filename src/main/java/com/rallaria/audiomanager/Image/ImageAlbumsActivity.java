/*
 * Shows the device's image buckets as a list of albums, then one album's images as a selectable
 * grid, and moves the selected images into .lock files. Albums are queried from MediaStore on a
 * single-thread executor, and the result is handed back to the main thread through a Handler that
 * fills the list. Opening an album swaps the list for the grid and fills the shared images list.
 * Selection is tracked through each NamedCount's count and the selectedCount field. The lock
 * button starts a MoveFilesTask on another executor. That task reads images, pathsToScan and
 * processedCount from this activity and posts ProgressUpdateTask and FinishMoveTask back to the
 * main thread.
 */
package com.rallaria.audiomanager.Image;

import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.AlbumItem;
import app.gallery.AlbumListAdapter;
import app.gallery.NamedCount;
import app.media.AdManager;

import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageAlbumsActivity extends BaseActivity implements View.OnClickListener {

    AlbumListAdapter albumAdapter;
    ImageAlbumGridAdapter imageAdapter;
    ImageView selectButton, lockButton;
    /**
     * Filled by queryAlbums with one AlbumItem per bucket, and replaced on every load.
     */
    ArrayList albums;
    /**
     * Original paths of the images moved by the current lock run; MoveFilesTask fills it and
     * scanMediaPaths empties it.
     */
    List pathsToScan;
    /**
     * NamedCount entries for the open album. The same list object is cleared and refilled, so the
     * grid adapter created from it keeps seeing current data.
     */
    ArrayList images;
    TextView emptyText;
    Toolbar toolbar;


    RecyclerView   albumRecycler, imageRecycler;
    RelativeLayout albumListLayout, imageGridLayout;
    LinearLayout menuLayout;

    String  albumTitle;
    /**
     * allSelected decides whether the select button selects everything or clears everything;
     * inImageView is true while the grid is shown.
     */
    boolean allSelected, inImageView;
    /**
     * selectedCount drives the toolbar title, the lock check and the progress maximum.
     * processedCount is written by the worker thread and read by ProgressUpdateTask on the main
     * thread.
     */
    int     selectedCount, processedCount = 0;

    private void initViews() {
        // Every lookup searches the layout set by setContentView, so this must run after it;
        // making the toolbar the action bar routes its items to onOptionsItemSelected.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        albumListLayout = (RelativeLayout) findViewById(R.id.rlCustomGalleryList);
        imageGridLayout = (RelativeLayout) findViewById(R.id.rlCustomGalleryGrid);
        albumRecycler = (RecyclerView) findViewById(R.id.rvCustomGalleryList);
        imageRecycler = (RecyclerView) findViewById(R.id.rvCustomGalleryGrid);
        emptyText = (TextView) findViewById(R.id.tvCustomGalleryListEmptyText);
        menuLayout = (LinearLayout) findViewById(R.id.llCustomGalleryMenu);
        selectButton = (ImageView) findViewById(R.id.ivCustomGallerSelect);
        lockButton = (ImageView) findViewById(R.id.ivCustomGallerLock);
    }

    private void setClickListeners() {
        selectButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
    }

    private int countImagesInBucket(String bucketId) {
        // Counts one bucket's images with a separate MediaStore query filtered by BUCKET_ID; a
        // null or empty cursor leaves the count at 0.
        int count = 0;
        Uri contentUri;
        // From Android 10 the external volume URI is requested by name; older versions use the
        // fixed constant. openAlbum and queryAlbums choose their URI the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        try (Cursor cursor = this.getContentResolver().query(contentUri, null,
                MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        }
        return count;
    }

    public void copyFile(String source, String destination) throws IOException {

        // Copies source to destination in 1024-byte chunks, then deletes source. The delete
        // happens only if the whole copy finished without an exception. The nested finally blocks
        // close the output before the input, and they still close the input if opening the output
        // fails.
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                new File(source).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    final void moveFileFallback(File from, File to) {
        // Used when FileUtils.moveFile throws. Any failure of the copy is swallowed, so the caller
        // goes on as if the move had worked.
        try {
            copyFile(from.getAbsolutePath(), to.getAbsolutePath());
        } catch (Exception ignored) {
        }
    }

    private void loadAlbums() {
        loadAlbumsInBackground();
    }

    private void queryAlbums() {
        // Runs on the worker thread. Rows arrive newest-modified first, so the first row seen for
        // each bucket supplies that album's cover URI, and the bucketIds check skips the bucket's
        // later rows. For example, rows from buckets A, B, A give two albums, and A's cover is the
        // first row's image.
        albums = new ArrayList<AlbumItem>();
        ArrayList<String> bucketIds = new ArrayList<>();
        Uri galleryImageUrl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            galleryImageUrl = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            galleryImageUrl = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        final String[] projection =
                {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.BUCKET_ID};
        final String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        try (Cursor cursor = getApplicationContext().getContentResolver().query(galleryImageUrl,
                projection, null, null, orderBy)) {
            int idColoum = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

            while (cursor.moveToNext()) {
                long mediaId    = cursor.getLong(idColoum);
                String albumName  = cursor.getString(columnIndex);
                String bucketId   = cursor.getString(bucketIdIndex);


                // Rows with a null or empty bucket name never become albums.
                if (albumName != null && albumName.length() > 0 && !bucketIds.contains(bucketId)) {

                    // The image count comes from a second query per album and is passed as a
                    // String.
                    AlbumItem album = new AlbumItem(albumName,
                            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId),
                            bucketId,
                            countImagesInBucket(bucketId) + "");
                    albums.add(album);
                    bucketIds.add(bucketId);
                }

            }
        }
    }

    private void loadAlbumsInBackground() {
        // Shows a non-cancelable spinner while queryAlbums runs on a fresh single-thread executor.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransDialog);
        View view = getLayoutInflater().inflate(R.layout.circle_progress, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        albums = new ArrayList();


        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler   = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {

                queryAlbums();

                // The result goes back to the main looper because the RecyclerView and TextView
                // may only be changed on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // This method is called when background thread finishes
                        try {
                            // Any exception from dismissing is ignored, so the list is still
                            // filled.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {

                        }


                        // With no albums only the empty text is shown; otherwise a vertical list
                        // with divider lines gets a new AlbumListAdapter.
                        if (albums.size() > 0) {
                            albumRecycler.setLayoutManager(new LinearLayoutManager(ImageAlbumsActivity.this));
                            DividerItemDecoration dividerItemDecoration =
                                    new DividerItemDecoration(ImageAlbumsActivity.this,
                                            new LinearLayoutManager(ImageAlbumsActivity.this).getOrientation());
                            albumRecycler.addItemDecoration(dividerItemDecoration);

                            albumAdapter = new AlbumListAdapter(ImageAlbumsActivity.this, albums);
                            albumRecycler.setAdapter(albumAdapter);
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("No Images");
                        }

                    }
                });
            }
        });
        // shutdown lets the queued job finish but accepts no more work, so the executor's thread
        // ends once the query is done.
        executor.shutdown();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views exist only after setContentView, and the callback posted by
        // loadAlbums uses albumRecycler and emptyText, which initViews finds.
        setContentView(R.layout.album_list_activity);
        initViews();
        loadAlbums();
        setClickListeners();
    }

    // click on album
    public void openAlbum(String bucketId, String albumTitle) {
        // Fills images with every image in the bucket, newest-modified first, each starting
        // unselected. The query runs on the calling thread.
        this.albumTitle = albumTitle;
        if (images == null)
            images = new ArrayList<NamedCount>();
        else
            images.clear();

        // Swaps the album list for the grid; onBackPressed reverses this.
        albumListLayout.setVisibility(View.GONE);
        imageGridLayout.setVisibility(View.VISIBLE);

        toolbar.setTitle(this.albumTitle);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String   whereClause = MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] whereArgs = {String.valueOf(bucketId)};

        String[] projection = {MediaStore.Images.Media.DATA};
        final String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        try (Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection,
                whereClause, whereArgs, orderBy)) {
            int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            while (cursor.moveToNext()) {
                String mediaPath = cursor.getString(columnIndexData);
                // the count holds the visibility of the selection mark
                images.add(new NamedCount(mediaPath, View.GONE));
            }
        }
        // The 3-column grid manager and the adapter are built for the first album opened. Later
        // albums reuse them and only notify, which works because images stays the same list
        // object.
        if (imageAdapter == null) {
            imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            imageAdapter = new ImageAlbumGridAdapter(this, images);
            imageRecycler.setAdapter(imageAdapter);
        } else {
            imageAdapter.notifyDataSetChanged();
        }
        // Returns to the top, so the previous album's scroll position is not kept.
        imageRecycler.scrollToPosition(0);
        inImageView = true;
        menuLayout.setVisibility(View.VISIBLE);
    }

    public void updateTitle() {
        // With nothing selected the album name is shown; otherwise selected/total, so 2 of 10
        // images gives "2/10".
        if (selectedCount == 0)
            toolbar.setTitle(albumTitle);
        else
            toolbar.setTitle(selectedCount + "/" + images.size());
    }

    private void selectAll() {
        // Marks every image visible and sets selectedCount to the list size; setting allSelected
        // makes the next select click clear everything.
        for (NamedCount nc : (ArrayList<NamedCount>) images)
            nc.setCount(View.VISIBLE);
        imageAdapter.notifyDataSetChanged();
        selectedCount = images.size();
        updateTitle();
        allSelected = true;
    }

    private void deselectAll() {
        // Hides every mark and resets the count and title, undoing selectAll.
        for (NamedCount nc : (ArrayList<NamedCount>) images)
            nc.setCount(View.GONE);
        imageAdapter.notifyDataSetChanged();
        selectedCount = 0;
        toolbar.setTitle(albumTitle);
        allSelected = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home item acts like the back button, and super is still called afterward.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first clears a selection, then leaves the grid for the album list, and closes
            // the activity only from the list. Any exception falls back to the default back
            // action.
            if (imageGridLayout.getVisibility() == View.VISIBLE) {
                if (selectedCount == 0) {
                    menuLayout.setVisibility(View.GONE);
                    imageGridLayout.setVisibility(View.GONE);
                    albumListLayout.setVisibility(View.VISIBLE);
                    inImageView = false;
                    toolbar.setTitle("Image albums");
                } else deselectAll();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Locking needs at least one selected image. The select button toggles between select-all
        // and clear-all based on allSelected.
        if (id == R.id.ivCustomGallerLock) {
            if (selectedCount == 0)
                AdManager.showShortToast(this, "Select image first");
            else
                lockSelected();
        } else if (id == R.id.ivCustomGallerSelect) {
            if (!allSelected) selectAll();
            else deselectAll();
        }
    }

    private void lockSelected() {
        // Each run gets a new list of original paths for scanMediaPaths.
        pathsToScan = new ArrayList<String>();
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageAlbumsActivity.this);
        builder.setTitle("Hiding...");
        builder.setMessage("Please wait..");
        View             progressView    = ImageAlbumsActivity.this.getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(progressView);

        ProgressBar progressBar = progressView.findViewById(R.id.pb);
        TextView    counterText = progressView.findViewById(R.id.tvProgressViewCounter);
        TextView    percentText = progressView.findViewById(R.id.tvProgressViewPercentageCounter);

        counterText.setText("0/" + selectedCount);
        percentText.setText("0%");
        // The bar's maximum is the selection count, so each processed image moves it forward by
        // one.
        progressBar.setMax(selectedCount);

        AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler  handler  = new Handler(Looper.getMainLooper());

        // MoveFilesTask runs on its own worker thread. It receives the dialog's views so it can
        // post updates through the main-looper handler.
        executor.execute(new MoveFilesTask(this, handler, progressBar, counterText, percentText, progressDialog));
        executor.shutdown();


    }

    /**
     * Asks the media scanner to rescan the original paths of the moved images.
     */
    final void scanMediaPaths() {
        // The paths are copied to an array before the list is cleared, so a later run starts
        // empty. The scan-completed callback does nothing.
        String[] paths = (String[]) pathsToScan.toArray(new String[pathsToScan.size()]);
        pathsToScan.clear();
        MediaScannerConnection.scanFile(this.getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }


}
