/*
 * Loads music entries from the MediaStore on a worker thread, then shows them sorted by file name
 * in a RecyclerView, where the user can select them and move them into the lock folder. audioList
 * is the list the adapter shows, and filterAudio rebuilds it from fullAudioList, a snapshot taken
 * once in setupAdapter. selectedCount drives the toolbar title, the select-all toggle and the back
 * button. Hiding runs HideAudioTask on a single-thread executor, which reads audioList and writes
 * processedCount and scanPaths directly, posting progress and completion back to the main thread.
 */
package com.rallaria.audiomanager.Audio;

import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.AdManager;
import model.AudioFile;

/**
 * Lists device music from the MediaStore and moves selected entries into ".lock" files in the
 * directory given by AdManager.currentFolderPath. An entry counts as selected while its check visibility
 * is View.VISIBLE (0), and unselected at View.GONE (8).
 */
public class AudioListActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    /**
     * Number of files HideAudioTask has handled so far; it is written on the worker thread and
     * read by UpdateProgressTask on the main thread.
     */
    int processedCount = 0;
    /**
     * Count of selected entries: selectAll sets it to the shown list's size, while deselectAll and
     * FinishHideTask reset it to 0. It is also the total for the hide progress bar and labels.
     */
    int selectedCount = 0;
    TextView emptyText;
    LinearLayout menuLayout;
    ImageView selectImage;
    ImageView lockImage;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Unfiltered snapshot of every loaded entry, filled once by setupAdapter. It holds the same
     * AudioFile objects as audioList, so a selection mark set on an entry is still there after
     * filtering.
     */
    private ArrayList fullAudioList;
    /**
     * The list the adapter displays. filterAudio clears and refills this same instance in place
     * rather than replacing it.
     */
    ArrayList audioList;
    private ArrayList selectedList;
    private AudioListAdapter adapter;
    private LinearLayoutManager layoutManager;

    private SearchView searchView;

    /**
     * Original paths of handled files, collected by HideAudioTask and passed to the media scanner
     * by scanMediaFiles, which then empties it. Each hide run starts with a new list.
     */
    List scanPaths;

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolBarAudioList);
        recyclerView = (RecyclerView) findViewById(R.id.rvAudioList);
        emptyText = (TextView) findViewById(R.id.tvAudioListActivityEmptyText);
        menuLayout = (LinearLayout) findViewById(R.id.llAudioListMenu);
        selectImage = (ImageView) findViewById(R.id.ivAudioListMenuSelect);
        lockImage = (ImageView) findViewById(R.id.ivAudioListMenuLock);
    }

    /**
     * Shows a progress dialog sized to selectedCount and starts HideAudioTask on a new
     * single-thread executor. shutdown only stops the executor from accepting more tasks, and the
     * queued task still runs to the end. FinishHideTask dismisses the dialog later.
     */
    private void hideSelectedAudio() {
        scanPaths = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(AudioListActivity.this);
        builder.setTitle("Hiding...");
        builder.setMessage("Please wait..");

        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);

        ProgressBar pb = view.findViewById(R.id.pb);
        TextView counter = view.findViewById(R.id.tvProgressViewCounter);
        TextView percentage = view.findViewById(R.id.tvProgressViewPercentageCounter);

        // With three entries selected the labels start at "0/3" and "0%", and the bar's max is 3,
        // so its progress equals the number of handled files.
        counter.setText("0/" + selectedCount);
        percentage.setText("0%");
        pb.setMax(selectedCount);

        final AlertDialog dialog = builder.create();
        // Not cancelable, so the back key cannot close the dialog while the worker is still moving
        // files.
        dialog.setCancelable(false);
        dialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new HideAudioTask(this, handler, pb, counter, percentage, dialog));
        executor.shutdown();

    }

    /**
     * Starts hiding only when at least one entry is selected; with none selected it just shows a
     * toast.
     */
    private void lockSelectedAudio() {
        if (selectedCount > 0) {
            hideSelectedAudio();
        } else {
            AdManager.showShortToast(this, "Select Audio first");
        }
    }

    private void setListeners() {
        selectImage.setOnClickListener(this);
        lockImage.setOnClickListener(this);
    }

    /**
     * Queries external audio where IS_MUSIC is non-zero. A row is added to audioList only if its
     * MediaStore size is non-zero and its file on disk has a length above 0, which drops rows
     * whose file is missing or empty. It runs on the worker thread and only appends; sorting and
     * display happen afterwards on the main thread.
     */
    private void loadAudioFiles() {
        // The column indexes used below follow this order: 0 title, 1 file path, 2 size, 3 album.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM};
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (cursor.moveToNext()) {
            if (cursor.getLong(2) != 0) {
                File file = new File(cursor.getString(1));
                if (file.length() > 0) {
                    AudioFile audioFile = new AudioFile();
                    // The name shown, sorted and searched is the file name taken from the path,
                    // not the MediaStore title.
                    audioFile.setPath(file.getAbsolutePath());
                    audioFile.setName(file.getName());
                    audioFile.setSize(cursor.getLong(2));
                    audioFile.setAlbum(cursor.getString(3));
                    // Each loaded entry starts unselected (GONE).
                    audioFile.setCheckVisibility(View.GONE);
                    audioList.add(audioFile);
                }
            }
        }
        cursor.close();
    }

    /**
     * Shows a spinner dialog and loads audioList on a worker thread. Back on the main thread it
     * dismisses the spinner, sorts the list, shows the empty text if nothing was found and
     * attaches the adapter. The adapter is only created here, after loading, so it is null until
     * then.
     */
    private void loadAudioInBackground() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransDialog);
        builder.setView(getLayoutInflater().inflate(R.layout.circle_progress, null));
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadAudioFiles();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {

                        }

                        if (audioList != null) {
                            try {
                                // Sorts by file name, ignoring case; a list with fewer than two
                                // entries needs no sorting.
                                if (audioList.size() > 1) {
                                    Collections.sort(audioList, new AudioNameComparator());
                                }
                            } catch (Exception e) {

                            }

                            // With no entries, the empty text takes the place of the select and
                            // lock menu, but the adapter is still attached to the empty list.
                            if (audioList.size() < 1) {
                                emptyText.setVisibility(View.VISIBLE);
                                menuLayout.setVisibility(View.GONE);
                            }

                            // The layout manager is set before the adapter. setupAdapter takes the
                            // search snapshot here, after sorting, so filtered results keep the
                            // name order.
                            setupRecyclerView();
                            setupAdapter();
                        }
                    }
                });
            }
        });
        executor.shutdown();

    }

    /**
     * Fallback used by HideAudioTask when FileUtils.moveFile throws. It copies through moveFile
     * and swallows any exception, so one failed file does not stop the loop.
     */
    final void moveFileSafely(File source, File destination) {
        try {
            moveFile(source.getAbsolutePath(), destination.getAbsolutePath());
        } catch (Exception e) {

        }
    }

    /**
     * Copies inputPath to outputPath in 1 KB chunks, then deletes the source. The delete sits
     * inside the inner try, so it runs only after the whole copy finished without throwing. Both
     * streams are closed in finally blocks, the output before the input.
     */
    public void moveFile(String inputPath, String outputPath) throws IOException {
        InputStream in = new FileInputStream(inputPath);
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }

                // delete the original file
                new File(inputPath).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }

    }

    /**
     * Asks the media scanner to rescan the vacated original paths so MediaStore re-checks them.
     * scanPaths is copied to an array first and then cleared, ready for the next run. The
     * completion callback does nothing.
     */
    final void scanMediaFiles() {
        String[] paths = (String[]) scanPaths.toArray(new String[scanPaths.size()]);
        scanPaths.clear();
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    /**
     * Marks each entry in audioList, which may be a search-filtered subset, and sets selectedCount
     * to that list's size; with 12 shown entries the title becomes "12/12".
     */
    private void selectAll() {
        for (AudioFile audio : (ArrayList<AudioFile>) audioList) {
            audio.setCheckVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();

        selectedCount = audioList.size();

        toolbar.setTitle(selectedCount + "/" + audioList.size());

    }

    /**
     * Clears the mark only on entries in audioList, then resets the count and the title.
     */
    private void deselectAll() {
        for (AudioFile audio : (ArrayList<AudioFile>) audioList) {
            audio.setCheckVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();

        selectedCount = 0;

        resetTitle();
    }

    /**
     * Takes the one-time full snapshot before creating the adapter. filterAudio later changes
     * audioList in place and notifies this adapter.
     */
    private void setupAdapter() {
        fullAudioList.addAll(audioList);

        adapter = new AudioListAdapter(this, audioList);
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The lists are created before the background load starts, because loadAudioFiles appends to
     * audioList from the worker thread.
     */
    private void initData() {
        setupToolbar();
        audioList = new ArrayList();
        selectedList = new ArrayList();
        fullAudioList = new ArrayList();
        selectedList.clear();
        loadAudioInBackground();
    }

    /**
     * Rebuilds audioList from fullAudioList. An empty query restores every entry; otherwise it
     * keeps entries whose file name contains the query, with both lowercased in the default
     * locale. For example, "LOVE" keeps "Lovely.mp3" and "glove.mp3".
     */
    public void filterAudio(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        audioList.clear();
        if (charText.length() == 0) {
            audioList.addAll(fullAudioList);
        } else {
            for (AudioFile audio : (ArrayList<AudioFile>) fullAudioList) {
                if (audio.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    audioList.add(audio);
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Audio List");
    }

    /**
     * When something is selected, back clears the selection instead of leaving. With nothing
     * selected, or if clearing throws, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (selectedCount == 0) {
                finish();
            } else {
                deselectAll();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * The select icon toggles. If the count equals the number of shown entries it deselects all,
     * otherwise it selects all; for example, 3 of 10 selected becomes 10/10, and a second press
     * clears the selection.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivAudioListMenuSelect) {

            if (selectedCount == audioList.size()) {
                deselectAll();
            } else {
                selectAll();
            }

        } else if (view.getId() == R.id.ivAudioListMenuLock) {
            lockSelectedAudio();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_audio_list);
        bindViews();
        initData();
        setListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audio_list, menu);

        // The search widget is the menu item's action view, so its listener and styling can only
        // be set up after the menu is inflated.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menuAudioListActivitySearch));

        // set the hint text and tint the close button
        searchView.setOnQueryTextListener(this);
        EditText searchPlate = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchPlate.setHint("Search audio");

        ImageView v = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        DrawableCompat.setTint(v.getDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.white));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home arrow behaves like the back key, so it clears a selection before it
        // leaves.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterAudio(query);
        return true;
    }

    public void resetTitle() {
        toolbar.setTitle("Audio List");
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A query filters when it is submitted; a cleared field, also on closing the search, shows
        // the full list again.
        if (query.length() == 0) filterAudio(query);
        return false;
    }

    /**
     * Shows the selected count over the shown entries, e.g. "4/20"; selectAll writes the same
     * format directly.
     */
    public void updateTitle() {
        toolbar.setTitle(selectedCount + "/" + audioList.size());
    }

    /**
     * Raw Comparator that orders AudioFile objects by file name, ignoring case, so "b.mp3" sorts
     * before "C.mp3". compare casts both arguments, so any other type throws ClassCastException.
     */
    public class AudioNameComparator implements Comparator {
        public int compareAudio(AudioFile audio, AudioFile audio1) {
            return audio.getName().compareToIgnoreCase(audio1.getName());
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compareAudio((AudioFile) obj, (AudioFile) obj2);
        }
    }
}
