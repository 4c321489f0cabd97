package com.rallaria.audiomanager.Image;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.rallaria.audiomanager.FoldersActivity;

import java.io.File;
import java.util.ArrayList;

import app.media.StorageFolders;

/**
 * Lists the hidden image folders. "+" creates a folder, and a tap opens it in ImageHiddenActivity.
 * With the fake passcode (AdManager.fakeMode) the decoy FakeImages folders are shown instead.
 */
public class ImageFoldersActivity extends FoldersActivity {
    ImageFoldersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Images");
        StorageFolders folders = new StorageFolders(this);
        setFoldersPath(folders.getSvImagesDir(), folders.getSvFakeImagesDir(), folders.getImagesDir(), folders.getFakeImagesDir());
        adapter = new ImageFoldersAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void showFolders(ArrayList<File> dirs) {
        adapter.setFolders(dirs);
    }

    @Override
    protected ArrayList getRows() {
        return adapter.folders;
    }
}
