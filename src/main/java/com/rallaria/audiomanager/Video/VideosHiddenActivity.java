/*
 * Shows the files of one hidden folder and runs share, delete, unhide and move on the user's
 * selection. refreshList lists the folder into folderFiles on a worker thread, sorts it newest
 * first and hands the items to the adapter; selection lives in each item's status and in
 * selectedCount. Delete, unhide and move copy every adapter item into folderFiles, show a progress
 * dialog and run a task on a single-thread executor. That task posts updater and finisher
 * runnables back through a main-looper Handler, and it shares processedCount and scanPaths with
 * the activity. Shared files lose their ".lock" suffix until onDestroy puts it back.
 */
package com.rallaria.audiomanager.Video;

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

import model.VideoItem;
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
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen for one hidden folder, whose path is kept in the static AdManager.currentFolderPath. Files are
 * shown in a three-column grid, with a selection mode for share, delete, unhide and move. Each
 * item's status marks selection: 0 means selected and 8 means not selected.
 */
public class VideosHiddenActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout selectionBar;
    /**
     * True while the selection bar is shown. It decides which menu items appear and what back
     * does.
     */
    boolean selectionMode;
    Toolbar toolbar;
    RecyclerView recyclerView;
    VideosHiddenAlbumsAdapter adapter;
    ImageView selectButton, deleteButton, shareButton, unlockButton;
    TextView emptyText;
    /**
     * Raw list of VideoItem reused by loading and by each task: it is filled, handed to the
     * adapter, then cleared.
     */
    ArrayList folderFiles;
    /**
     * Count of items whose status is VISIBLE. It sets the progress bar maximum and is the divisor
     * for percentages, so a task started with 0 makes the updaters throw inside their catch.
     */
    public int selectedCount = 0;
    /**
     * Unhide target. showUnhideDialog sets a default, and it changes only when the folder chooser
     * returns a non-empty path.
     */
    String destinationPath;
    StatusSaverPaths storagePaths;
    /**
     * Last path segment, set in initFolder. It serves as the toolbar title and as the unhide
     * folder name.
     */
    String folderName;
    /**
     * Written by the running task on its worker thread and read by the progress updaters on the
     * main thread.
     */
    int processedCount = 0;
    /**
     * New paths from UnhideTask. unhideSelected creates the list and scanMedia drains it.
     */
    List scanPaths;

     /**
      * Registered in a field initializer, so it exists before the activity starts, as the Activity
      * Result API requires. The list reloads whatever result code the add screen returns.
      */
     ActivityResultLauncher<Intent> addVideoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult> (){
         @Override
         public  void onActivityResult(ActivityResult result){
             onAddResult(result);
         }

         public void onAddResult(ActivityResult result) {
            refreshList();

        }
    });

    private void bindViews() {
        recyclerView = this.findViewById(R.id.rvPhotosVideosActivity);
        selectionBar = this.findViewById(R.id.llMenuPhotoVideoActivity);
        selectButton = this.findViewById(R.id.ivMenuPhotoVideoSelect);
        deleteButton = this.findViewById(R.id.ivMenuPhotoVideoDelete);
        shareButton = this.findViewById(R.id.ivMenuPhotoVideoShare);
        unlockButton = this.findViewById(R.id.ivMenuPhotoVideoUnlock);
        toolbar = this.findViewById(R.id.toolbar);
        emptyText = this.findViewById(R.id.tvPhotosVideosActivityEmptyText);
        // The toolbar must be the action bar before initFolder sets its title and the options menu
        // is built.
        setSupportActionBar(toolbar);

    }

    /**
     * Renames each selected "name.lock" file back to "name" so the receiving app gets the plain
     * file. Each new path is recorded in AdManager.sharedFiles so that onDestroy can put the suffix
     * back. Sharing accepts 1 to 10 items; 11 or more only shows a toast.
     */
    private void shareSelected() {
        // sharedFiles is static and is set to null in onDestroy, so it is created again on first
        // use.
        if (AdManager.sharedFiles == null) {
            AdManager.sharedFiles = new ArrayList();
        }
        ArrayList files = new ArrayList();
        if (selectedCount > 0) {
            if (selectedCount < 11) {
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).getStatus() == View.VISIBLE) {
                        File selectedFile = new File(adapter.items.get(i).getPath());
                        String parentPath = selectedFile.getParent();
                        String fileName = selectedFile.getName();
                        if (fileName.length() > 5) {
                            if (fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                                fileName = fileName.substring(0, fileName.length() - 5);
                            }
                        }
                        File newLocation = new File(parentPath, fileName);
                        // The result of renameTo is not checked, so the plain path below is
                        // recorded either way.
                        selectedFile.renameTo(newLocation);

                        // The contains check keeps a file from being listed twice when it is
                        // shared again before onDestroy.
                        if (!AdManager.sharedFiles.contains(newLocation.getAbsolutePath())) {
                            AdManager.sharedFiles.add(newLocation.getAbsolutePath());
                        }
                        FileUriHelper uriHelper = new FileUriHelper();
                        // Each Uri matches one renamed file, in adapter order.
                        files.add(uriHelper.getUriForFile(this, newLocation));
                    }
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("video/*");
                // The read and write grants apply to the URIs placed in EXTRA_STREAM.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(Intent.createChooser(shareIntent, "Share with"));
            } else {
                AdManager.showShortToast(this, "Maximum 10 files limit for share");
                onResume();
            }
        } else {
            AdManager.showShortToast(this, "Select video first");
        }
    }

    private void setClickListeners() {
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
    }

    private void loadBanner() {
        BannerView myBannerView = this.findViewById(R.id.banner1);
        // The banner stays hidden until onAdLoaded makes it visible, and an error leaves it
        // hidden.
        myBannerView.setVisibility(View.GONE);
        myBannerView.loadAd(new BannerAdRequest());
        myBannerView.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String bannerId, final AppnextAdCreativeType creativeType) {
                super.onAdLoaded(bannerId, creativeType);
                myBannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);
            }
        });
    }

    private void confirmDelete() {

        if (selectedCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
            builder.setMessage("sure want to delete?");

            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Every adapter item goes into folderFiles, selected or not. DeleteTask
                    // removes the deleted ones and the rest are shown again.
                    if (folderFiles == null) {
                        folderFiles = new ArrayList<>();
                    } else {
                        folderFiles.clear();
                    }
                    folderFiles.addAll(adapter.items);
                    deleteSelected();
                }
            });
            builder.setNegativeButton("cancel", null);
            AlertDialog alertDialog = builder.create();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            // The dialog sits at the bottom without dimming the screen behind it.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            alertDialog.show();
        } else {
            AdManager.showShortToast(this, "Select video first");
        }
    }

    /**
     * Runs on refreshList's worker thread and appends every entry, subfolders included, to
     * folderFiles as unselected (GONE). A missing folder or a null listFiles leaves the list as it
     * was, so refreshList clears it first.
     */
    private void loadHiddenFiles() {
        File folder = new File(AdManager.currentFolderPath);
        File[] fileArray;
        if (folder.exists()) {
            fileArray = folder.listFiles();
            if (fileArray != null && fileArray.length > 0) {
                for (File file : fileArray) {
                    folderFiles.add(new VideoItem(file.getAbsolutePath(), View.GONE));
                }
            }
        }
    }

    /**
     * Builds a non-cancelable progress dialog sized to selectedCount, then runs DeleteTask on a
     * new single-thread executor. shutdown lets the queued task finish and ends the thread after
     * it.
     */
    private void deleteSelected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Deleting...");
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        final ProgressBar pb = view.findViewById(R.id.pb);
        final TextView tvCounter = view.findViewById(R.id.tvProgressViewCounter);
        final TextView tvPercentage = view.findViewById(R.id.tvProgressViewPercentageCounter);
        tvCounter.setText("0" + "/" + selectedCount);
        tvPercentage.setText("0%");

        // The bar counts items rather than percent, because the updaters set it to processedCount.
        pb.setMax(selectedCount);

        AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A main-looper handler, so the updaters and the finisher touch views on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new DeleteTask(this, handler, pb, tvCounter, tvPercentage, progressDialog));
        executor.shutdown();

    }

    private void refreshList() {
        // Cleared first because loadHiddenFiles only appends.
        if (folderFiles == null) {
            folderFiles = new ArrayList<>();
        } else {
            folderFiles.clear();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(VideosHiddenActivity.this, R.style.TransDialog);
        View view = VideosHiddenActivity.this.getLayoutInflater().inflate(R.layout.circle_progress, null);
        builder.setView(view);
        AlertDialog progressDialog = builder.create();
        // The spinner cannot be dismissed by the user; only the posted runnable closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadHiddenFiles();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                       try{
                           if (progressDialog != null && progressDialog.isShowing()) {
                               progressDialog.dismiss();
                           }
                       }catch (Exception e){

                       }

                        if (folderFiles != null) {
                            // Sorting is skipped for 0 or 1 items. An exception while sorting
                            // leaves the listed order.
                            if (folderFiles.size() > 1) {
                                try{
                                    sortByModified();
                                }catch (Exception e){

                                }
                            }

                            // The first load creates the adapter and a three-column grid; later
                            // loads only replace the items.
                            if (adapter == null) {
                                adapter = new VideosHiddenAlbumsAdapter(VideosHiddenActivity.this);
                                adapter.setItems(folderFiles);
                                recyclerView.setLayoutManager(new GridLayoutManager(VideosHiddenActivity.this, 3));
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.setItems(folderFiles);
                            }

                            // Cleared after the hand-off so the next action starts from an empty
                            // list.
                            folderFiles.clear();
                            // The empty check reads adapter.items because folderFiles was just
                            // cleared.
                            if (adapter.items.size() > 0) {
                                emptyText.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("Tap on (+) icon to hide videos");
                            }

                            // Rebuilds the menu, where item 0 shows only if the adapter has items.
                            invalidateOptionsMenu();
                        }
                    }
                });
            }
        });
        executor.shutdown();
    }

    private void moveSelected(String destination) {
        if (folderFiles == null) {
            folderFiles = new ArrayList<>();
        } else {
            folderFiles.clear();
        }
        // Every adapter item goes in; MoveTask removes the moved ones so MoveFinisher can show the
        // rest.
        folderFiles.addAll(adapter.items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Moving...");
        builder.setMessage("Please wait..");
        View view = VideosHiddenActivity.this.getLayoutInflater().inflate(R.layout.progressview, null);

        builder.setView(view);
        final ProgressBar pb = view.findViewById(R.id.pb);
        final TextView tvCounter = view.findViewById(R.id.tvProgressViewCounter);
        final TextView tvPercentage = view.findViewById(R.id.tvProgressViewPercentageCounter);
        tvCounter.setText("0" + "/" + selectedCount);
        tvPercentage.setText("0%");

        pb.setMax(selectedCount);

        AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // Same executor, handler and progress pattern as deleteSelected.
        executor.execute(new MoveTask(this, destination, handler, pb, tvCounter, tvPercentage, progressDialog));
        executor.shutdown();

    }

    private void showMoveDialog() {
        // Reset so a dialog opened again starts on the first entry, which is the preselected one.
        selectedFolderIndex = 0;
        final ArrayList folder_paths = new ArrayList();
        final ArrayList folder_names = new ArrayList();
        // The choices are every entry in the parent of this folder, including this folder itself
        // and any plain files.
        File dir = new File(new File(AdManager.currentFolderPath).getParent());
        File[] file_list = dir.listFiles();
        for (File file : file_list) {
            folder_names.add(file.getName());
            folder_paths.add(file.getAbsolutePath());
        }
        // Names and paths are sorted separately with the same case-insensitive order. All paths
        // share one parent prefix, and the sort keeps ties in listing order, so index i in names
        // always matches index i in paths.
        Collections.sort(folder_names, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        Collections.sort(folder_paths, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select folder");

        builder.setSingleChoiceItems((CharSequence[]) folder_names.toArray(new CharSequence[folder_names.size()]), 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedFolderIndex = which;
            }
        });
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Choosing the current folder cancels: the selection is cleared and nothing moves.
                if (folderName.equals(folder_names.get(selectedFolderIndex))) {
                    deselectAll();
                    exitSelectionMode();
                } else {
                    moveSelected((String) folder_paths.get(selectedFolderIndex));
                }

            }
        });
        builder.setNegativeButton("cancel", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Index chosen in the move dialog; it stays 0 unless the user taps another entry.
     */
    int selectedFolderIndex;

    /**
     * The default target is a folder named like this hidden folder under either the source path or
     * the save path, depending on AdManager.fakeMode. The user can change it with the folder
     * button.
     */
    private void showUnhideDialog() {
        if (selectedCount > 0) {
            storagePaths = new StatusSaverPaths();
            storagePaths.reset();
            if (AdManager.fakeMode) {
                destinationPath = storagePaths.getSourcePath() + "/" + folderName;
            } else {
                destinationPath = storagePaths.getSavePath() + "/" + folderName;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
            builder.setMessage("Select the folder where you want to unhide?");
            View view = getLayoutInflater().inflate(R.layout.dialog_unhide, null);
            pathEditText = view.findViewById(R.id.edtEdittextDialogFolderPath);
            ImageView selectFolder = view.findViewById(R.id.ivSelectFolder);
            // The cursor goes to the end of the path.
            pathEditText.setText(destinationPath);
            pathEditText.setSelection(pathEditText.getText().toString().length());
            builder.setView(view);
            builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (folderFiles == null) {
                        folderFiles = new ArrayList<>();
                    } else {
                        folderFiles.clear();
                    }
                    // All items go into folderFiles; UnhideTask removes the unhidden ones.
                    folderFiles.addAll(adapter.items);
                    unhideSelected();
                }
            });
            builder.setNegativeButton("cancel", null);
            AlertDialog alertDialog = builder.create();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            alertDialog.show();
            // The listener is attached after show, on the view already set into the dialog.
            selectFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FolderChooser fc = new FolderChooser();
                    fc.setListener(new FolderChooser.FolderSelectListener() {
                        @Override
                        public String onPathSelected(String path) {
                            // An empty chooser result keeps the current target. Text typed into
                            // the box is never read back, so only the default or a chosen folder
                            // reaches destinationPath.
                            if (!path.equalsIgnoreCase("")) {
                                pathEditText.setText(path);
                                pathEditText.setSelection(pathEditText.getText().toString().length());
                                destinationPath = path;
                            }
                            // The chooser's return value is not used here.
                            return null;
                        }
                    });
                    fc.show(VideosHiddenActivity.this);
                }
            });


        } else {
            AdManager.showShortToast(this, "Select video first");
        }
    }

    /**
     * Path box of the most recently built unhide dialog.
     */
    private EditText pathEditText;

    private void unhideSelected() {
        // Created fresh before UnhideTask starts adding to it and before UnhideFinisher scans it.
        scanPaths = new ArrayList();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Unhiding...");
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        final ProgressBar pb = view.findViewById(R.id.pb);
        final TextView tvCounter = view.findViewById(R.id.tvProgressViewCounter);
        final TextView tvPercentage = view.findViewById(R.id.tvProgressViewPercentageCounter);
        tvCounter.setText("0" + "/" + selectedCount);
        tvPercentage.setText("0%");

        pb.setMax(selectedCount);

        AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Same executor, handler and progress pattern as deleteSelected.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new UnhideTask(this, handler, pb, tvCounter, tvPercentage, progressDialog));
        executor.shutdown();

    }


    /**
     * The "folderPath" extra replaces the static AdManager.currentFolderPath. Without extras, the previous
     * value is used. The title is the last path segment: "/x/Clips" gives "Clips", and "/x/Clips/"
     * gives the same, because split drops trailing empty strings.
     */
    private void initFolder() {
        if (getIntent().getExtras() != null) {
            AdManager.currentFolderPath = getIntent().getExtras().getString("folderPath");
        }
        // With no extras and no earlier value, the static path is null and split throws.
        String[] folderPathArray = AdManager.currentFolderPath.split("/");
        folderName = folderPathArray[folderPathArray.length - 1];
        toolbar.setTitle(folderName);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before initFolder titles the toolbar and before
        // refreshList fills the grid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_videos_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        bindViews();
        initFolder();
        setClickListeners();
        loadBanner();
        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items are addressed by position. Items 1 and 2 swap with selection mode, and item 0
        // shows only when the adapter exists and has items.
        getMenuInflater().inflate(R.menu.menu_images_videos_activity, menu);
        if (selectionMode) {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
        } else {
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(false);
        }
        if (adapter != null) {
            if (adapter.items != null) {
                if (adapter.items.size() > 0) {
                    menu.getItem(0).setVisible(true);
                } else {
                    menu.getItem(0).setVisible(false);
                }
            } else {
                menu.getItem(0).setVisible(false);
            }
        } else {
            menu.getItem(0).setVisible(false);

        }
        return super.onCreateOptionsMenu(menu);
    }


    public void exitSelectionMode() {
        // selectedCount is zeroed here and the title goes back to the folder name. Callers that
        // cancel run deselectAll first.
        selectedCount = 0;
        adapter.exitSelectionMode();
        toolbar.setTitle(folderName);
        selectionMode = false;
        selectionBar.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        try {
            // In selection mode, back cancels the selection instead of leaving. An exception on
            // that path still finishes the activity.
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMenuPhotoVideoSelect) {
            // The select button toggles: if every item is selected it clears them all, otherwise
            // it selects all. With no items, 0 equals 0 and deselectAll runs.
            if (selectedCount == adapter.items.size()) {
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

    private void deselectAll() {

        for (VideoItem item : adapter.items) {
            item.setStatus(View.GONE);
            // selectedCount is set inside the loop, so with an empty list it keeps its earlier
            // value.
            selectedCount = 0;
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    private void selectAll() {
        for (VideoItem item : adapter.items) {
            item.setStatus(View.VISIBLE);
            // Inside the loop, so an empty list leaves selectedCount unchanged.
            selectedCount = adapter.items.size();
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    public void enterSelectionMode() {
        // selectedCount is not reset here; exitSelectionMode already set it to 0.
        adapter.enterSelectionMode();
        updateTitle();
        selectionMode = true;
        selectionBar.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    public void updateTitle() {
        // The title reads selected over total, for example "3/12".
        toolbar.setTitle(selectedCount + "/" + adapter.items.size());
    }

    @Override
    protected void onDestroy() {
        // Puts ".lock" back on every file renamed for sharing, so "/x/Clips/a.mp4" becomes
        // "a.mp4.lock". It then clears the static list and sets it to null, so the next share
        // starts fresh.
        if (AdManager.sharedFiles != null) {
            if (AdManager.sharedFiles.size() > 0) {
                for (String path : AdManager.sharedFiles) {
                    File file = new File(path);
                    String parentPath = file.getParent();
                    String fileName = file.getName();
                    File newLocation = new File(parentPath, fileName + ".lock");
                    // The result of renameTo is not checked, and a failed rename is still dropped
                    // from the list.
                    file.renameTo(newLocation);
                }
                AdManager.sharedFiles.clear();
                AdManager.sharedFiles = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menuImagesVideosActivityAdd) {
            Intent addIntent = new Intent(this, VideoAlbumsActivity.class);
            // The launcher's callback reloads the list when the add screen returns.
            addVideoLauncher.launch(addIntent);
        } else if (id == R.id.menuImagesVideosActivityMove) {
            showMoveDialog();
        } else if (id == R.id.menuImagesVideosActivityEdit) {
            if (selectionMode) {
                deselectAll();
                exitSelectionMode();
            } else {
                // Edit enters selection mode only when at least one item exists.
                if (adapter.items.size() > 0) {
                    enterSelectionMode();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Newest first: diff is millis2 minus millis1, and a positive diff means object2 is newer, so
     * object1 sorts after it. For example 1000 and 2000 give diff 1000 and return 1. Mapping the
     * sign to 1, 0 or -1 avoids casting a long difference to int. If either side is null the
     * result is -1.
     */
    private void sortByModified() {
        Collections.sort(folderFiles, new Comparator() {
            public int compare(final Object object1, final Object object2) {
                if (object1 != null && object2 != null) {
                    final File myFile1 = new File(((VideoItem) object1).getPath());
                    final File myFile2 = new File(((VideoItem) object2).getPath());
                    final long millis1 = myFile1.lastModified();
                    final long millis2 = myFile2.lastModified();
                    final long diffTime = millis2 - millis1;
                    if (diffTime > 0) {
                        return 1;
                    } else {
                        if (diffTime == 0L) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Copies in 1 KB chunks and deletes src only after the copy loop ends, so an exception while
     * reading or writing leaves src in place. Both streams are closed in finally blocks, output
     * before input.
     */
    public void copyFile(String src, String dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                new File(src).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copy-then-delete fallback the tasks use when FileUtils.moveFile throws. Every exception is
     * swallowed, so callers cannot tell whether it worked.
     */
    final void moveFileSafely(File sourceFile, File destinationFile) {
        try {
            copyFile(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath());
        } catch (Exception e) {

        }
    }

    final void scanMedia() {
        // Hands every gathered unhide path to the media scanner in one call and then clears
        // scanPaths.
        String paths[] = new String[scanPaths.size()];
        // The array passed in already has the list's size, so toArray fills it and returns it.
        paths = (String[]) scanPaths.toArray(paths.clone());
        scanPaths.clear();
        // The application context is used, and the callback ignores each result.
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {


                    }
                });
    }


}
