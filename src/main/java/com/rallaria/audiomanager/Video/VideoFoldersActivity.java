package com.rallaria.audiomanager.Video;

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
import model.VideoFolder;

/**
 * Lists the hidden video folders, the decoy ones while AdManager.adsEnabled. "+" creates a folder,
 * and the adapter opens, renames, unhides, deletes and details them.
 */
public class VideoFoldersActivity extends BaseActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView emptyText;
    VideoFoldersAdapter adapter;
    ArrayList folders;
    /**
     * Parent of the hidden video folders.
     */
    String videosDirPath;
    /**
     * Unhide destination. The adapter sets it before it calls unhideFolder.
     */
    String hiddenDirPath;
    StatusSaverPaths storagePaths;

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rvPhotoVideoMainActivity);
        emptyText = findViewById(R.id.tvPhotoVideoFoldersEmptyText);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Videos");
    }

    /**
     * StorageFolders creates the tree that applies. The ".AudioManagerMizz" tree is used when it
     * exists, otherwise the legacy one.
     */
    private void initPaths() {
        StorageFolders storageFolders = new StorageFolders(this);
        storagePaths = new StatusSaverPaths();
        if (new File(Environment.getExternalStorageDirectory() + "/.AudioManagerMizz").exists()) {
            if (AdManager.adsEnabled) {
                videosDirPath = storageFolders.getSvFakeVideosDir();
            } else {
                videosDirPath = storageFolders.getSvVideosDir();
            }
        } else {
            if (AdManager.adsEnabled) {
                videosDirPath = storageFolders.getFakeVideosDir();
            } else {
                videosDirPath = storageFolders.getVideosDir();
            }
        }
    }

    /**
     * One item per subfolder, sorted by name. The thumbnail is the newest file of the folder.
     */
    void loadFolders() {
        folders = new ArrayList();
        File[] dirs = new File(videosDirPath).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    int count = 0;
                    String thumbnail = null;
                    long newest = 0;
                    if (files != null) {
                        count = files.length;
                        for (File file : files) {
                            if (thumbnail == null || file.lastModified() > newest) {
                                newest = file.lastModified();
                                thumbnail = file.getAbsolutePath();
                            }
                        }
                    }
                    folders.add(new VideoFolder(dir.getName(), dir.getAbsolutePath(), count, thumbnail));
                }
            }
        }
        Collections.sort(folders, new Comparator<VideoFolder>() {
            @Override
            public int compare(VideoFolder f1, VideoFolder f2) {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });
        adapter.setFolders(folders);
        showEmptyText();
    }

    private void showEmptyText() {
        if (folders.size() > 0) {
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
                    File folder = new File(videosDirPath, name);
                    if (folder.exists()) {
                        AdManager.showShortToast(VideoFoldersActivity.this, "folder already exists");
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
        lp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Removes the folder with everything in it, and its row.
     */
    public void deleteFolder(String path, int position) {
        FileUtils.deleteQuietly(new File(path));
        folders.remove(position);
        adapter.setFolders(folders);
        showEmptyText();
    }

    /**
     * Moves every file of the folder into hiddenDirPath, without its ".lock" suffix, and has the
     * moved files scanned. A file whose name is taken there stays hidden. The folder itself stays.
     */
    public void unhideFolder(String path, int position) {
        File destination = new File(hiddenDirPath);
        if (!destination.exists()) {
            destination.mkdirs();
        }
        ArrayList<String> scanPaths = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                    fileName = fileName.substring(0, fileName.length() - 5);
                }
                File toFile = new File(destination, fileName);
                try {
                    FileUtils.moveFile(file, toFile);
                    scanPaths.add(toFile.getAbsolutePath());
                } catch (IOException e) {
                }
            }
        }
        MediaScannerConnection.scanFile(getApplicationContext(), scanPaths.toArray(new String[0]), null, null);
        loadFolders();
        recyclerView.scrollToPosition(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_video_folders_activity);
        bindViews();
        initPaths();
        adapter = new VideoFoldersAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloads on every return, so the counts follow what was hidden or removed inside a folder.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFolders();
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
