/*
 * Shows a grid of hidden audio folders and offers per-folder actions through dialogs anchored to
 * the bottom of the screen. setFolders copies folder items into the adapter's own list. bindFolder
 * labels each cell with the folder name and entry count, opens AudioHiddenActivity on tap, and
 * opens an options dialog on long press. The options dialog keeps the chosen index in
 * selectedOption and, on ok, routes to rename, unhide, delete or detail. Rename changes the file
 * system and the list directly, while delete and unhide hand path and position to the activity;
 * unhide also shares its destination path with the activity through unhideDestination.
 */
package com.rallaria.audiomanager.Audio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.R;

import app.media.AdManager;
import app.media.FolderChooser;
import app.media.StorageFolders;

import model.AudioFolderItem;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AudioFoldersAdapter extends RecyclerView.Adapter {
    AudioFoldersActivity activity;
    /**
     * Index of the last choice made in the options dialog, written by the choice listener and read
     * by the ok listener. It is never reset, so the next dialog opens with the previous choice
     * preselected.
     */
    int selectedOption = 0;
    /**
     * Holds AudioFolderItem entries, cast on every read; list indices match adapter positions.
     */
    ArrayList folders=new ArrayList();
    String parentPath;

    public AudioFoldersAdapter(AudioFoldersActivity activity) {
        this.activity = activity;
    }

    /**
     * The array indices 0 to 3 map in order to the rename, unhide, delete and detail branches of
     * the ok handler, so reordering the labels means reordering those branches too. The position
     * is the one captured when the long press happened.
     */
    private void showOptionsDialog(final int position) {
        String[] option = {"Rename", "Unhide", "Delete", "Detail"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.DialogSlideAnim);
        builder.setSingleChoiceItems(option, selectedOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedOption = which;
            }
        });
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectedOption == 0) {
                    showRenameDialog(((AudioFolderItem) folders.get(position)).getPath(), position);
                } else if (selectedOption == 1) {
                    showUnhideDialog(((AudioFolderItem) folders.get(position)).getPath(), position);
                } else if (selectedOption == 2) {
                    confirmDelete(((AudioFolderItem) folders.get(position)).getPath(), position);
                } else if (selectedOption == 3) {
                    showFolderInfo(((AudioFolderItem) folders.get(position)).getPath());
                }
            }
        });
        builder.setNegativeButton("cancel", null);
        Dialog d = builder.create();
        // The window is adjusted between create() and show(): gravity moves the dialog to the
        // bottom edge, and the same block is repeated in every dialog here.
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // clears only the dim-behind flag
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        d.show();

    }

    /**
     * Shows the number of direct entries, subfolders included, and the recursive byte total. For
     * example, 1,572,864 bytes is not below 1,048,576 but is below 1,073,741,824, so it takes the
     * MB branch: 1572864 / 1024 / 1024 = 1.5, shown as "1.5 MB".
     */
    private void showFolderInfo(String path) {
        File file = new File(path);
        File[] entries = file.listFiles();
        // listFiles gives null for a path that is missing or cannot be listed, which is shown as 0
        // files.
        int fileCount = entries == null ? 0 : entries.length;
        String[] st = path.split("/");
        String foldername = st[st.length - 1];
        File dir = new File(path);
        DecimalFormat DecFormat = new DecimalFormat();
        float bytes = getFolderSize(dir);
        DecFormat.setMaximumFractionDigits(2);
        String formatted;
        if (bytes < 1024 * 1024) {
            String value = DecFormat.format((bytes / 1024));
            formatted = value + " KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            String value = DecFormat.format((bytes / 1024 / 1024));
            formatted = value + " MB";
        } else {
            String value = DecFormat.format((bytes / 1024 / 1024 / 1024));
            formatted = value + " GB";

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.DialogSlideAnim);
        String moreDetail = "Files:  " + fileCount + "\n\nSize:   " + formatted;
        builder.setMessage(moreDetail);
        builder.setPositiveButton("ok", null);
        Dialog d = builder.create();
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        d.show();
    }

    /**
     * Sums file lengths depth first. Every entry that is not a regular file is recursed into, and
     * a directory that cannot be listed adds 0, so the result is 0 for a missing path.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) return size;
        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            } else
                size += getFolderSize(file);
        }
        return size;
    }

    private void confirmDelete(final String path, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.DialogSlideAnim);
        builder.setMessage("sure want to delete?");
        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity does the deletion and the list update; this dialog only confirms.
                activity.deleteFolder(path, position);
            }
        });
        builder.setNegativeButton("cancel", null);
        Dialog d = builder.create();
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        d.show();

    }

    /**
     * The default destination is the base path in fakeMode, otherwise the root path, with the
     * folder's own name appended. For example, a hidden folder named Music with a root path R
     * gives R + "/Music".
     */
    private void showUnhideDialog(final String path, final int position) {
        final File folder = new File(path);
        final File absoluteFolder = new File(folder.getAbsolutePath());

        if (AdManager.fakeMode) {
            activity.unhideDestination = activity.storagePaths.getBasePath();
        } else {
            activity.unhideDestination = activity.storagePaths.getRootPath();
        }
        activity.unhideDestination = activity.unhideDestination + "/" + absoluteFolder.getName();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.DialogSlideAnim);
        builder.setMessage("Select the folder where you want to unhide?");
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_unhide, null);
        // Kept in a field so the chooser callback, attached after the dialog is shown, can write
        // into the same edit text.
        pathEditText = v.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView ivSelectFolder = v.findViewById(R.id.ivSelectFolder);


        pathEditText.setText(activity.unhideDestination);
        // Puts the cursor after the last character of the prefilled path.
        pathEditText.setSelection(pathEditText.getText().toString().length());

        builder.setView(v);

        builder.setPositiveButton("unhide", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the source path and position are passed here. The destination is whatever
                // activity.unhideDestination holds at this moment: either the default set above or
                // a path picked in the chooser.
                activity.unhideFolder(path, position);

            }
        });
        builder.setNegativeButton("cancel", null);

        Dialog d = builder.create();
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        d.show();

        // The chooser is created on each tap of the folder icon, so a picked path replaces both
        // the shown text and the activity's destination.
        ivSelectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderChooser folderChooser = new FolderChooser();
                folderChooser.setListener(new FolderChooser.FolderSelectListener() {
                    @Override
                    public String onPathSelected(String path) {
                        // An empty selection leaves both the edit text and the previous
                        // destination unchanged; the return value is null on every path.
                        if (!path.equalsIgnoreCase("")) {
                            pathEditText.setText(path);
                            pathEditText.setSelection(pathEditText.getText().toString().length());
                            activity.unhideDestination = path;
                        }
                        return null;
                    }
                });
                folderChooser.show(activity);
            }
        });
    }

    /**
     * Refers to the edit text of the most recently opened unhide dialog.
     */
    private EditText pathEditText;

    public void bindFolder(final FolderViewHolder holder, final int position) {

        // Together with getItemViewType returning the position, this keeps each holder tied to the
        // row it was made for.
        holder.setIsRecyclable(false);

        // The first label is "name • count"; a second label exists only when the folder lists at
        // least one entry.
        final ArrayList titles = getFolderLabels(((AudioFolderItem) folders.get(holder.getBindingAdapterPosition())).getPath());
        holder.nameText.setText((CharSequence) titles.get(0));


        // Empty or unreadable folders keep the thumbnail defined in the layout.
        if (titles.size() > 1) {
            Glide.with(activity)
                    .load(R.drawable.audio_folder_thumb).into(holder.thumbImage);
        }
        holder.thumbImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read at click time, not bind time, so it matches the row the
                // holder currently shows.
                showOptionsDialog(holder.getBindingAdapterPosition());
                return true;
            }
        });

        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the folder path is passed, under the extra key "folderPath".
                activity.startActivity(new Intent(activity, AudioHiddenActivity.class)
                        .putExtra("folderPath", ((AudioFolderItem) folders.get(holder.getBindingAdapterPosition())).getPath()));
            }
        });
    }

    /**
     * The current name is the last path segment. It is prefilled with the cursor at its end, and
     * the soft keyboard is requested once the dialog is shown.
     */
    private void showRenameDialog(final String path, final int position) {
        String[] temp = path.split("/");
        final String fileName = temp[temp.length - 1];

        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.DialogSlideAnim);
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_edittext, null);
        final EditText editText = v.findViewById(R.id.edtEdittextDialog);
        editText.setText(fileName);
        editText.setSelection(fileName.length());
        builder.setView(v);
        builder.setPositiveButton("rename", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty or whitespace-only input is ignored and the dialog just closes.
                if (!editText.getText().toString().trim().equals("") && !editText.getText().toString().trim().equals(null)) {
                    // Entering the unchanged name does nothing; the comparison uses the untrimmed
                    // text.
                    if (!fileName.equals(editText.getText().toString())) {
                        StorageFolders storagePaths = new StorageFolders(activity);

                        parentPath = new File(path).getParent();

                        File origin = new File(String.valueOf(parentPath + "/" + fileName));
                        File newName = new File(parentPath + "/" + editText.getText());
                        // An existing target stops the rename with a short toast, so no entry is
                        // overwritten.
                        if (newName.exists()) {
                            AdManager.showShortToast(activity, "folder already exists");
                        } else {
                            // When the rename fails, the method returns without touching the list
                            // or the view.
                            if (!origin.renameTo(newName)) return;
                            // The entry at the same position is replaced by a new item holding the
                            // new path, then the whole grid is redrawn and scrolled back to that
                            // row.
                            folders.set(position, new AudioFolderItem(newName.toString()));
                            notifyDataSetChanged();
                            activity.recyclerView.scrollToPosition(position);
                        }
                    }
                }

            }
        });
        builder.setNegativeButton("cancel", null);
        Dialog d = builder.create();
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        d.show();
    }

    // returns the folder label with its file count, then the path of its last file if any
    private ArrayList getFolderLabels(String path) {
        ArrayList labels = new ArrayList();
        File fol = new File(path);
        String name = fol.getName();

        File[] folArr = new File(path).listFiles();

        // The count covers direct entries only. For example, a folder named Music with three
        // entries gives "Music • 3", and a folder that cannot be listed gives "Music • 0".
        if (folArr != null)

            labels.add(name + " \u2022 " + folArr.length);
        else labels.add(name + " \u2022 0");

        if (folArr != null && folArr.length > 0) {
            // "Last" follows whatever order listFiles returns, and that order is not sorted here.
            String lastFilePath = folArr[folArr.length - 1].getAbsolutePath();
            labels.add(lastFilePath);
        }
        return labels;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent without attaching lets the row get layout params from the grid while
        // RecyclerView adds it itself.
        View v = this.activity.getLayoutInflater().
                inflate(R.layout.raw_photo_video_folders, parent, false);
        return new FolderViewHolder(v);
    }

    public void setFolders(ArrayList newFolders) {

        // The adapter keeps its own list. Entries are copied from newFolders, then the whole grid is
        // redrawn.
        this.folders.clear();
        this.folders.addAll(newFolders);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    /**
     * Looks up the thumbnail and name views once per row view.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbImage;
        TextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.thumbImage = itemView.findViewById(R.id.ivPhotoVideoFoldersRawThumb);
            this.nameText = itemView.findViewById(R.id.tvPhotoVideoFoldersRawFoldeName);
        }
    }

    // every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Because no two positions share a view type, a holder made for one position is never
        // rebound to another.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates FolderViewHolder, so the cast holds.
        bindFolder((FolderViewHolder) holder, position);
    }
}
