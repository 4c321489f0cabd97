package com.rallaria.audiomanager.Audio;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.media.AdManager;
import app.media.StatusSaverPaths;
import app.media.StorageFolders;
import model.AudioFolderItem;

/**
 * Lists the hidden audio folders. "+" creates a folder, a tap opens it in AudioHiddenActivity and
 * a long press offers rename, unhide, delete and detail through AudioFoldersAdapter.
 */
public class AudioFoldersActivity extends BaseActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView emptyText;
    AudioFoldersAdapter adapter;
    /**
     * Gives the default unhide destination, which AudioFoldersAdapter reads.
     */
    StatusSaverPaths storagePaths;
    /**
     * Destination of a folder unhide. AudioFoldersAdapter sets it before calling unhideFolder.
     */
    String hiddenFolderPath;
    /**
     * The folder whose subfolders are listed: the fake tree's when AdManager.adsEnabled is set,
     * in the ".AudioManagerMizz" tree when it exists and in the legacy tree otherwise.
     */
    String audiosPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_video_folders_activity);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rvPhotoVideoMainActivity);
        emptyText = findViewById(R.id.tvPhotoVideoFoldersEmptyText);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Audios");
        storagePaths = new StatusSaverPaths();
        // Made first, so the folder trees exist before the marker folder is checked.
        StorageFolders folders = new StorageFolders(this);
        if (new File(Environment.getExternalStorageDirectory() + "/.AudioManagerMizz").exists()) {
            if (AdManager.adsEnabled) {
                audiosPath = folders.getSvFakeAudiosDir();
            } else {
                audiosPath = folders.getSvAudiosDir();
            }
        } else {
            if (AdManager.adsEnabled) {
                audiosPath = folders.getFakeAudiosDir();
            } else {
                audiosPath = folders.getAudiosDir();
            }
        }
        adapter = new AudioFoldersAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloads on every return, so file counts changed in a folder show at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFolders();
    }

    private void loadFolders() {
        ArrayList folders = new ArrayList();
        File[] files = new File(audiosPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(new AudioFolderItem(file.getAbsolutePath()));
                }
            }
        }
        Collections.sort(folders, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return new File(((AudioFolderItem) o1).getPath()).getName().compareToIgnoreCase(new File(((AudioFolderItem) o2).getPath()).getName());
            }
        });
        adapter.setFolders(folders);
        updateEmptyText();
    }

    private void updateEmptyText() {
        if (adapter.getItemCount() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void showCreateFolderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        builder.setTitle("Create folder");
        View v = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        final EditText editText = v.findViewById(R.id.edtEdittextDialog);
        builder.setView(v);
        builder.setPositiveButton("create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editText.getText().toString().trim();
                if (name.equals("")) {
                    return;
                }
                File folder = new File(audiosPath, name);
                if (folder.exists()) {
                    AdManager.showShortToast(AudioFoldersActivity.this, "folder already exists");
                } else {
                    folder.mkdir();
                    loadFolders();
                }
            }
        });
        builder.setNegativeButton("cancel", null);
        Dialog d = builder.create();
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        d.show();
    }

    /**
     * Deletes the folder with everything in it and drops its row.
     */
    public void deleteFolder(String path, int position) {
        FileUtils.deleteQuietly(new File(path));
        adapter.folders.remove(position);
        adapter.notifyDataSetChanged();
        updateEmptyText();
    }

    /**
     * Moves every file of the folder into hiddenFolderPath without its ".lock" suffix; a taken name
     * gets a number in front, as in UnhideTask. The emptied folder is removed with its row; a file
     * that could not be moved keeps the folder.
     */
    public void unhideFolder(String path, int position) {
        File destination = new File(hiddenFolderPath);
        if (!destination.exists()) {
            destination.mkdirs();
        }
        File folder = new File(path);
        ArrayList<String> scanPaths = new ArrayList<>();
        for (File file : folder.listFiles()) {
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
        MediaScannerConnection.scanFile(getApplicationContext(), scanPaths.toArray(new String[scanPaths.size()]), null, null);
        if (folder.delete()) {
            adapter.folders.remove(position);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
        updateEmptyText();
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
