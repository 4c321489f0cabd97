/*
 * Shows the files of one hidden folder as a list, lets the user select some to delete, move to a
 * sibling folder, share or restore, and plays them in order. The folder path comes from the intent
 * extra or from AdManager.currentFolderPath. loadHiddenAudios reads the folder on a worker thread
 * and hands the sorted entries to AudioAdapter on the main thread. An item counts as selected when
 * its status is View.VISIBLE, and selectedCount tracks how many are. The batch tasks read
 * selectedCount and write processedCount from a worker thread, and their progress runnables are
 * posted back to the main looper.
 */
package com.rallaria.audiomanager.Audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import f3.TimeFormat;
import g3.AudioAdapter;
import g3.AudioItem;
import app.media.AdManager;
import app.media.FileUriHelper;
import app.media.FolderChooser;
import app.media.StatusSaverPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioHiddenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of items whose status is View.VISIBLE. It is the maximum and the denominator of every
     * progress dialog, so delete, share and unhide refuse to start while it is 0.
     */
    public int selectedCount = 0;
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView emptyText;
    AudioAdapter audioAdapter;
    /**
     * True while the checkboxes show. Back, the edit menu item and onCreateOptionsMenu branch on
     * it.
     */
    boolean selectionMode;
    /**
     * Raw list of AudioItem whose meaning depends on the phase: entries just read from disk, a
     * snapshot of all adapter items before a batch task (the task removes the items it handles),
     * or the playlist that playSong steps through.
     */
    ArrayList folderFiles;

    StatusSaverPaths storagePaths;
    String folderName;
    /**
     * Target folder for unhide, set by showUnhideDialog and by the folder chooser, and read by
     * UnhideTask on the worker thread.
     */
    String destinationPath;

    /**
     * Destination paths written by UnhideTask, handed to the media scanner and then emptied by
     * scanMediaFiles.
     */
    List scannedPaths;
    LinearLayout menuLayout;
    ImageView selectButton;
    ImageView deleteButton;
    ImageView shareButton;
    ImageView unlockButton;
    /**
     * Index into the sorted names and paths lists built by showFolderChooser; it is reset to 0 on
     * each call so the first entry starts checked.
     */
    int selectedFolderIndex;
    LinearLayout songPlayLayout;
    TextView currentTimeText;
    TextView totalTimeText;
    ImageView playViewCancelButton;
    ImageView playPauseButton;
    ImageView previousButton;
    ImageView nextButton;
    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    LinearLayout bottomLayout;
    TextView songNameText;
    /**
     * Index into folderFiles of the song playing. It stays -1 until playSong runs.
     */
    int currentSongIndex = -1;
    /**
     * Written by the batch task on its worker thread and read by the progress runnables it posts
     * to the main thread.
     */
    int processedCount = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * progressUpdater runs on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity starts. Whatever result AudioListActivity returns, the list is reloaded
     * from disk.
     */
    ActivityResultLauncher addAudioLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
        @Override
        public void onActivityResult(Object result) {
            handleResult((ActivityResult) result);
        }

        void handleResult(ActivityResult activityResult) {
            loadHiddenAudios();
        }
    });
    private EditText folderPathEdit;
    /**
     * Reposts itself every 100 ms, so the time labels and the seek bar follow playback until
     * hidePlayView or a seek drag removes it. If any call throws, nothing is reposted and the loop
     * stops silently.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                long duration = mediaPlayer.getDuration();
                long currentPosition = mediaPlayer.getCurrentPosition();
                totalTimeText.setText(TimeFormat.formatTime(duration) + "");
                currentTimeText.setText(TimeFormat.formatTime(currentPosition) + "");
                int progress = TimeFormat.toProgress(currentPosition, duration);
                seekBar.setProgress(progress);
                handler.postDelayed(this, 100); // Update every 100ms
            } catch (Exception ex) {

            }
        }
    };

    /**
     * Must run before initFolderFromIntent, which sets the toolbar title, and before
     * setClickListeners, which needs the buttons.
     */
    private void initViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuLayout = findViewById(R.id.llMenuAudioActivity);
        selectButton = findViewById(R.id.ivMenuAudioSelect);
        deleteButton = findViewById(R.id.ivMenuAudioDelete);
        shareButton = findViewById(R.id.ivMenuAudioShare);
        unlockButton = findViewById(R.id.ivMenuAudioUnlock);

        songPlayLayout = findViewById(R.id.llSongPlayView);
        playViewCancelButton = findViewById(R.id.ivSongPlayViewCancel);
        currentTimeText = findViewById(R.id.tvSongPlayCurr);
        totalTimeText = findViewById(R.id.tvSongPlayTotal);
        playPauseButton = findViewById(R.id.ivSongPlayViewPlay);
        previousButton = findViewById(R.id.ivSongPlayViewPrev);
        nextButton = findViewById(R.id.ivSongPlayViewNext);
        seekBar = findViewById(R.id.sbSongPlay);
        bottomLayout = findViewById(R.id.llBottomAudioActivity);
        songNameText = findViewById(R.id.tvSongPlayViewName);
        recyclerView = (RecyclerView) findViewById(R.id.rvAudioHiddenActivity);
        emptyText = (TextView) findViewById(R.id.tvAudioHiddenActivityEmptyText);
        setSupportActionBar(toolbar);
    }

    /**
     * The positive button copies every adapter item, selected or not, into folderFiles. DeleteTask
     * removes the ones it deletes, so the survivors are left for DeleteCompletion to show.
     */
    private void showDeleteConfirm() {
        if (selectedCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
            builder.setMessage("Are you sure want to delete?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (folderFiles == null) {
                        folderFiles = new ArrayList();
                    } else {
                        folderFiles.clear();
                    }
                    folderFiles.addAll(audioAdapter.items);
                    startDeleting();
                }
            });
            builder.setNegativeButton("cancel", null);
            Dialog materialDialog = builder.create();
            Window dialogWindow = materialDialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            // Clearing FLAG_DIM_BEHIND keeps the list undimmed behind the bottom-anchored dialog.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialogWindow.setAttributes(layoutParams);
            materialDialog.show();
        } else {
            AdManager.showShortToast(this, "Select Audio first");
        }
    }

    /**
     * The progress bar counts up to selectedCount. The Handler is bound to the main looper so that
     * DeleteTask, running on the single executor thread, can post UI updates.
     */
    private void startDeleting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Deleting...");
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb);
        TextView counterText = (TextView) view.findViewById(R.id.tvProgressViewCounter);
        TextView percentText = (TextView) view.findViewById(R.id.tvProgressViewPercentageCounter);
        counterText.setText("0/" + selectedCount);
        percentText.setText("0%");
        progressBar.setMax(selectedCount);
        AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new DeleteTask(this, handler, progressBar, counterText, percentText, progressDialog));
        // shutdown lets the already submitted task finish and then lets the thread end; it does
        // not cancel the task.
        executor.shutdown();
    }

    /**
     * Sets every item to View.GONE and resets the count, then refreshes the title and the rows.
     * With an empty list the loop body never runs, so selectedCount keeps its old value.
     */
    private void deselectAll() {
        Iterator it = audioAdapter.items.iterator();
        while (it.hasNext()) {
            ((AudioItem) it.next()).setStatus(View.GONE);
            selectedCount = 0;
        }
        updateTitle();
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Lists every entry of the parent folder, including the current one. Names and paths are
     * sorted separately with the same case-insensitive order. Because every path shares the same
     * parent prefix, comparing two paths gives the same result as comparing their names, so index
     * i refers to one entry in both lists. For example, /p/b and /p/A sort as A, b in both.
     */
    private void showFolderChooser() {
        selectedFolderIndex = 0;
        ArrayList<String> names = new ArrayList<>();
        final ArrayList<String> paths = new ArrayList<>();
        // AdManager.currentFolderPath holds the path of the folder being shown, so the children of its
        // parent are the siblings.
        for (File file : new File(new File(AdManager.currentFolderPath).getParent()).listFiles()) {
            names.add(file.getName());
            paths.add(file.getAbsolutePath());
        }
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        Collections.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose folder");
        builder.setSingleChoiceItems(names.toArray(new CharSequence[names.size()]), selectedFolderIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedFolderIndex = which;
            }
        });
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing the folder already shown moves nothing; it only clears the selection.
                if (folderName.equals(names.get(selectedFolderIndex))) {
                    deselectAll();
                    exitSelectionMode();
                    return;
                }
                // moveAudios starts a MoveTask into the chosen sibling folder.
                moveAudios(paths.get(selectedFolderIndex));
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.create().show();
    }

    private void setClickListeners() {
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);

        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playViewCancelButton.setOnClickListener(this);
    }

    /**
     * Runs on the worker thread. It adds every entry of the folder to folderFiles with status 8.
     * A missing or empty folder adds nothing.
     */
    private void collectAudioFiles() {

        File folderAudios = new File(AdManager.currentFolderPath);
        if (folderAudios.exists()) {
            File[] files = folderAudios.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    folderFiles.add(new AudioItem(file.getAbsolutePath(), View.GONE));
                }
            }
        }
    }

    /**
     * Shows a non-cancelable spinner and collects the entries on a worker thread. Back on the main
     * thread it dismisses the spinner, sorts the entries by file name ignoring case, fills the
     * adapter, toggles the empty hint and rebuilds the menu.
     */
    private void loadHiddenAudios() {

        // Emptied first so that a reload does not append to entries from an earlier load.
        if (folderFiles == null) {
            folderFiles = new ArrayList();
        } else {
            folderFiles.clear();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransDialog);
        builder.setView(getLayoutInflater().inflate(R.layout.circle_progress, null));
        AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                collectAudioFiles();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                        if (folderFiles != null) {
                            if (folderFiles.size() > 1) {
                                try {
                                    Collections.sort(folderFiles, new FileNameComparator());
                                } catch (Exception ignored) {

                                }
                            }
                            // The adapter, layout manager and divider are created only on the
                            // first load, so reloads do not stack extra dividers.
                            if (audioAdapter == null) {
                                audioAdapter = new AudioAdapter(AudioHiddenActivity.this);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AudioHiddenActivity.this));
                                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(AudioHiddenActivity.this, new LinearLayoutManager(AudioHiddenActivity.this).getOrientation());
                                recyclerView.addItemDecoration(dividerItemDecoration);
                                recyclerView.setAdapter(audioAdapter);
                                audioAdapter.setItems(folderFiles);
                            } else {
                                audioAdapter.setItems(folderFiles);
                            }
                            folderFiles.clear();
                            if (audioAdapter.items.size() > 0) {
                                emptyText.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                            // Rebuilding the menu lets onCreateOptionsMenu show or hide item 0
                            // according to the new item count.
                            invalidateOptionsMenu();
                        }
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * Follows the same pattern as startDeleting. The snapshot of all items in folderFiles becomes
     * the list of items still present once MoveTask removes the moved ones.
     */
    private void moveAudios(String destinationPath) {
        if (folderFiles == null) {
            folderFiles = new ArrayList();
        } else {
            folderFiles.clear();
        }
        folderFiles.addAll(audioAdapter.items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Moving...");
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        ProgressBar moveProgress = (ProgressBar) view.findViewById(R.id.pb);
        TextView remainingText = (TextView) view.findViewById(R.id.tvProgressViewCounter);
        TextView percentageText = (TextView) view.findViewById(R.id.tvProgressViewPercentageCounter);
        remainingText.setText("0/" + selectedCount);
        percentageText.setText("0%");
        moveProgress.setMax(selectedCount);
        AlertDialog moveProgressDialog = builder.create();
        moveProgressDialog.setCancelable(false);
        moveProgressDialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new MoveTask(this, destinationPath, handler, moveProgress, remainingText, percentageText, moveProgressDialog));
        executor.shutdown();
    }

    /**
     * Called on the main thread by UnhideCompletion. The list is emptied before the scan starts,
     * so the next batch starts with no paths, and the completion callback does nothing.
     */
    final void scanMediaFiles() {
        String[] paths = (String[]) scannedPaths.toArray(new String[scannedPaths.size()]);
        scannedPaths.clear();
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Marks every item selected and sets selectedCount to the item count. On an empty list the
     * loop never runs and the count is unchanged.
     */
    private void selectAll() {
        Iterator it = audioAdapter.items.iterator();
        while (it.hasNext()) {
            ((AudioItem) it.next()).setStatus(View.VISIBLE);
            selectedCount = audioAdapter.items.size();
        }
        updateTitle();
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Shares up to 10 selected files. Each file loses its .lock suffix on disk so the receiving
     * app sees the real name. The new path is kept in AdManager.sharedFiles so onDestroy can add
     * the suffix back.
     */
    private void shareSelected() {
        if (AdManager.sharedFiles == null) {
            AdManager.sharedFiles = new ArrayList();
        }
        ArrayList uris = new ArrayList();
        if (selectedCount <= 0) {
            AdManager.showShortToast(this, "Select audio first");
        } else if (selectedCount < 11) {
            for (int i = 0; i < audioAdapter.items.size(); i++) {
                if (((AudioItem) audioAdapter.items.get(i)).getStatus() == View.VISIBLE) {
                    File file = new File(((AudioItem) audioAdapter.items.get(i)).getPath());
                    String parentPath = file.getParent();
                    String fileName = file.getName();
                    // Only names longer than the five-character suffix are trimmed:
                    // "song.mp3.lock" becomes "song.mp3", and a file named just ".lock" keeps its
                    // name.
                    if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                        fileName = fileName.substring(0, fileName.length() - 5);
                    }
                    File destinationFile = new File(parentPath, fileName);
                    file.renameTo(destinationFile);
                    // The contains check stops a file shared twice from being listed twice, so
                    // onDestroy appends the suffix to it only once.
                    if (!AdManager.sharedFiles.contains(destinationFile.getAbsolutePath())) {
                        AdManager.sharedFiles.add(destinationFile.getAbsolutePath());
                    }
                    uris.add(new FileUriHelper().getUriForFile(this, destinationFile));
                }
            }
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.setType("audio/*");
            // These flags let the receiving app open the content URIs placed in EXTRA_STREAM.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(share, "Share with"));
        } else {
            AdManager.showShortToast(this, "Maximum 10 files limit for share");
            onResume();
        }
    }

    /**
     * Asks where to restore the selected files. The default target is folderName under the base
     * path when AdManager.fakeMode is set, and under the root path of StatusSaverPaths
     * otherwise.
     */
    private void showUnhideDialog() {
        if (selectedCount > 0) {
            storagePaths = new StatusSaverPaths();
            storagePaths.reset();
            if (AdManager.fakeMode) {
                destinationPath = storagePaths.getBasePath() + "/" + folderName;
            } else {
                destinationPath = storagePaths.getRootPath() + "/" + folderName;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
            builder.setMessage("Select the folder where you want to unhide?");
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_unhide, null);
            // Kept in a field so that the folder chooser callback can write the picked path into
            // it.
            folderPathEdit = (EditText) dialogView.findViewById(R.id.edtEdittextDialogFolderPath);
            ImageView folderPathBrowse = (ImageView) dialogView.findViewById(R.id.ivSelectFolder);
            folderPathEdit.setText(destinationPath);
            // Places the cursor at the end of the prefilled path.
            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
            builder.setView(dialogView);
            builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (folderFiles == null) {
                        folderFiles = new ArrayList();
                    } else {
                        folderFiles.clear();
                    }
                    folderFiles.addAll(audioAdapter.items);
                    unhideSelected();
                }
            });
            builder.setNegativeButton("cancel", null);
            Dialog materialDialog = builder.create();
            Window dialogWindow = materialDialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialogWindow.setAttributes(layoutParams);
            materialDialog.show();
            folderPathBrowse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FolderChooser folderChooser = new FolderChooser();
                    folderChooser.setListener(new FolderChooser.FolderSelectListener() {
                        @Override
                        public String onPathSelected(String path) {
                            // An empty path from the chooser leaves both the text field and
                            // destinationPath unchanged.
                            if (!path.equalsIgnoreCase("")) {
                                folderPathEdit.setText(path);
                                folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
                                destinationPath = path;
                            }
                            return null;
                        }
                    });
                    folderChooser.show(AudioHiddenActivity.this);
                }
            });
            return;
        }
        AdManager.showShortToast(this, "Select Audio first");
    }

    /**
     * Without intent extras, the path already stored in AdManager.currentFolderPath is used.
     * folderName is the last path segment: "/a/b/Music" gives "Music", and "/a/b/Music/" gives the
     * same, because split drops trailing empty strings.
     */
    private void initFolderFromIntent() {
        if (getIntent().getExtras() != null) {
            AdManager.currentFolderPath = getIntent().getExtras().getString("folderPath");
        }
        String[] splittedFolderPath = AdManager.currentFolderPath.split("/");
        folderName = splittedFolderPath[splittedFolderPath.length - 1];
        toolbar.setTitle(folderName);
    }

    /**
     * scannedPaths is created fresh on each run, so only the files restored in this batch are
     * scanned. The rest matches startDeleting, with UnhideTask as the worker.
     */
    private void unhideSelected() {
        scannedPaths = new ArrayList();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Unhiding...");
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb);
        TextView counterText = (TextView) view.findViewById(R.id.tvProgressViewCounter);
        TextView percentText = (TextView) view.findViewById(R.id.tvProgressViewPercentageCounter);
        counterText.setText("0/" + selectedCount);
        percentText.setText("0%");
        progressBar.setMax(selectedCount);
        AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new UnhideTask(this, handler, progressBar, counterText, percentText, progressDialog));
        executor.shutdown();
    }

    /**
     * Copies in 1 KB chunks and deletes the source only after the whole copy loop ends without an
     * exception. Both streams are closed by the nested finally blocks, even when opening the
     * output fails.
     */
    public void copyFile(String oldPath, String newPath) throws IOException
    {
        InputStream is = new FileInputStream(oldPath);
        try
        {
            OutputStream os = new FileOutputStream(newPath);
            try
            {
                byte[] buf = new byte[1024];
                int len;
                // The loop ends when read returns -1 at end of file.
                while((len = is.read(buf)) > 0)
                    os.write(buf, 0, len);
                new File(oldPath).delete();
            }
            finally
            {
                os.close();
            }
        }
        finally
        {
            is.close();
        }
    }

    /**
     * Hides the player and stops playback. Clearing folderFiles drops the playlist, so next and
     * previous no longer have songs to step through.
     */
    public void hidePlayView() {
        songPlayLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        folderFiles.clear();
        // Stops the 100 ms progress loop so that it does not keep polling a stopped player.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Resets the count, hides the checkboxes and the menu bar, and sets a fixed "Audios" title.
     * Item statuses are left alone, so callers that need them cleared call deselectAll first.
     */
    public void exitSelectionMode() {
        selectedCount = 0;
        audioAdapter.hideCheckboxes();
        toolbar.setTitle("Audios");
        selectionMode = false;
        menuLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    /**
     * Back first leaves selection mode, then closes an open player, and only then finishes. Any
     * exception along the way finishes the activity.
     */
    public void onBackPressed() {
        try {
            if (selectionMode) {
                deselectAll();
                exitSelectionMode();
            } else if (songPlayLayout.getVisibility() == View.VISIBLE) {
                hidePlayView();
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivMenuAudioSelect) {
            // Select toggles: when every item is already selected it clears them all, otherwise it
            // selects all. An empty list with a count of 0 counts as all selected.
            if (selectedCount == audioAdapter.items.size()) {
                deselectAll();
            } else {
                selectAll();
            }
        } else if (id == R.id.ivMenuAudioShare) {
            shareSelected();
        } else if (id == R.id.ivMenuAudioDelete) {
            showDeleteConfirm();
        } else if (id == R.id.ivMenuAudioUnlock) {
            showUnhideDialog();
        } else if (id == R.id.ivSongPlayViewPlay) {
            // Play toggles between pause and start and swaps the icon to match. With no player
            // created yet it does nothing.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_m_play));
                    mediaPlayer.pause();
                } else {
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_m_pause));
                    mediaPlayer.start();
                }
            }
        } else if (id == R.id.ivSongPlayViewNext) {
            // Next stops at the last playlist index and shows a toast instead.
            if (currentSongIndex != folderFiles.size() - 1) {
                playSong(null, currentSongIndex + 1, false);
            } else {
                AdManager.showShortToast(this, "last song");
            }
        } else if (id == R.id.ivSongPlayViewPrev) {
            // Previous stops at index 0 and shows the same "last song" toast.
            if (currentSongIndex != 0) {
                playSong(null, currentSongIndex - 1, false);
            } else {
                AdManager.showShortToast(this, "last song");
            }
        } else if (id == R.id.ivSongPlayViewCancel) {
            hidePlayView();
        }
    }

    /**
     * The order matters: views first, then the folder (which needs the toolbar), then listeners,
     * then the load. The StrictMode call replaces the process VM policy with one that has no
     * checks enabled.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_hidden_activity);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        initViews();
        initFolderFromIntent();
        setClickListeners();
        loadHiddenAudios();
    }

    /**
     * Menu items are addressed by position. Item 0 shows only when the adapter has items, and
     * items 1 and 2 swap visibility with selectionMode.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_images_videos_activity, menu);
        if (selectionMode) {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
        } else {
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(false);
        }
        if (!(audioAdapter == null || audioAdapter.items == null)) {
            if (audioAdapter.items.size() > 0) {
                menu.getItem(0).setVisible(true);
            } else {
                menu.getItem(0).setVisible(false);
            }
        } else {
            menu.getItem(0).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the player. Each path recorded by shareSelected is renamed back to its name plus
     * ".lock", so "/x/song.mp3" becomes "/x/song.mp3.lock". The list is then cleared and set to
     * null.
     */
    protected void onDestroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }
        if (!(AdManager.sharedFiles == null || AdManager.sharedFiles.size() <= 0)) {
            Iterator it = AdManager.sharedFiles.iterator();
            while (it.hasNext()) {
                File file = new File((String) it.next());
                String path = file.getParent();
                String name = file.getName();
                file.renameTo(new File(path, name + ".lock"));
            }
            AdManager.sharedFiles.clear();
            AdManager.sharedFiles = null;
        }
        super.onDestroy();
    }

    /**
     * Add hides the player before launching, since it clears folderFiles and stops playback. Edit
     * leaves selection mode if it is on, and otherwise enters it only when there are items.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menuImagesVideosActivityAdd) {
            hidePlayView();
            Intent addAudio = new Intent(this, AudioListActivity.class);
            this.addAudioLauncher.launch(addAudio);
        } else if (id == R.id.menuImagesVideosActivityMove) {
            showFolderChooser();
        } else if (id == R.id.menuImagesVideosActivityEdit) {
            if (selectionMode) {
                deselectAll();
                exitSelectionMode();
            } else if (audioAdapter.items.size() > 0) {
                enterSelectionMode();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays folderFiles[index]. With isFirstSong the playlist is first replaced by songList;
     * otherwise songList is ignored and may be null.
     */
    public void playSong(ArrayList songList, int index, boolean isFirstSong) {
        songPlayLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // Set before the playlist swap so that folderFiles.get(currentSongIndex) reads the new
        // list.
        currentSongIndex = index;
        if (isFirstSong) {
            folderFiles.clear();
            folderFiles.addAll(songList);
        }

        // The listener is replaced on every call. Dragging the seek bar pauses the progress loop;
        // on release it seeks to the position derived from the bar and restarts the loop.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                int duration = mediaPlayer.getDuration();
                int seekPosition = TimeFormat.toPosition(seekBar.getProgress(), duration);
                mediaPlayer.seekTo(seekPosition);
                scheduleProgressUpdate();
            }
        });
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset lets one MediaPlayer be reused for each song, and prepare runs synchronously
            // before start.
            mediaPlayer.reset();

            mediaPlayer.setDataSource(((AudioItem) folderFiles.get(currentSongIndex)).getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            seekBar.setProgress(0);
            seekBar.setMax(100);
            scheduleProgressUpdate();
            // When a song ends, the next one starts automatically until the last index, where
            // playback simply stops.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (currentSongIndex != folderFiles.size() - 1) {
                        playSong(null, currentSongIndex + 1, false);
                    }
                }
            });
            String songPath = ((AudioItem) folderFiles.get(currentSongIndex)).getPath();
            File songFile = new File(songPath);
            String fileName = songFile.getName();
            // The display name drops ".lock" and then ".mp3" in any letter case, so
            // "Song.Mp3.lock" is shown as "Song".
            if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                fileName = fileName.substring(0, fileName.length() - 5);
            }
            if (fileName.endsWith(".mp3") || fileName.endsWith(".MP3") || fileName.endsWith(".Mp3") || fileName.endsWith(".mP3")) {
                fileName = fileName.substring(0, fileName.length() - 4);
            }
            songNameText.setText(fileName);
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_m_pause));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The player is hidden first because selection mode and the batch tasks reuse folderFiles,
     * which holds the playlist.
     */
    public void enterSelectionMode() {
        hidePlayView();
        audioAdapter.showCheckboxes();
        updateTitle();
        selectionMode = true;
        menuLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    /**
     * Used by the batch tasks when a move throws. Any failure is swallowed, and the callers remove
     * the item from folderFiles either way.
     */
    final void copyFileSafely(File source, File destination) {
        try {
            copyFile(source.getAbsolutePath(), destination.getAbsolutePath());
        } catch (Exception e) {
        }
    }

    /**
     * Shows the selection as count over the adapter's getCount, for example "3/12".
     */
    public void updateTitle() {
        toolbar.setTitle(selectedCount + "/" + audioAdapter.getCount());
    }


    /**
     * The first tick comes 100 ms after the call, and progressUpdater then keeps reposting itself.
     */
    public void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100); // Update every 100ms
    }

    /**
     * Orders AudioItems by file name alone, ignoring case and the parent path, so "A.mp3" sorts
     * before "b.mp3".
     */
    public class FileNameComparator implements Comparator {
        public int compare(Object obj, Object obj2) {
            return new File(((AudioItem) obj).getPath()).getName().compareToIgnoreCase(new File(((AudioItem) obj2).getPath()).getName());
        }
    }
}
