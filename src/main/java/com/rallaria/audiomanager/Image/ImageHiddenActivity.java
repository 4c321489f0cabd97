/*
 * Lists the entries of one hidden folder in a three-column grid and runs bulk delete, move, unhide
 * and share on the selected items. Loading and each bulk task run on a new single-thread executor
 * and report back through a main-looper Handler, so adapter and view changes happen on the main
 * thread. Activity fields are the shared state: folderFiles carries items into and out of
 * background work, selectedCount and processedCount drive the progress dialogs, destinationPath
 * guides UnhideTask and pendingScanPaths gathers paths for the media scanner. Before a bulk task
 * starts, folderFiles is refilled with every adapter item.
 */
package com.rallaria.audiomanager.Image;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import app.gallery.HiddenMediaAdapter;
import app.gallery.HiddenMediaItem;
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

/**
 * Shows the files of one hidden folder, whose path is held in AdManager.currentFolderPath, and lets the
 * user select items to delete, share, move or unhide. Each item stores its selection as a
 * visibility value: View.VISIBLE means selected and View.GONE means not selected.
 */
public class ImageHiddenActivity extends BaseActivity implements View.OnClickListener
{
    private EditText pathEditText;
    /**
     * True while the grid is in selection mode; it decides which of menu items 1 and 2 is shown
     * and whether back clears the selection or closes the screen.
     */
    boolean selectionMode;
    /**
     * Count of selected items. It is the progress bar maximum and the denominator of each progress
     * percent, and delete, unhide and share refuse to start while it is 0.
     */
    public int selectedCount = 0;
    /**
     * Items handled by the running task; the worker thread increments it and the progress updaters
     * read it on the main thread.
     */
    int processedCount = 0;
    Toolbar toolbar;
    /**
     * Both the full-screen viewer and the add screen go through this launcher; whatever result
     * comes back, the list is reread from disk.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {

        @Override
        public void onActivityResult(ActivityResult result) {
            refreshList();
        }
    });
    LinearLayout menuLayout;
    ImageView selectButton,deleteButton,shareButton,unlockButton;
    RecyclerView recyclerView;
    HiddenMediaAdapter albumAdapter;
    /**
     * folderFiles has two jobs. It is the buffer that loading fills. During a task it holds
     * every adapter item, each processed item is removed, and the finisher gives whatever remains
     * back to the adapter.
     */
    ArrayList folderFiles;
    /**
     * Destination paths of unhidden files, added by UnhideTask and passed in one batch to the
     * media scanner by scanMedia.
     */
    List pendingScanPaths;
    TextView emptyText;
    /**
     * Last path segment of the current folder: the toolbar title outside selection mode, the
     * subfolder name of the default unhide target, and the name checked against in the move
     * dialog.
     */
    String folderName;
    /**
     * Position picked in the move dialog; it indexes both sorted lists, the folder names and the
     * paths.
     */
    int selectedFolderIndex;
    StatusSaverPaths pathHelper;
    /**
     * Unhide target read by UnhideTask; set to a default when the unhide dialog opens and replaced
     * by a non-empty folder chooser pick.
     */
    String destinationPath;

    public ImageHiddenActivity() {
    }

    /**
     * Must run after setContentView and before initFolder, which writes the toolbar title;
     * setSupportActionBar makes the toolbar host the options menu.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rvPhotosVideosActivity);
        menuLayout = (LinearLayout) findViewById(R.id.llMenuPhotoVideoActivity);
        selectButton = (ImageView) findViewById(R.id.ivMenuPhotoVideoSelect);
        deleteButton = (ImageView) findViewById(R.id.ivMenuPhotoVideoDelete);
        shareButton = (ImageView) findViewById(R.id.ivMenuPhotoVideoShare);
        unlockButton = (ImageView) findViewById(R.id.ivMenuPhotoVideoUnlock);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyText = (TextView) findViewById(R.id.tvPhotosVideosActivityEmptyText);
        setSupportActionBar(toolbar);
    }

    /**
     * With nothing selected, a toast is shown instead of the dialog. Confirming refills
     * folderFiles with every adapter item, selected or not, so DeleteTask can remove the deleted
     * ones and DeleteFinisher can show the rest.
     */
    private void confirmDelete() {
        if (selectedCount > 0) {
            AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
            alertDialogbuilder.setMessage("sure want to delete?");
            alertDialogbuilder.setPositiveButton("Delete", (dialog, which) -> {
                if (folderFiles == null) {
                    folderFiles = new ArrayList();
                } else {
                    folderFiles.clear();
                }
                folderFiles.addAll(albumAdapter.items);
                startDeleting();
            });
            alertDialogbuilder.setNegativeButton("cancel", null);
            Dialog alertDialog = alertDialogbuilder.create();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            // The bitwise AND with the inverted bit clears dim-behind and keeps every other flag
            // already set on the window.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            alertDialog.show();
        } else {
            AdManager.showShortToast(this, "Select image first");
        }
    }

    /**
     * Sets each item to View.GONE, the unselected state, resets the count and refreshes the title
     * and grid; callers that also leave selection mode call exitSelectionMode afterwards.
     */
    private void deselectAll() {
        Iterator it = albumAdapter.items.iterator();
        while (it.hasNext()) {
            HiddenMediaItem item = (HiddenMediaItem) it.next();
            item.setVisibility(View.GONE);
            selectedCount = 0;
        }
        updateTitle();
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves selection mode: the adapter is told to leave it too, the title returns to the folder
     * name, the bottom action bar is hidden and the menu is rebuilt so item 1 shows again instead
     * of item 2.
     */
    public void exitSelectionMode() {
        selectedCount = 0;
        albumAdapter.exitSelectionMode();
        toolbar.setTitle(this.folderName);
        selectionMode = false;
        menuLayout.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    /**
     * A folderPath extra overwrites the shared AdManager.currentFolderPath; with no extras, the
     * value left there earlier is used. The title is the text after the last slash, e.g.
     * "/x/Hidden/Trips" gives "Trips".
     */
    private void initFolder() {
        if (getIntent().getExtras() != null) {
            AdManager.currentFolderPath = getIntent().getExtras().getString("folderPath");
        }
        String[] arr = AdManager.currentFolderPath.split("/");
        folderName = arr[arr.length - 1];
        toolbar.setTitle(folderName);
    }

    /**
     * The banner view stays GONE, taking no layout space, until onAdLoaded makes it visible; an
     * error leaves it hidden.
     */
    private void loadBanner() {
        BannerView ban = (BannerView) findViewById(R.id.banner1);
        ban.setVisibility(View.GONE);
        ban.loadAd(new BannerAdRequest());
        ban.setBannerListener(new BannerListener() {
            public void onAdLoaded(String bannerId, AppnextAdCreativeType bannerType) {
                super.onAdLoaded(bannerId, bannerType);
                ban.setVisibility(View.VISIBLE);
            }

            public void onError(AppnextError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Runs on the worker thread. Every entry of the folder, files and subfolders alike, is added
     * to folderFiles. If the folder is missing or listFiles returns null, the list stays empty.
     */
    private void loadFiles() {
        File file = new File(AdManager.currentFolderPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // Every item starts unselected.
                    folderFiles.add(new HiddenMediaItem(f.getAbsolutePath(), View.GONE));
                }
            }
        }
    }

    /**
     * Launched through launcher so the grid is reloaded from disk when the viewer returns.
     */
    public void openFullScreen(int position, String path) {
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("position", position).putExtra("path", path);
        launcher.launch(intent);
    }

    /**
     * In selection mode, back clears the selection and leaves the mode but keeps the screen open;
     * otherwise, or if that throws, the activity finishes.
     */
    public void onBackPressed() {
        try {
            if (selectionMode) {
                deselectAll();
                exitSelectionMode();
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMenuPhotoVideoSelect) {
            // Toggle: when the count equals the item count everything is deselected, otherwise
            // everything is selected, e.g. 5 of 5 clears and 3 of 5 selects all.
            if (selectedCount == albumAdapter.items.size()) {
                deselectAll();
            } else {
                selectAll();
            }
        } else if (id == R.id.ivMenuPhotoVideoShare) {
            shareSelected();
        } else if (id == R.id.ivMenuPhotoVideoDelete) {
            confirmDelete();
        } else if (id == R.id.ivMenuPhotoVideoUnlock) {
            showUnhideDialog();
        }
    }

    /**
     * Order matters: views are bound before initFolder writes the title and before listeners are
     * set, and refreshList comes last because its main-thread part uses recyclerView and
     * emptyText.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_videos_activity);
        // A VmPolicy built with no detections turns off VM-level StrictMode checks for the whole
        // process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        bindViews();
        initFolder();
        setClickListeners();
        loadBanner();
        refreshList();
    }

    /**
     * Menu items are addressed by position. Item 1 shows outside selection mode and item 2 inside
     * it; item 0 shows only when the adapter exists and holds at least one item, so it stays
     * hidden until the first load completes and calls invalidateOptionsMenu.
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
        if (albumAdapter == null) {
            menu.getItem(0).setVisible(false);
        } else if (albumAdapter.items != null) {
            if (albumAdapter.items.size() > 0) {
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
     * Sharing strips ".lock" from files and records their new paths in AdManager.sharedFiles. On
     * leaving, each recorded file gets ".lock" appended again and the list is dropped. Rename
     * results are not checked.
     */
    protected void onDestroy() {
        if (AdManager.sharedFiles != null && AdManager.sharedFiles.size() > 0) {
            Iterator it = AdManager.sharedFiles.iterator();
            while (it.hasNext()) {
                String path = (String) it.next();
                File f = new File(path);
                String parentPath = f.getParent();
                String fileName = f.getName();
                File renamed = new File(parentPath, fileName + ".lock");
                f.renameTo(renamed);
            }
            AdManager.sharedFiles.clear();
            AdManager.sharedFiles = null;
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menuImagesVideosActivityAdd) {
            // Launched through launcher so files hidden on that screen appear when it returns.
            Intent intent = new Intent(this, ImageAlbumsActivity.class);
            launcher.launch(intent);
        } else if (id == R.id.menuImagesVideosActivityMove) {
            showMoveDialog();
        } else if (id == R.id.menuImagesVideosActivityEdit) {
            // Edit toggles selection mode, and an empty list gets a toast instead.
            if (selectionMode) {
                deselectAll();
                exitSelectionMode();
            } else if (albumAdapter.items.size() > 0) {
                enterSelectionMode();
            } else {
                AdManager.showShortToast(this, "There is no files for edit");
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reloads the grid from disk. A non-cancelable spinner shows while loadFiles fills folderFiles
     * on a worker thread; the posted runnable then sorts, creates or refills the adapter and sets
     * the empty hint. The adapter and the three-column layout are created on the first call only.
     */
    private void refreshList() {
        // Cleared first because loadFiles appends to it.
        if (folderFiles == null) {
            folderFiles = new ArrayList();
        } else {
            folderFiles.clear();
        }

        AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(this, R.style.TransDialog);
        View dialogView = this.getLayoutInflater().inflate(R.layout.circle_progress, null);
        alertDialogbuilder.setView(dialogView);
        AlertDialog progressDialog = alertDialogbuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper so the posted runnable can touch views and the adapter.
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadFiles();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }

                        if (folderFiles == null) {
                            return;
                        }
                        try {
                            // Sorting needs at least two items; an exception during the sort is
                            // ignored and the load order is kept.
                            if (folderFiles != null && folderFiles.size() > 1) {
                                sortByDate();
                            }
                        } catch (Exception ignored) {
                        }
                        if (albumAdapter == null) {
                            albumAdapter = new HiddenMediaAdapter(ImageHiddenActivity.this);
                            albumAdapter.setItems(folderFiles);
                            recyclerView.setLayoutManager(new GridLayoutManager(ImageHiddenActivity.this, 3));
                            recyclerView.setAdapter(albumAdapter);
                        } else {
                            albumAdapter.setItems(folderFiles);
                        }
                        // folderFiles is emptied straight after setItems, so the adapter has to
                        // keep its own copy of the items.
                        folderFiles.clear();
                        if (albumAdapter.items.size() > 0) {
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("Tap on (+) icon to hide images");
                        }
                        // Menu item 0 depends on whether items exist, so the menu is rebuilt.
                        invalidateOptionsMenu();
                    }
                });
            }
        });
        // shutdown lets the queued job finish and then ends the executor's thread without blocking
        // this call.
        executor.shutdown();
    }

    /**
     * Marks each item View.VISIBLE, the selected state, and sets selectedCount to the list size,
     * e.g. 7 for 7 items, before refreshing the title and grid.
     */
    private void selectAll() {
        Iterator it = albumAdapter.items.iterator();
        while (it.hasNext()) {
            HiddenMediaItem item = (HiddenMediaItem) it.next();
            item.setVisibility(View.VISIBLE);
            selectedCount = albumAdapter.items.size();
        }
        updateTitle();
        albumAdapter.notifyDataSetChanged();
    }

    private void setClickListeners() {
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
    }

    /**
     * Called on the main thread by UnhideFinisher. It needs pendingScanPaths to be non-null, which
     * startUnhideTask ensures. The batch goes to MediaScannerConnection so the unhidden files
     * enter the system media store; passing null MIME types leaves type detection to the scanner.
     */
    final void scanMedia() {
        // Convert List<String> to String[]
        String[] paths = (String[]) pendingScanPaths.toArray(new String[pendingScanPaths.size()]);
        // Clear the list for future use
        pendingScanPaths.clear();

        // Scan all paths at once
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Allows 1 to 10 selected items. Each selected file is renamed without its ".lock" suffix, so
     * "a.jpg.lock" becomes "a.jpg", letting the receiving app open it. The new path goes into
     * sharedFiles so onDestroy can lock the file again.
     */
    private void shareSelected() {
        // sharedFiles is a static field of AdManager, so it is created here when absent and
        // dropped by onDestroy.
        if (AdManager.sharedFiles == null) {
            AdManager.sharedFiles = new ArrayList();
        }
        ArrayList<Uri> imageUris = new ArrayList();
        if (selectedCount <= 0) {
            AdManager.showShortToast(this, "Select image first");
        } else if (selectedCount < 11) {
            int i = 0;
            while (i < albumAdapter.items.size()) {
                // View.VISIBLE means the item is selected.
                if (((HiddenMediaItem) albumAdapter.items.get(i)).getVisibility() == View.VISIBLE) {
                    File tempFile = new File(((HiddenMediaItem) albumAdapter.items.get(i)).getPath());
                    String parentPath = tempFile.getParent();
                    String fileName = tempFile.getName();
                    String unlockedName;
                    if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                        unlockedName = fileName.substring(0, fileName.length() - 5);
                    } else {
                        unlockedName = fileName;
                    }
                    File renamed = new File(parentPath, unlockedName);

                    tempFile.renameTo(renamed);
                    // The contains check keeps a file that is shared twice before leaving from
                    // being listed twice.
                    if (!AdManager.sharedFiles.contains(renamed.getAbsolutePath())) {
                        AdManager.sharedFiles.add(renamed.getAbsolutePath());
                    }
                    FileUriHelper helper = new FileUriHelper();
                    Uri fileUri = helper.getUriForFile(this, renamed);
                    imageUris.add(fileUri);
                }
                i++;
            }
            Intent share = new Intent();
            share.setAction("android.intent.action.SEND_MULTIPLE");
            share.setType("image/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            share.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUris);
            startActivity(Intent.createChooser(share, "Share with"));
        } else {
            AdManager.showShortToast(this, "Maximum 10 files limit for share");
        }
    }

    /**
     * Offers every entry of the current folder's parent as a target, the current folder included.
     * Names and full paths are sorted separately with the same case-insensitive order; since each
     * path is the shared parent path plus the name, index i still matches in both, e.g. entries
     * "b" and "A" give [A, b] and [/p/A, /p/b].
     */
    private void showMoveDialog() {
        // Reset to 0 to match the preselected first entry, which is used if ok is tapped without a
        // choice.
        selectedFolderIndex = 0;
        List<String> paths = new ArrayList();
        List<String> folders = new ArrayList();
        for (File file : new File(new File(AdManager.currentFolderPath).getParent()).listFiles()) {
            folders.add(file.getName());
            paths.add(file.getAbsolutePath());
        }

        Collections.sort(folders, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        Collections.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });

        AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(this);
        alertDialogbuilder.setTitle("Choose folder");
        alertDialogbuilder.setSingleChoiceItems(folders.toArray(new CharSequence[folders.size()]), 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedFolderIndex = which;
            }
        });
        alertDialogbuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Picking the current folder cancels the move and just clears the selection.
                if (folderName.equals(folders.get(selectedFolderIndex))) {
                    deselectAll();
                    exitSelectionMode();
                } else {
                    startMoveTask(paths.get(selectedFolderIndex));
                }
            }
        });
        alertDialogbuilder.setNegativeButton("cancel", null);
        alertDialogbuilder.create().show();
    }

    /**
     * The default target is the storage path when AdManager.fakeMode is true and the media path
     * otherwise, with the folder name added in both cases.
     */
    private void showUnhideDialog() {
        // Needs a selection; otherwise the toast after the block is shown.
        if (selectedCount > 0) {
            pathHelper = new StatusSaverPaths();
            pathHelper.reset();
            if (AdManager.fakeMode) {
                destinationPath = pathHelper.getStoragePath() + "/" + folderName;
            } else {
                destinationPath = pathHelper.getMediaPath() + "/" + folderName;
            }
            AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_unhide, null);
            pathEditText = (EditText) dialogView.findViewById(R.id.edtEdittextDialogFolderPath);
            ImageView chooseFolder = (ImageView) dialogView.findViewById(R.id.ivSelectFolder);
            pathEditText.setText(destinationPath);
            // Puts the cursor at the end of the prefilled path.
            pathEditText.setSelection(pathEditText.getText().toString().length());
            alertDialogbuilder.setView(dialogView);
            alertDialogbuilder.setMessage("Select the folder where you want to unhide?");
            alertDialogbuilder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (folderFiles == null) {
                        folderFiles = new ArrayList();
                    } else {
                        folderFiles.clear();
                    }
                    // As with delete, folderFiles gets every adapter item so UnhideTask can remove
                    // the moved ones.
                    folderFiles.addAll(albumAdapter.items);
                    startUnhideTask();
                }
            });
            alertDialogbuilder.setNegativeButton("cancel", null);
            Dialog alertDialog = alertDialogbuilder.create();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            alertDialog.show();
            chooseFolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FolderChooser folderChooser = new FolderChooser();
                    folderChooser.setListener(new FolderChooser.FolderSelectListener() {
                        @Override
                        public String onPathSelected(String path) {
                            // An empty pick is ignored and keeps the previous target; a real pick
                            // updates both the text field and destinationPath, the value
                            // UnhideTask reads.
                            if (!path.equalsIgnoreCase("")) {
                                pathEditText.setText(path);
                                pathEditText.setSelection(pathEditText.getText().toString().length());
                                destinationPath = path;
                            }
                            return null;
                        }
                    });
                    folderChooser.show(ImageHiddenActivity.this);
                }
            });
            // Return skips the no-selection toast below.
            return;
        }
        AdManager.showShortToast(this, "Select image first");

    }

    /**
     * Orders folderFiles newest first by file modification time. With o1 at 100 and o2 at 200 the
     * difference is 100, so 1 is returned and o1 goes after o2; equal times return 0, and an older
     * o2 or a null on either side returns -1.
     */
    private void sortByDate() {
        Collections.sort(this.folderFiles, new Comparator<HiddenMediaItem>() {
            @Override
            public int compare(HiddenMediaItem o1, HiddenMediaItem o2) {
                if (o1 != null && o2 != null) {
                    long firstModified = new File(o1.getPath()).lastModified();
                    long diff = new File(o2.getPath()).lastModified() - firstModified;
                    if (diff > 0) {
                        return 1;
                    }
                    if (diff == 0) {
                        return 0;
                    }
                }
                return -1;
            }
        });
    }

    /**
     * Sets up a non-cancelable progress dialog scaled to selectedCount, e.g. 4 selected shows
     * "0/4" and "0%" with bar max 4, then starts DeleteTask on a new single-thread executor with a
     * main-looper Handler for its UI posts. DeleteFinisher dismisses the dialog.
     */
    private void startDeleting() {
        AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(this);
        alertDialogbuilder.setTitle("Deleting...");
        alertDialogbuilder.setMessage("Please wait..");
        View dialogView = getLayoutInflater().inflate(R.layout.progressview, null);
        alertDialogbuilder.setView(dialogView);
        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.pb);
        TextView textViewCounter = (TextView) dialogView.findViewById(R.id.tvProgressViewCounter);
        TextView textViewCounterPercent = (TextView) dialogView.findViewById(R.id.tvProgressViewPercentageCounter);
        textViewCounter.setText("0/" + selectedCount);
        textViewCounterPercent.setText("0%");
        progressBar.setMax(selectedCount);
        AlertDialog progressDialog = alertDialogbuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new DeleteTask(this, handler, progressBar, textViewCounter, textViewCounterPercent,
                progressDialog));
        executor.shutdown();
    }

    /**
     * Copies every adapter item into folderFiles, so MoveTask can remove the moved items and the
     * finisher can show what remains.
     */
    private void startMoveTask(String path) {
        if (folderFiles == null) {
            folderFiles = new ArrayList();
        } else {
            folderFiles.clear();
        }
        folderFiles.addAll(albumAdapter.items);
        AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(this);
        alertDialogbuilder.setTitle("Moving...");
        alertDialogbuilder.setMessage("Please wait..");
        View dialogView = getLayoutInflater().inflate(R.layout.progressview, null);
        alertDialogbuilder.setView(dialogView);
        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.pb);
        TextView textViewCounter = (TextView) dialogView.findViewById(R.id.tvProgressViewCounter);
        TextView textViewCounterPercent = (TextView) dialogView.findViewById(R.id.tvProgressViewPercentageCounter);
        // Same progress setup as startDeleting; MoveFinisher dismisses this dialog.
        textViewCounter.setText("0/" + selectedCount);
        textViewCounterPercent.setText("0%");
        progressBar.setMax(selectedCount);
        AlertDialog progressDialog = alertDialogbuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new MoveTask(this, path, handler, progressBar, textViewCounter, textViewCounterPercent, progressDialog));
        executor.shutdown();
    }

    private void startUnhideTask() {
        // A new list for this run; UnhideTask adds every destination to it and UnhideFinisher
        // hands it to scanMedia.
        pendingScanPaths = new ArrayList<>();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Unhiding...");
        dialogBuilder.setMessage("Please wait..");

        View dialogView = getLayoutInflater().inflate(R.layout.progressview, null);
        dialogBuilder.setView(dialogView);

        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.pb);
        TextView textViewCounter = (TextView) dialogView.findViewById(R.id.tvProgressViewCounter);
        TextView textViewCounterPercent = (TextView) dialogView.findViewById(R.id.tvProgressViewPercentageCounter);

        textViewCounter.setText("0/" + selectedCount);
        textViewCounterPercent.setText("0%");
        progressBar.setMax(selectedCount);

        AlertDialog progressDialog = dialogBuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new UnhideTask(
                this,
                handler,
                progressBar,
                textViewCounter,
                textViewCounterPercent,
                progressDialog
        ));
        executor.shutdown();
    }
    /**
     * Streams src into dst in 1 KB chunks, overwriting dst, and deletes src only after the copy
     * loop ends without an exception. If reading or writing throws, src is left in place and the
     * nested finally blocks still close both streams. The result of the delete is not checked.
     */
    public void copyAndDelete(String src, String dst) throws IOException {
        InputStream in = new FileInputStream(new File(src));
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                // The > 0 test ends the loop at end of stream, where read returns -1.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // Successfully copied - now delete source
                new File(src).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
    /**
     * Shows selected over total, e.g. 3 selected out of 12 gives "3/12".
     */
    public void updateTitle() {
        toolbar.setTitle(selectedCount + "/" + albumAdapter.getCount());
    }

    /**
     * Turns on selection in the adapter, shows the count title and the bottom action bar, and
     * rebuilds the menu so item 2 replaces item 1.
     */
    public void enterSelectionMode(){
        albumAdapter.enterSelectionMode();
        updateTitle();
        selectionMode = true;
        menuLayout.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    /**
     * Fallback for MoveTask and UnhideTask when FileUtils.moveFile throws. Any exception from the
     * copy is swallowed, so the calling task treats the item as handled either way.
     */
    final void moveFileSafely(File source, File dest) {
        try {
            copyAndDelete(source.getAbsolutePath(), dest.getAbsolutePath());
        } catch (Exception e) {

        }
    }
}
