package com.rallaria.audiomanager.Video;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.rallaria.audiomanager.FoldersActivity;

import java.io.File;
import java.util.ArrayList;

import app.media.StatusSaverPaths;
import app.media.StorageFolders;
import model.VideoFolder;

/**
 * Lists the hidden video folders, the decoy ones while AdManager.fakeMode. "+" creates a folder,
 * and the adapter opens, renames, unhides, deletes and details them.
 */
public class VideoFoldersActivity extends FoldersActivity {
    VideoFoldersAdapter adapter;
    /**
     * Unhide destination. The adapter sets it before it calls unhideFolder.
     */
    String unhideDestination;
    StatusSaverPaths storagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Videos");
        StorageFolders folders = new StorageFolders(this);
        setFoldersPath(folders.getSvVideosDir(), folders.getSvFakeVideosDir(), folders.getVideosDir(), folders.getFakeVideosDir());
        storagePaths = new StatusSaverPaths();
        adapter = new VideoFoldersAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
    }

    /**
     * One item per subfolder. The thumbnail is the newest file of the folder.
     */
    @Override
    protected void showFolders(ArrayList<File> dirs) {
        ArrayList folders = new ArrayList();
        for (File dir : dirs) {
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
        adapter.setFolders(folders);
    }

    @Override
    protected ArrayList getRows() {
        return adapter.folders;
    }

    public void unhideFolder(String path, int position) {
        unhideFolder(path, unhideDestination, position);
    }
}
