package com.rallaria.audiomanager.Audio;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.rallaria.audiomanager.FoldersActivity;

import java.io.File;
import java.util.ArrayList;

import app.media.StatusSaverPaths;
import app.media.StorageFolders;
import model.AudioFolderItem;

/**
 * Lists the hidden audio folders. "+" creates a folder, a tap opens it in AudioHiddenActivity and
 * a long press offers rename, unhide, delete and detail through AudioFoldersAdapter.
 */
public class AudioFoldersActivity extends FoldersActivity {
    AudioFoldersAdapter adapter;
    /**
     * Gives the default unhide destination, which AudioFoldersAdapter reads.
     */
    StatusSaverPaths storagePaths;
    /**
     * Destination of a folder unhide. AudioFoldersAdapter sets it before calling unhideFolder.
     */
    String unhideDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Audios");
        storagePaths = new StatusSaverPaths();
        StorageFolders folders = new StorageFolders(this);
        setFoldersPath(folders.getSvAudiosDir(), folders.getSvFakeAudiosDir(), folders.getAudiosDir(), folders.getFakeAudiosDir());
        adapter = new AudioFoldersAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void showFolders(ArrayList<File> dirs) {
        ArrayList folders = new ArrayList();
        for (File dir : dirs) {
            folders.add(new AudioFolderItem(dir.getAbsolutePath()));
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
