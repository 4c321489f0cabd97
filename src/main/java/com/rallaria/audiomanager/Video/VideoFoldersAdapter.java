/*
 * Lists video folders with their name, file count and thumbnail. A tap opens VideosHiddenActivity
 * for the folder's path, and a long press opens an options dialog that routes to rename, unhide,
 * delete or detail flows. Rename is done here on the file system and patched into the list. Delete
 * and unhide are handed to VideoFoldersActivity, and the unhide destination travels through that
 * activity's unhideDestination field. Every dialog is anchored at the bottom of the screen with no
 * dimming behind it.
 */
package com.rallaria.audiomanager.Video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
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

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import app.media.AdManager;
import app.media.FolderChooser;
import com.bumptech.glide.Glide;
import model.VideoFolder;

public class VideoFoldersAdapter extends RecyclerView.Adapter {
    VideoFoldersActivity activity;
    /**
     * Index into the options array of showOptions. It is kept across dialogs, so each long press
     * opens with the previous choice preselected; 0 (Rename) applies until the user picks another.
     */
    int selectedOption = 0;
    /**
     * Parent directory of the folder being renamed. It is set only inside renameFolder's confirm
     * handler.
     */
    String currentPath;
    ArrayList folders = new ArrayList();
    /**
     * Destination field of the most recent unhide dialog. It is held as a field so the folder
     * chooser callback can write the picked path into it.
     */
    private EditText pathInput;

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage, videoIcon;
        TextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.ivPhotoVideoFoldersRawThumb);
            nameText = itemView.findViewById(R.id.tvPhotoVideoFoldersRawFoldeName);
            videoIcon = itemView.findViewById(R.id.ivPhotoVideoFoldersRawVideo);
        }
    }

    public VideoFoldersAdapter(VideoFoldersActivity activity) {
        this.activity = activity;
    }

    public void bindItem(final FolderViewHolder holder, int position) {
        holder.setIsRecyclable(false);
        holder.setIsRecyclable(false);
        // Label is name, a bullet, then the count; for example "Clips • 12".
        holder.nameText.setText(((VideoFolder) this.folders.get(holder.getBindingAdapterPosition())).getName() + " \u2022 " + ((VideoFolder) this.folders.get(holder.getBindingAdapterPosition())).getFileCount());
        // The thumbnail is loaded and the video icon shown only when the folder has a thumbnail
        // path.
        if (((VideoFolder) this.folders.get(holder.getBindingAdapterPosition())).getThumbnail() != null) {
            holder.videoIcon.setVisibility(View.VISIBLE);
            String mediaUrl = ((VideoFolder) this.folders.get(holder.getBindingAdapterPosition())).getThumbnail();
            Glide.with(activity).load(mediaUrl).centerCrop().placeholder(R.drawable.loading).into(holder.thumbImage);
        }

        // Returning true consumes the long press, so the click listener does not also open the
        // folder.
        holder.thumbImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showOptions(holder.getBindingAdapterPosition());
                return true;
            }
        });
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder is looked up when the tap happens, so the holder's current position
                // decides which path is passed as "folderPath".
                activity.startActivity(new Intent(activity, VideosHiddenActivity.class).putExtra("folderPath", ((VideoFolder) folders.get(holder.getBindingAdapterPosition())).getPath()));
            }
        });
    }

    private void showOptions(int position) {
        final String[] options = new String[]{"Rename", "Unhide", "Delete", "Detail"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.DialogSlideAnim);
        // Choosing an option only records it; nothing runs until "ok", and the dialog stays open
        // in the meantime.
        builder.setSingleChoiceItems(options, selectedOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selected) {
                selectedOption = selected;
            }
        });
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is the one captured at long press time. The options map as 0
                // rename, 1 unhide, 2 delete, 3 detail.
                if (selectedOption == 0) {
                    renameFolder(((VideoFolder) folders.get(position)).getPath(), position);
                } else if (selectedOption == 1) {
                    unhideFolder(((VideoFolder) folders.get(position)).getPath(), position);
                } else if (selectedOption == 2) {
                    confirmDelete(((VideoFolder) folders.get(position)).getPath(), position);
                } else if (selectedOption == 3) {
                    showDetails(((VideoFolder) folders.get(position)).getPath());
                }
            }
        });
        builder.setNegativeButton("cancel", null);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND keeps the list behind the dialog at full brightness.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        dialog.show();
    }

    private void renameFolder(final String path, final int position) {
        final String name = getFolderName(path);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.DialogSlideAnim);
        View view = this.activity.getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        builder.setView(view);
        final EditText input = view.findViewById(R.id.edtEdittextDialog);
        // The field is prefilled with the current name and the cursor is placed at its end.
        input.setText(name);
        input.setSelection(name.length());
        builder.setPositiveButton("rename", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a non-blank name that differs from the current one goes ahead. The blank
                // check uses trimmed text, while the new file name uses the text as typed.
                if (!input.getText().toString().trim().equals("") && !input.getText().toString().trim().equals(null) && !name.equals(input.getText().toString())) {
                    currentPath = new File(path).getParent();
                    // The source is rebuilt from the parent and the last path segment, which gives
                    // back the same folder. For example, "/h/Clips" renamed to "Movies" gives from
                    // "/h/Clips" and to "/h/Movies".
                    File from = new File(currentPath + "/" + name);
                    File to = new File(currentPath + "/" + input.getText());
                    // An existing target only shows a toast, and nothing is renamed.
                    if (to.exists()) {
                        AdManager.showShortToast(activity, "folder already exists");
                    } else {
                        // renameTo returns false on failure, and the list is then left as it was.
                        // On success the VideoFolder is updated in place, the list is redrawn, and
                        // the view scrolls back to the row.
                        if (from.renameTo(to)) {
                            VideoFolder folder = (VideoFolder) folders.get(position);
                            folder.setName(to.getName());
                            folder.setPath(to.getAbsolutePath());
                            notifyDataSetChanged();
                            activity.recyclerView.scrollToPosition(position);
                        }
                    }
                }
            }
        });
        builder.setNegativeButton("cancel", null);
        final Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        // The soft keyboard is requested once the dialog is shown, so the prefilled name can be
        // edited at once.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
    }

    /**
     * Only the "delete" button reaches activity.deleteFolder, which receives the path and the row
     * position; "cancel" does nothing.
     */
    private void confirmDelete(final String path, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.DialogSlideAnim);
        builder.setMessage("sure want to delete?");
        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.deleteFolder(path, position);
            }
        });
        builder.setNegativeButton("cancel", null);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        dialog.show();
    }

    private String getFolderName(String path) {
        // Takes the text after the last slash, so "/a/b/Clips" gives "Clips". String.split drops
        // trailing empty strings, so "/a/Clips/" also gives "Clips".
        String[] names = path.split("/");
        return names[names.length - 1];
    }

    private void unhideFolder(final String path, final int position) {
        File file = new File(path);
        // The absolute form is used so getName gives the folder name for the destination below.
        File fileFrom = new File(file.getAbsolutePath());
        // The default destination is the restore root picked by AdManager.fakeMode plus the
        // folder name. For example, root "/r" and folder "Clips" give "/r/Clips".
        if (AdManager.fakeMode) {
            activity.unhideDestination = activity.storagePaths.getSourcePath();
        } else {
            activity.unhideDestination = activity.storagePaths.getSavePath();
        }
        activity.unhideDestination = activity.unhideDestination + "/" + fileFrom.getName();

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.DialogSlideAnim);
        builder.setMessage("Select the folder where you want to unhide?");
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_unhide, null);
        pathInput = layout.findViewById(R.id.edtEdittextDialogFolderPath);
        final ImageView folderIcon = layout.findViewById(R.id.ivSelectFolder);

        // The field starts with the default destination, and the cursor is placed at its end.
        pathInput.setText(activity.unhideDestination);
        pathInput.setSelection(pathInput.getText().toString().length());

        builder.setView(layout);

        // The destination reaches the activity through activity.unhideDestination, not as an argument.
        builder.setPositiveButton("unhide", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Text typed into pathInput by hand is not read back here. Only the default
                // destination or the last chooser pick stored in unhideDestination reaches the
                // activity.
                activity.unhideFolder(path, position);
            }
        });
        builder.setNegativeButton("cancel", null);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        dialog.show();


        // The listener is attached after show; the layout was already inflated, so the icon
        // exists. It opens a FolderChooser each time it is tapped.
        folderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FolderChooser folderChooser = new FolderChooser();
                folderChooser.setListener(new FolderChooser.FolderSelectListener() {
                    @Override
                    public String onPathSelected(String folderPath) {
                        // A non-empty pick replaces both the field text and unhideDestination. An
                        // empty pick leaves both unchanged.
                        if (!folderPath.equalsIgnoreCase("")) {
                            pathInput.setText(folderPath);
                            pathInput.setSelection(pathInput.getText().toString().length());
                            activity.unhideDestination = folderPath;
                        }
                        return null;
                    }
                });
                folderChooser.show(activity);
            }
        });
    }

    // total size in bytes of all files below the folder
    public static long getFolderSize(File f) {
        long size = 0;
        File[] files = f.listFiles();
        // listFiles returns null for a non-directory or an unreadable one, and that counts as 0
        // bytes.
        if (files == null) return size;
        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            } else {
                // Subdirectories are summed recursively, so nested files count toward the parent's
                // total.
                size += getFolderSize(file);
            }
        }
        return size;
    }

    private void showDetails(String path) {
        File file = new File(path);
        File[] entries = file.listFiles();
        // The file count covers direct entries only, files and subfolders one level deep, while
        // the size covers every nested file.
        int files = entries == null ? 0 : entries.length;
        String folderName = getFolderName(path);
        float size = getFolderSize(file);
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);
        // Units step by 1024. 1536 bytes is under 1,048,576 and shows "1.5 KB"; 3,145,728 bytes is
        // under 1,073,741,824 and shows "3 MB"; anything larger is shown in GB. The formatter
        // keeps at most two decimals.
        if (size < (1024 * 1024)) {
            size = size / 1024;
            String folderSize = formatter.format(size) + " KB";
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.DialogSlideAnim);
            builder.setMessage("Files:  " + files + "\n\nSize:   " + folderSize);
            builder.setPositiveButton("ok", null);
            Dialog dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
            dialog.show();
        } else if (size < (1024 * 1024 * 1024)) {
            size = size / 1024 / 1024;
            String folderSize = formatter.format(size) + " MB";
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.DialogSlideAnim);
            builder.setMessage("Files:  " + files + "\n\nSize:   " + folderSize);
            builder.setPositiveButton("ok", null);
            Dialog dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
            dialog.show();
        } else {
            size = size / 1024 / 1024 / 1024;
            String folderSize = formatter.format(size) + " GB";
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.DialogSlideAnim);
            builder.setMessage("Files:  " + files + "\n\nSize:   " + folderSize);
            builder.setPositiveButton("ok", null);
            Dialog dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
            dialog.show();
        }
    }

    @Override
    public VideoFoldersAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row its layout params, and the
        // RecyclerView attaches the row itself.
        View view = activity.getLayoutInflater().inflate(R.layout.raw_photo_video_folders, parent, false);
        return new VideoFoldersAdapter.FolderViewHolder(view);
    }

    /**
     * The caller's entries are copied into the adapter's own list, so later changes to the
     * caller's list do not show up here. The VideoFolder objects themselves are shared, and
     * renameFolder changes them in place.
     */
    public void setFolders(ArrayList items) {
        folders.clear();
        folders.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoFoldersAdapter.FolderViewHolder) holder, position);
    }
}
