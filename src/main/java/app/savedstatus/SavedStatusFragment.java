/*
 * Shows saved status images and videos from two source folders in a three-column grid, newest
 * first, and lets the user tick items to delete them or move (unhide) them into a chosen folder.
 * Files are read on a single-thread executor at first load and synchronously in refreshList
 * afterwards. Deletes and moves run in DeleteSelectedTask and UnhideTask, which read this
 * fragment's statusFiles and counters and post their progress and finish steps back to the main
 * thread. selectedCount, selectionMode and each item's tick together form the selection state,
 * which the adapter's click handlers, the menu buttons and back handling keep in step.
 */
package app.savedstatus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.R;
import com.rallaria.audiomanager.StatusSaver.StatusSaverFullScreenActivity;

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

import app.media.AdManager;
import app.media.FolderChooser;
import app.media.StatusSaverPaths;
import app.media.StorageFolders;

import com.bumptech.glide.Glide;

public class SavedStatusFragment extends Fragment implements View.OnClickListener {
    /**
     * Created by setupRecyclerView only after the first background load; until then it is null,
     * which onResume and setUserVisibleHint check before calling refreshList.
     */
    StatusAdapter adapter;
    /**
     * Shared with DeleteSelectedTask and UnhideTask, which read it on a background thread;
     * collectStatuses only appends, so callers clear it first.
     */
    ArrayList<StatusItem> statusFiles;
    StorageFolders storage;
    StatusSaverPaths saverPaths;
    /**
     * True while a plain tap toggles a tick instead of opening the full-screen viewer.
     */
    boolean selectionMode;
    /**
     * Number of ticked items, kept by the click handlers, selectAll and deselectAll; the tasks use
     * it as the bar maximum and the percentage divisor.
     */
    int selectedCount = 0;
    /**
     * Written by the background tasks and read by the progress runnables on the main thread.
     */
    int processedCount = 0;
    /**
     * sourceDir and sourceDirAlt are the folders scanned for statuses; destDir is the unhide
     * target, first set from StatusSaverPaths and later replaced by the folder chooser.
     */
    String sourceDir, sourceDirAlt, destDir;
    /**
     * Set just before the full-screen viewer opens, so that onResume reloads the list on return.
     */
    boolean openedFullScreen;
    LinearLayout menuLayout;
    ImageView deleteButton, unhideButton, selectButton;
    RecyclerView recyclerView;
    TextView emptyText;
    private EditText folderPathEdit;
    /**
     * Target paths of moved files, filled by UnhideTask and drained by scanMedia.
     */
    List copiedPaths;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View saveFragView = inflater.inflate(R.layout.saved_fragment, container, false);
        menuLayout = (LinearLayout) saveFragView.findViewById(R.id.llSavedFragStatusMenus);
        deleteButton = (ImageView) saveFragView.findViewById(R.id.ivSavedFragStatusDelete);
        unhideButton = (ImageView) saveFragView.findViewById(R.id.ivSavedFragStatusUnhide);
        selectButton = (ImageView) saveFragView.findViewById(R.id.ivSavedFragStatusSelect);
        recyclerView = (RecyclerView) saveFragView.findViewById(R.id.rvSavedFrag);
        emptyText = (TextView) saveFragView.findViewById(R.id.tvSavedFragStatusNoStatus);

        // The views must be found first, since the load started here ends in setupRecyclerView,
        // which uses recyclerView and emptyText.
        initStorage();
        setClickListeners();
        return saveFragView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (openedFullScreen) {//returning from the full-screen viewer
            openedFullScreen = false;

            if (adapter != null) {
                refreshList();
            }
        }

        // Only the menu bar is hidden here; ticks and selectedCount stay as they were unless
        // refreshList ran just above.
        if (menuLayout != null) {
            if (menuLayout.getVisibility() == View.VISIBLE) {
                hideSelectionBar();
            }
        }
    }

    // Returns false when the back press was consumed by clearing the selection or hiding the menu.
    public boolean handleBackPress() {
        // True, the default, leaves the back press to the caller; it is also what comes back if
        // anything inside throws.
        boolean result = true;
        try {
            if (selectedCount > 0) {
                selectionMode = false;
                deselectAll();
                hideSelectionBar();
            } else {
                // With nothing ticked and the menu already hidden, there is nothing to undo, so
                // the press is not consumed.
                if (menuLayout.getVisibility() != View.VISIBLE)
                    return result;
                selectionMode = false;
                hideSelectionBar();
            }
            result = false;
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The first visibility that comes before the initial load finishes finds adapter null
            // and skips the reload.
            if (adapter != null)
                refreshList();
        }
    }

    /**
     * First load: shows a non-cancelable spinner, collects files on a single background thread,
     * then on the main thread sorts them newest first and builds the grid. Later reloads go
     * through refreshList instead.
     */
    private void loadStatuses() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), R.style.TransDialog);

        View progressView = getLayoutInflater().inflate(
                R.layout.circle_progress, null);

        builder.setView(progressView);
        final AlertDialog dialog = builder.create();

        dialog.setCancelable(false);

        dialog.show();

        ExecutorService ex = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        final Runnable r = new Runnable() {
            public void run() {

                // Fills statusFiles off the main thread; the grid is not built until the post
                // below runs.
                collectStatuses();

                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                        }

                        if (statusFiles != null) {
                            try {
                                if (statusFiles.size() > 1) {
                                    // Newest first: for m1 modified at 100 and m2 at 200, diff is
                                    // 100 > 0, so 1 is returned and m1 is placed after m2. The
                                    // long difference is mapped to -1, 0 or 1 instead of being
                                    // cast to int.
                                    Collections.sort(statusFiles,
                                            new Comparator() {
                                                public int compareItems(StatusItem m1, StatusItem m2) {
                                                    File file1 = new File(m1.getPath());
                                                    File file2 = new File(m2.getPath());
                                                    long diff = file2.lastModified()
                                                            - file1.lastModified();
                                                    if (diff > 0)
                                                        return 1;
                                                    else if (diff == 0)
                                                        return 0;
                                                    else
                                                        return -1;
                                                }

                                                @Override
                                                public int compare(Object obj1, Object obj2) {
                                                    return compareItems((StatusItem) obj1, (StatusItem) obj2);
                                                }
                                            });
                                }
                            } catch (Exception e) {
                            }

                            // Creates the adapter; refreshList can only be used from this point
                            // on.
                            setupRecyclerView();
                        }
                    }
                });
            }
        };

        ex.execute(r);
        // shutdown lets the queued task run to the end and then stops the executor's thread; it
        // does not block here.
        ex.shutdown();
    }

    /**
     * Rebuilds the list from disk on the calling thread, re-sorts it and resets the selection. It
     * is called on resume, on becoming visible, and from both task finish steps.
     */
    final void refreshList() {
        // Without the clear, collectStatuses would append every file a second time.
        statusFiles.clear();
        collectStatuses();

        if (statusFiles != null) {
            try {
                if (statusFiles.size() > 1) {
                    // Uses the same newest-first order as the first load.
                    Collections.sort(statusFiles, new Comparator() {

                        public int compareItems(StatusItem m1, StatusItem m2) {
                            File file1 = new File(m1.getPath());
                            File file2 = new File(m2.getPath());
                            long diff = file2.lastModified() - file1.lastModified();
                            if (diff > 0)
                                return 1;
                            else if (diff == 0)
                                return 0;
                            else
                                return -1;
                        }

                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareItems((StatusItem) obj1, (StatusItem) obj2);
                        }
                    });
                }
            } catch (Exception e) {
            }

            adapter.notifyDataSetChanged();

            if (statusFiles.size() < 1) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("No Saved status");
            } else {
                emptyText.setVisibility(View.GONE);
            }

            // The selection state is reset because the rebuilt items all start unticked.
            selectionMode = false;
            selectedCount = 0;
            hideSelectionBar();
        }
    }

    /**
     * Copies the recorded paths into an array before clearing the list, then asks the media
     * scanner to index them; with null MIME types the scanner works out each type from the file.
     */
    final void scanMedia() {
        String[] array = (String[]) copiedPaths.toArray(new String[copiedPaths
                .size()]);
        copiedPaths.clear();

        MediaScannerConnection.scanFile(getActivity(), array, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }

    /**
     * Ticks every item and sets selectedCount to the list size, which onClick compares against to
     * choose between select-all and deselect-all.
     */
    private void selectAll() {
        for (StatusItem item : statusFiles) {
            item.setTick(View.VISIBLE);
        }

        selectedCount = statusFiles.size();
        adapter.notifyDataSetChanged();
        selectionMode = true;
    }

    /**
     * Clears every tick and the count, but leaves selectionMode and the menu bar to the caller.
     */
    private void deselectAll() {
        for (StatusItem item : statusFiles)
            item.setTick(View.GONE);

        selectedCount = 0;
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        // three-column grid
        recyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // A new adapter is made on each call, and it reads statusFiles directly.
        adapter = new StatusAdapter();
        recyclerView.setAdapter(adapter);

        if (statusFiles.size() < 1) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Saved status");
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Which source folders are used depends on AdManager.fakeMode. createStatusDir runs before
     * destDir is read, so the default unhide target exists.
     */
    private void initStorage() {
        // statusFiles has to exist before loadStatuses starts, because its background step appends
        // to it.
        statusFiles = new ArrayList<StatusItem>();

        storage = new StorageFolders(getActivity());

        if (AdManager.fakeMode)
            sourceDir = storage.getStatusFakeDir();
        else
            sourceDir = storage.getStatusSaverDir();

        if (AdManager.fakeMode)
            sourceDirAlt = storage.getSvStatusFakeDir();
        else
            sourceDirAlt = storage.getSvStatusDir();

        saverPaths = new StatusSaverPaths();
        saverPaths.createStatusDir();
        destDir = saverPaths.getStatusSaverDir();
        loadStatuses();
    }

    private void setClickListeners() {
        deleteButton.setOnClickListener(this);
        unhideButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
    }

    // Reads both folders; a trailing ".lock" is ignored when checking the file type.
    private void collectStatuses() {
        File sDir = new File(sourceDir);
        File altDir = new File(sourceDirAlt);

        if (sDir.exists()) {
            File[] statusArray = sDir.listFiles();
            if (statusArray != null && statusArray.length > 0) {
                String statusName;

                for (int i = 0; i < statusArray.length; i++) {
                    statusName = statusArray[i].getAbsolutePath();
                    String originalPath = statusArray[i].getAbsolutePath();

                    // Stripping ".lock" affects only the type check; the item keeps originalPath.
                    // Example: "/d/a.jpg.lock" is checked as "/d/a.jpg", counts as jpg, and is
                    // listed under the full ".lock" path.
                    if (statusName.length() > 5 && statusName.substring(statusName.length() - 5).equalsIgnoreCase(".lock")) {
                        statusName = statusName.substring(0, statusName.length() - 5);
                    }

                    // Empty files are skipped.
                    if ((int) statusArray[i].length() > 0) {
                        // The suffix test has no dot and is case-sensitive, so only names ending
                        // in "mp4" or "jpg" are listed. The last constructor argument is
                        // View.VISIBLE only for mp4.
                        if (statusName.endsWith("mp4")) {
                            statusFiles.add(new StatusItem(originalPath, View.GONE, View.VISIBLE));
                        } else if (statusName.endsWith("jpg")) {
                            statusFiles.add(new StatusItem(originalPath, View.GONE, View.GONE));
                        }
                    }
                }
            }
        }

        // The second folder is read the same way, and its items are appended after the first
        // folder's; the callers' sort then fixes the final order.
        if (altDir.exists()) {
            File[] statusArray = altDir.listFiles();
            if (statusArray != null && statusArray.length > 0) {
                String statusName;

                for (int i = 0; i < statusArray.length; i++) {
                    statusName = statusArray[i].getAbsolutePath();
                    String originalPath = statusArray[i].getAbsolutePath();
                    if (statusName.length() > 5 && statusName.substring(statusName.length() - 5).equalsIgnoreCase(".lock")) {
                        statusName = statusName.substring(0, statusName.length() - 5);
                    }

                    if ((int) statusArray[i].length() > 0) {
                        if (statusName.endsWith("mp4")) {
                            statusFiles.add(new StatusItem(originalPath, View.GONE, View.VISIBLE));
                        } else if (statusName.endsWith("jpg")) {
                            statusFiles.add(new StatusItem(originalPath, View.GONE, View.GONE));
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds each StatusItem to a grid cell and turns taps and long presses into selection changes
     * or into opening the full-screen viewer.
     */
    private class StatusAdapter extends RecyclerView.Adapter {
        public class StatusViewHolder extends RecyclerView.ViewHolder {
            ImageView thumb, tickIcon, videoIcon;

            public StatusViewHolder(View view) {
                super(view);

                thumb = (ImageView) view.findViewById(R.id.ivRawStatusAlbumThumb);
                tickIcon = (ImageView) view.findViewById(R.id.ivRawStatusAlbumTick);
                videoIcon = (ImageView) view.findViewById(R.id.ivRawStatusAlbumVideo);
            }
        }

        @Override
        public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.raw_status_album, parent, false);
            return new StatusViewHolder(view);
        }

        /**
         * Looks the item up through getBindingAdapterPosition instead of the position argument;
         * the listeners below repeat that lookup when tapped, so they act on the item's position
         * at that moment.
         */
        public void bindStatus(StatusViewHolder holder, final int position) {

            Glide.with(getActivity()).load(statusFiles.get(holder.getBindingAdapterPosition()).getPath())
                    .placeholder(R.drawable.loading).centerCrop().into(holder.thumb);

            // A tick of View.VISIBLE means selected.
            if (statusFiles.get(holder.getBindingAdapterPosition()).getTick() == View.VISIBLE)
                holder.tickIcon.setVisibility(View.VISIBLE);
            else
                holder.tickIcon.setVisibility(View.GONE);

            if (statusFiles.get(holder.getBindingAdapterPosition()).getVideoFlag() == View.VISIBLE)
                holder.videoIcon.setVisibility(View.VISIBLE);
            else
                holder.videoIcon.setVisibility(View.GONE);

            // A plain tap toggles the tick only while selectionMode is on; otherwise it opens the
            // viewer.
            holder.thumb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // In selection mode a tap toggles the tick. Deselecting
                    // the last item leaves selection mode.
                    if (selectionMode) {
                        if (statusFiles.get(holder.getBindingAdapterPosition()).getTick() != View.GONE) {
                            statusFiles.get(holder.getBindingAdapterPosition()).setTick(View.GONE);
                            notifyItemChanged(holder.getBindingAdapterPosition());

                            selectedCount--;

                            if (selectedCount == 0) {
                                selectionMode = false;
                                hideSelectionBar();
                            }
                        } else {
                            // Ticking by tap does not call showSelectionBar; only a long press
                            // shows the bar.
                            selectionMode = true;
                            selectedCount++;
                            statusFiles.get(holder.getBindingAdapterPosition()).setTick(View.VISIBLE);
                            notifyItemChanged(holder.getBindingAdapterPosition());
                        }
                    } else {
                        // The position extra is an index into this fragment's sorted list.
                        openedFullScreen = true;
                        getActivity().startActivity(new Intent(getActivity(),
                                StatusSaverFullScreenActivity.class).putExtra("isfromsave", true).putExtra("position", holder
                                .getBindingAdapterPosition()));
                    }
                }
            });

            // A long press toggles the tick in any mode, and when it ticks it also turns on
            // selection mode and shows the menu bar. Returning true stops the same touch from also
            // firing the tap listener.
            holder.thumb.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return true;
                    if (statusFiles.get(holder.getBindingAdapterPosition()).getTick() != View.GONE) {
                        statusFiles.get(holder.getBindingAdapterPosition()).setTick(View.GONE);
                        notifyItemChanged(holder.getBindingAdapterPosition());

                        selectedCount--;

                        // Example: with two ticked, unticking one leaves 1; unticking the last one
                        // reaches 0, which ends selection mode and hides the bar.
                        if (selectedCount == 0) {
                            selectionMode = false;
                            hideSelectionBar();
                        }
                    } else {
                        selectionMode = true;
                        selectedCount++;
                        statusFiles.get(holder.getBindingAdapterPosition()).setTick(View.VISIBLE);
                        notifyItemChanged(holder.getBindingAdapterPosition());
                        showSelectionBar();
                    }

                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return statusFiles.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStatus(((StatusViewHolder) holder), position);
        }
    }

    private void showSelectionBar() {
        menuLayout.setVisibility(View.VISIBLE);
    }

    final void hideSelectionBar() {
        menuLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivSavedFragStatusDelete) {
            if (selectedCount > 0)
                showDeleteConfirm();
            else
                AdManager.showShortToast(getActivity(), "Select status first");
        } else if (id == R.id.ivSavedFragStatusUnhide) {
            if (selectedCount > 0)
                showUnhideDialog();
            else
                AdManager.showShortToast(getActivity(), "Select status first");
        } else if (id == R.id.ivSavedFragStatusSelect) {
            // With 5 items and 5 ticked this clears them all; with 3 ticked it ticks all 5. An
            // empty list counts as fully ticked.
            if (selectedCount == statusFiles.size())
                deselectAll();
            else
                selectAll();
        }
    }

    /**
     * Asks for the unhide target, pre-filled with destDir. The folder icon opens FolderChooser,
     * and its choice replaces destDir for this unhide and for later ones.
     */
    private void showUnhideDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_unhide, null);
        folderPathEdit = (EditText) dialogView.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.ivSelectFolder);
        folderPathEdit.setText(destDir);
        // Puts the cursor at the end of the path.
        folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
        builder.setView(dialogView);
        builder.setMessage("Select the folder where you want to unhide?");
        builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                unhideSelected();
            }
        });
        builder.setNegativeButton("cancel", null);

        Dialog dl = builder.create();

        Window win = dl.getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        // The dialog is anchored to the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;
        // The AND with the inverted bit clears dim-behind and keeps the other flags.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        win.setAttributes(wlp);

        dl.show();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FolderChooser folderChooser = new FolderChooser();
                folderChooser.setListener(new FolderChooser.FolderSelectListener() {
                    @Override
                    public String onPathSelected(String root) {
                        // An empty selection keeps the current destDir.
                        if (!root.equalsIgnoreCase("")) {
                            folderPathEdit.setText(root);
                            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
                            destDir = root;
                        }
                        return null;
                    }
                });
                folderChooser.show(getActivity());
            }

        });
    }

    /**
     * copiedPaths must exist before UnhideTask starts adding to it; when the list is reused, paths
     * from an earlier run are cleared.
     */
    private void unhideSelected() {
        if (copiedPaths == null)
            copiedPaths = new ArrayList();
        else
            copiedPaths.clear();

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle("Saving...");
        builder.setMessage("Please wait..");
        View progressView = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(progressView);

        final ProgressBar pb = (ProgressBar) progressView.findViewById(R.id.pb);
        final TextView tvCount = (TextView) progressView.findViewById(R.id.tvProgressViewCounter);
        final TextView tvPercentageCount = (TextView) progressView.findViewById(R.id.tvProgressViewPercentageCounter);
        // The counter, the percent and the bar maximum all start from selectedCount, the same
        // total the progress runnables divide by.
        tvCount.setText("0/" + selectedCount);
        tvPercentageCount.setText("0%");
        pb.setMax(selectedCount);
        final AlertDialog dialog = builder.create();

        // Because the dialog cannot be cancelled, it stays up until UnhideFinished dismisses it.
        dialog.setCancelable(false);

        dialog.show();

        ExecutorService ex = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        // The task runs on its own single thread and sends its updates to the main looper through
        // handler.
        ex.execute(new UnhideTask(SavedStatusFragment.this, handler, pb, tvCount, tvPercentageCount, dialog));
        ex.shutdown();
    }

    /**
     * Shows a bottom-anchored confirmation dialog without dimming; confirming calls
     * deleteSelected.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
        builder.setMessage("sure want to delete ?");
        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteSelected();
            }
        });
        builder.setNegativeButton("cancel", null);

        Dialog dl = builder.create();

        Window win = dl.getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        win.setAttributes(wlp);

        dl.show();
    }

    /**
     * Builds the same progress dialog as unhideSelected but runs DeleteSelectedTask, which deletes
     * the ticked files and refreshes through DeleteFinished.
     */
    private void deleteSelected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle("Deleting...");
        builder.setMessage("Please wait..");
        View progressView = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(progressView);

        final ProgressBar pb = (ProgressBar) progressView.findViewById(R.id.pb);
        final TextView tvCount = (TextView) progressView.findViewById(R.id.tvProgressViewCounter);
        final TextView tvPercentageCount = (TextView) progressView.findViewById(R.id.tvProgressViewPercentageCounter);
        tvCount.setText("0/" + selectedCount);
        tvPercentageCount.setText("0%");
        pb.setMax(selectedCount);
        final AlertDialog dialog = builder.create();

        dialog.setCancelable(false);

        dialog.show();

        ExecutorService ex = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        ex.execute(new DeleteSelectedTask(SavedStatusFragment.this, handler, pb, tvCount, tvPercentageCount, dialog));
        ex.shutdown();
    }


    // Copies the file to the new path, then deletes the source.
    public void moveFile(String inputPath, String outputPath) throws IOException {

        // Copies in 1024-byte chunks until read returns -1; the source is deleted only if the copy
        // loop ends without throwing.
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            (new File(inputPath)).delete();

        } finally {
            // Both streams are closed whether or not the copy threw, and any exception from the
            // copy still reaches the caller.
            if (out != null)
                out.close();

            if (in != null)
                in.close();
        }
    }

    /**
     * UnhideTask calls this when FileUtils.moveFile throws. Any failure here is dropped, so the
     * caller cannot tell whether the file was moved.
     */
    final void moveFileFallback(File in, File out) {
        try {
            moveFile(in.getAbsolutePath(), out.getAbsolutePath());
        } catch (Exception e) {
        }
    }
}
