package com.rallaria.audiomanager.Image;

import android.app.Dialog;
import android.content.DialogInterface;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.media.AdManager;
import app.media.StorageFolders;

/**
 * Lists the hidden image folders. "+" creates a folder, and a tap opens it in ImageHiddenActivity.
 * With the fake passcode (AdManager.adsEnabled) the decoy FakeImages folders are shown instead.
 */
public class ImageFoldersActivity extends BaseActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView emptyText;
    ImageFoldersAdapter adapter;
    StorageFolders storagePaths;
    /**
     * The folder whose subfolders are the hidden image folders.
     */
    String hiddenDirPath;

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.rvPhotoVideoMainActivity);
        emptyText = (TextView) findViewById(R.id.tvPhotoVideoFoldersEmptyText);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Images");
    }

    /**
     * StorageFolders keeps to the legacy ".acme_audiomanager" tree only when the
     * ".AudioManagerMizz" root was never made; otherwise the folders live under ".sv".
     */
    private void initHiddenDir() {
        storagePaths = new StorageFolders(this);
        boolean legacy = !new File(Environment.getExternalStorageDirectory() + "/.AudioManagerMizz").exists();
        if (AdManager.adsEnabled) {
            hiddenDirPath = legacy ? storagePaths.getFakeImagesDir() : storagePaths.getSvFakeImagesDir();
        } else {
            hiddenDirPath = legacy ? storagePaths.getImagesDir() : storagePaths.getSvImagesDir();
        }
    }

    /**
     * Lists the subfolders by name, ignoring letter case. Files lying beside them are not shown.
     */
    private void loadFolders() {
        ArrayList<File> folders = new ArrayList<>();
        File[] files = new File(hiddenDirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    folders.add(f);
                }
            }
        }
        Collections.sort(folders, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });
        adapter.setFolders(folders);
        if (folders.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A blank name creates nothing; a name already taken is reported with a toast.
     */
    private void showCreateFolderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        builder.setView(view);
        builder.setMessage("Folder name");
        final EditText input = view.findViewById(R.id.edtEdittextDialog);
        builder.setPositiveButton("create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString().trim();
                if (!name.equals("")) {
                    File folder = new File(hiddenDirPath + "/" + name);
                    if (folder.exists()) {
                        AdManager.showShortToast(ImageFoldersActivity.this, "folder already exists");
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_video_folders_activity);
        bindViews();
        initHiddenDir();
        adapter = new ImageFoldersAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloads on every return, so counts changed in a folder's grid show here.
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
