package com.rallaria.audiomanager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.media.AdManager;

/**
 * The folder grid the image, video and audio screens share: "+" creates a folder, each return
 * reloads the list, and deleteFolder and unhideFolder serve the adapters' long-press options.
 * Each screen's onCreate then sets its title, its folder (setFoldersPath) and its adapter.
 */
public abstract class FoldersActivity extends BaseActivity {
    Toolbar toolbar;
    /**
     * Public, as the adapters in the screens' packages read it.
     */
    public RecyclerView recyclerView;
    public TextView emptyText;
    /**
     * The folder whose subfolders are listed.
     */
    String foldersPath;

    /**
     * Gives the sorted subfolders to the adapter as its rows.
     */
    protected abstract void showFolders(ArrayList<File> dirs);

    /**
     * The adapter's own list of rows.
     */
    protected abstract ArrayList getRows();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_video_folders_activity);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rvPhotoVideoMainActivity);
        emptyText = findViewById(R.id.tvPhotoVideoFoldersEmptyText);
        setSupportActionBar(toolbar);
    }

    /**
     * Picks the decoy folder while AdManager.fakeMode, from the ".AudioManagerMizz" tree when it
     * exists and from the legacy tree otherwise. The caller makes StorageFolders first, so the tree
     * exists before the marker folder is checked.
     */
    protected void setFoldersPath(String svPath, String svFakePath, String legacyPath, String legacyFakePath) {
        if (new File(Environment.getExternalStorageDirectory() + "/.AudioManagerMizz").exists()) {
            foldersPath = AdManager.fakeMode ? svFakePath : svPath;
        } else {
            foldersPath = AdManager.fakeMode ? legacyFakePath : legacyPath;
        }
    }

    /**
     * Reloads on every return, so file counts changed inside a folder show at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFolders();
    }

    /**
     * Lists the subfolders by name, ignoring letter case. Files lying beside them are not shown.
     */
    void loadFolders() {
        ArrayList<File> dirs = new ArrayList<>();
        File[] files = new File(foldersPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    dirs.add(file);
                }
            }
        }
        Collections.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });
        showFolders(dirs);
        updateEmptyText();
    }

    private void updateEmptyText() {
        if (recyclerView.getAdapter().getItemCount() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A blank name is ignored and an existing one is refused with a toast.
     */
    private void showCreateFolderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        builder.setTitle("Create folder");
        View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        builder.setView(view);
        final EditText input = view.findViewById(R.id.edtEdittextDialog);
        builder.setPositiveButton("create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString().trim();
                if (!name.equals("")) {
                    File folder = new File(foldersPath, name);
                    if (folder.exists()) {
                        AdManager.showShortToast(FoldersActivity.this, "folder already exists");
                    } else {
                        folder.mkdir();
                        loadFolders();
                    }
                }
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

    /**
     * Deletes the folder with everything in it and drops its row.
     */
    public void deleteFolder(String path, int position) {
        FileUtils.deleteQuietly(new File(path));
        getRows().remove(position);
        recyclerView.getAdapter().notifyDataSetChanged();
        updateEmptyText();
    }

    /**
     * Moves every file of the folder into destinationPath without its ".lock" suffix; a taken name
     * gets a number in front, as in the UnhideTask classes. The emptied folder is removed, while a
     * file that could not be moved keeps it. The list is reloaded and scrolled back to position.
     */
    protected void unhideFolder(String path, String destinationPath, int position) {
        File destination = new File(destinationPath);
        if (!destination.exists()) {
            destination.mkdirs();
        }
        File folder = new File(path);
        ArrayList<String> scanPaths = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
                    name = name.substring(0, name.length() - 5);
                }
                String target = destination + "/" + name;
                int index = 1;
                while (index < 500 && new File(target).exists()) {
                    target = destination + "/" + index + name;
                    index++;
                }
                try {
                    FileUtils.moveFile(file, new File(target));
                    scanPaths.add(target);
                } catch (IOException e) {
                }
            }
        }
        MediaScannerConnection.scanFile(getApplicationContext(), scanPaths.toArray(new String[0]), null, null);
        folder.delete();
        loadFolders();
        recyclerView.scrollToPosition(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_folders, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuFoldersAdd) {
            showCreateFolderDialog();
        }
        return super.onOptionsItemSelected(item);
    }
}
