/*
 * Browses device videos by album and hides the chosen ones. On start, a background query builds
 * one album entry per MediaStore bucket and fills a list; opening an album swaps the list for a
 * three-column grid of that bucket's file paths. Each MediaItem's state doubles as its selection
 * mark, View.VISIBLE meaning selected and View.GONE not, with selectedCount and allSelected kept
 * alongside. The lock button starts HideVideosTask on a worker thread, which shares videos,
 * hiddenCount, selectedCount and hiddenPaths with this activity and ends by rescanning and
 * finishing it.
 */
package com.rallaria.audiomanager.Video;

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

import app.media.AdManager;
import o3.AlbumAdapter;
import app.gallery.AlbumItem;
import o3.MediaItem;

public class VideoAlbumsActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView videoGrid;
    RecyclerView albumList;
    /**
     * Raw list of AlbumItem, one per bucket, rebuilt on each load.
     */
    ArrayList albums;
    /**
     * Raw list of MediaItem for the open album; openAlbum reuses the same instance so the grid
     * adapter keeps seeing it.
     */
    ArrayList videos;
    AlbumAdapter albumsAdapter;
    VideoAlbumsAdapter videoAdapter;
    TextView emptyText;
    /**
     * Written by the worker during a hide run and read by progress updates on the main thread.
     */
    int hiddenCount = 0;
    RelativeLayout listLayout, gridLayout;
    Toolbar toolbar;
    String albumName;
    /**
     * True while an album's grid is shown; set by openAlbum and cleared when back returns to the
     * list.
     */
    boolean inAlbum;
    LinearLayout menuLayout;
    ImageView selectButton, lockButton;
    /**
     * Drives the select button: when true, the next tap deselects everything.
     */
    boolean allSelected;
    /**
     * Number of videos currently marked; the title, the progress maximum and the lock check all
     * read it.
     */
    int selectedCount;
    /**
     * Original paths of moved videos, filled by HideVideosTask and emptied by scanMediaFiles.
     */
    List hiddenPaths;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Video Albums");
        listLayout = findViewById(R.id.rlCustomGalleryList);
        gridLayout = findViewById(R.id.rlCustomGalleryGrid);
        albumList = findViewById(R.id.rvCustomGalleryList);
        videoGrid = findViewById(R.id.rvCustomGalleryGrid);
        emptyText = findViewById(R.id.tvCustomGalleryListEmptyText);
        menuLayout = findViewById(R.id.llCustomGalleryMenu);
        selectButton = findViewById(R.id.ivCustomGallerSelect);
        lockButton = findViewById(R.id.ivCustomGallerLock);
    }

    /**
     * Marks every item unselected and restores the album name as the title; the adapter refresh
     * makes the marks visible.
     */
    private void deselectAll() {
        for (MediaItem m : (ArrayList<MediaItem>) videos) {
            m.setState(View.GONE);
        }
        videoAdapter.notifyDataSetChanged();
        selectedCount = 0;
        toolbar.setTitle(albumName);
        allSelected = false;
    }

    /**
     * Counts a bucket's videos by querying every column of the matching rows and taking the row
     * count; a null or empty cursor gives 0.
     */
    private int countVideosInBucket(String bucketId) {
        int count=0;
        Uri collection;
        // Android 10 and later address the external volume by name; earlier versions use the fixed
        // external URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL);
        } else {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        try (Cursor cursor = getContentResolver().query(collection, null,
                MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{bucketId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        }
        return count;
    }

    /**
     * Builds a non-cancelable dialog whose bar runs from 0 to selectedCount, then hands the moves
     * to a single worker thread.
     */
    private void hideSelected() {
        // A fresh list per run, so scanMediaFiles rescans only the paths moved in this run.
        hiddenPaths = new ArrayList();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Hiding...");
        alert.setMessage("Please wait..");

        View itemView = getLayoutInflater().inflate(R.layout.progressview, null);

        alert.setView(itemView);
        var progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
        var counter = (TextView) itemView.findViewById(R.id.tvProgressViewCounter);
        var percent = (TextView) itemView.findViewById(R.id.tvProgressViewPercentageCounter);
        counter.setText("0/" + selectedCount);
        percent.setText("0%");
        progressBar.setMax(selectedCount);
        AlertDialog progressDialog = alert.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A main-looper handler, so HideVideosTask's progress and completion posts touch views on
        // the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new HideVideosTask(
                this,
                handler,
                progressBar,
                counter,
                percent,
                progressDialog
        ));
        // Shutdown lets the queued task run to its end and then lets the executor's thread stop;
        // no further tasks are accepted.
        executor.shutdown();

    }

    private void setClickListeners() {
        selectButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
    }

    /**
     * Runs on the worker thread started by loadAlbumsAsync.
     */
    private void readAlbumsFromMediaStore() {
        albums = new ArrayList();
        List<String> ids=new ArrayList<>();
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL);
        } else {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // Query one row per video, newest first, to collect the albums
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID
        };
        // Newest first, so the first row seen for each bucket is its most recently modified video,
        // and that video's content URI goes into the album entry.
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";

        try (Cursor cursor = getApplicationContext().getContentResolver().query(collection, projection, null, null, sortOrder)) {
            int idCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int bucketNameCol = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucketIdCol = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            String albumid;
            while (cursor.moveToNext()) {
                var itemId = cursor.getLong(idCol);
                var itemName = cursor.getString(bucketNameCol);
                albumid = cursor.getString(bucketIdCol);
                // Rows with no bucket name are skipped, and ids keeps each bucket to one entry:
                // three videos in one bucket yield one album, whose count comes from a separate
                // query.
                if (itemName != null && itemName.length() > 0 && !ids.contains(albumid)) {
                    albums.add(new AlbumItem(
                            itemName,
                            ContentUris.withAppendedId(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    itemId),
                            albumid, countVideosInBucket(albumid) + ""));
                    ids.add(albumid);
                }
            }
            cursor.close();
        }
    }

    /**
     * Shows a spinner while albums are read off the main thread, then on the main thread dismisses
     * it and either fills the list or shows "No Videos".
     */
    private void loadAlbumsAsync() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.TransDialog);
        View itemView = getLayoutInflater().inflate(R.layout.circle_progress, null);
        alert.setView(itemView);
        final AlertDialog progressDialog = alert.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        albums = new ArrayList();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Background work here
                readAlbumsFromMediaStore();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null) if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        if (albums.size() > 0) {
                            albumList.setLayoutManager(new LinearLayoutManager(VideoAlbumsActivity.this));
                            DividerItemDecoration divider = new DividerItemDecoration(VideoAlbumsActivity.this,
                                    new LinearLayoutManager(
                                            VideoAlbumsActivity.this).getOrientation());
                            albumList.addItemDecoration(divider);
                            albumsAdapter = new AlbumAdapter(VideoAlbumsActivity.this, albums);
                            albumList.setAdapter(albumsAdapter);
                            emptyText.setVisibility(View.GONE);
                        } else {

                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("No Videos");
                        }
                    }
                });
            }
        });
        executor.shutdown();

    }


    /**
     * Passes the recorded original paths to the media scanner so MediaStore re-checks them; the
     * list is cleared right after being copied, before the scan runs.
     */
    final void scanMediaFiles() {
        String[] paths = new String[hiddenPaths.size()];
        paths = (String[]) (hiddenPaths.toArray(paths));
        hiddenPaths.clear();
        MediaScannerConnection.scanFile(
                this.getApplicationContext(),
                paths,
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // Completion of each path's scan is not acted upon.
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Marks every item selected; the count becomes the full list size, so 12 videos give the title
     * "12/12".
     */
    private void selectAll() {
        for (var m : (ArrayList<MediaItem>) videos) {
            m.setState(View.VISIBLE);
        }
        videoAdapter.notifyDataSetChanged();
        selectedCount = videos.size();
        updateTitle();
        allSelected = true;
    }


    /**
     * Copies in 1024-byte chunks and deletes the source once the copy loop ends; an IOException
     * before that leaves the source in place, and the finally blocks close both streams.
     */
    public void moveFile(String inputPath, String outputPath) throws IOException {

        InputStream in = new FileInputStream(inputPath);
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // Delete the original file
                new File(inputPath).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Shows the grid for one bucket: it reloads videos with each file's path, newest first, all
     * unselected.
     */
    public void openAlbum(String id, String name) {
        albumName = name;
        // Reusing the list keeps the existing adapter bound to it, so notifyDataSetChanged is
        // enough for later albums.
        if (videos == null)
            videos = new ArrayList();
        else
            videos.clear();
        listLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
        toolbar.setTitle(albumName);


        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL);
        } else {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String selection=MediaStore.Video.Media.BUCKET_ID+" = ?";
        String[] selectionArgs=new String[]{id};
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA
        };

        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";

        try (Cursor cursor = getApplicationContext().getContentResolver().query(collection, projection, selection, selectionArgs, sortOrder)) {
            int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

            while (cursor.moveToNext()) {
                var data = cursor.getString(dataCol);
                videos.add(new MediaItem(data, View.GONE));
            }
            cursor.close();
        }
        // The grid's layout manager and adapter are created only for the first album opened.
        if (videoAdapter == null) {
            videoGrid.setLayoutManager(new GridLayoutManager(this, 3));
            videoAdapter = new VideoAlbumsAdapter(this, videos);
            videoGrid.setAdapter(videoAdapter);

        } else videoAdapter.notifyDataSetChanged();
        videoGrid.scrollToPosition(0);
        inAlbum = true;
        menuLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the album name when nothing is selected, otherwise "selected/total", such as "3/20".
     */
    public void updateTitle() {
        if (selectedCount == 0) {
            toolbar.setTitle(albumName);

        } else
            toolbar.setTitle(selectedCount + "/" + videos.size());

    }

    /**
     * Back first clears a selection, then leaves the grid for the album list, and only from the
     * list leaves the activity; any exception falls back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            if (gridLayout.getVisibility() == View.VISIBLE) {
                if (selectedCount == 0) {
                    menuLayout.setVisibility(View.GONE);
                    gridLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    inAlbum = false;
                    toolbar.setTitle("Video albums");
                } else
                    deselectAll();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        // Hiding needs at least one selected video.
        if (v.getId() == R.id.ivCustomGallerLock) {
            if (selectedCount == 0) {
                AdManager.showShortToast(this, "Select video first");
            } else hideSelected();

        } else if (v.getId() == R.id.ivCustomGallerSelect) {
            if (!allSelected) selectAll();
            else deselectAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_activity);
        initViews();
        // initViews must come first, because the main-thread post queued by the album load fills
        // albumList and emptyText.
        loadAlbums();
        setClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow acts like back, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Fallback used by HideVideosTask; any exception from moveFile is swallowed, so the caller
     * gets no signal of whether the file moved.
     */
    final void moveFileSafely(File target, File newLoc) {
        try {
            moveFile(target.getAbsolutePath(), newLoc.getAbsolutePath());
        } catch (Exception e) {
        }
    }

    /**
     * Delegates to loadAlbumsAsync, which does the query off the main thread.
     */
    private void loadAlbums() {
        loadAlbumsAsync();

    }

}
