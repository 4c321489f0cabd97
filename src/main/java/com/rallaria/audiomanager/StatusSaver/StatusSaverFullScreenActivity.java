/*
 * A full-screen pager over status files, opened with an intent that carries a start position and
 * an isfromsave flag. onCreate binds the views, lets initData choose the two folders to scan and
 * the destination folder, and then loadStatusesInBackground reads both folders on a worker thread.
 * Back on the main thread it sorts the items newest first, hands them to a StatusAdapter and
 * builds the pager. The buttons act on the adapter's items at the page shown: rotate, delete,
 * share, and either save (a copy renamed with .lock) or unhide (a move without .lock).
 * AdManager.sharedFiles is shared with StatusSaverActivity and lists the files renamed for
 * sharing.
 */
package com.rallaria.audiomanager.StatusSaver;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.AdManager;
import app.media.FileUriHelper;
import app.media.FolderChooser;
import app.media.StatusSaverPaths;
import app.media.StorageFolders;
import app.savedstatus.StatusAdapter;
import app.savedstatus.StatusItem;
import org.apache.commons.io.FileUtils;

public class StatusSaverFullScreenActivity extends BaseActivity implements View.OnClickListener {


    private ViewPager viewPager;
    ImageView rotateButton,deleteButton,shareButton,saveButton;
    /**
     * Index into statusAdapter.items of the page on screen. It starts from the intent extra and is
     * updated by onPageSelected, and delete, save, share and unhide all read it.
     */
    int position;
    StatusAdapter statusAdapter;
    /**
     * True when the viewer browses the app's saved files, whose names end in .lock. It switches
     * the scanned folders, turns save into unhide and selects the renaming share.
     */
    boolean isFromSaved;
    /**
     * Raw list of StatusItem. loadStatuses fills it on the worker thread, and the main thread
     * reads it only after that task has posted back.
     */
    ArrayList statusList;
    /**
     * statusPath and statusPathAlt are the two folders scanned. folderPath is where save copies to
     * and unhide moves to, and the folder chooser in the unhide dialog can replace it.
     */
    String statusPath,statusPathAlt,folderPath;
    StatusSaverPaths saverPaths;
    StorageFolders folders;

    /**
     * Uses the same convention as StatusSaverActivity.onDestroy: sharedFiles holds paths without
     * .lock, so appending the suffix restores each name. Both places must keep to that convention.
     */
    private void releaseLockedFiles() {
        // Re-lock files that were temporarily unlocked for sharing
        if (AdManager.sharedFiles != null && AdManager.sharedFiles.size() > 0) {
            for (String path : AdManager.sharedFiles) {
                File file = new File(path);
                String dir = file.getParent();
                String name = file.getName();
                file.renameTo(new File(dir, name + ".lock"));
            }
            AdManager.sharedFiles.clear();
            AdManager.sharedFiles = null;
        }
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpagerActivityStatusFull);
        rotateButton = (ImageView) findViewById(R.id.ivStatusFullRotate);
        deleteButton = (ImageView) findViewById(R.id.ivStatusFullDelete);
        shareButton = (ImageView) findViewById(R.id.ivStatusFullShare);
        saveButton = (ImageView) findViewById(R.id.ivStatusFullSave);
    }


    private void showDeleteDialog(){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(StatusSaverFullScreenActivity.this, R. style.DialogSlideAnim);
        builder.setMessage("sure want to delete?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acts on the item at position, which onPageSelected keeps in step with the page
                // on screen.
                File file = new File(StatusSaverFullScreenActivity.this.statusAdapter.items.get(StatusSaverFullScreenActivity.this.position).getPath());
                file.delete();
                MediaScannerConnection.scanFile(StatusSaverFullScreenActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                StatusSaverFullScreenActivity.this.statusAdapter.items.remove(StatusSaverFullScreenActivity.this.position);
                StatusSaverFullScreenActivity.this.statusAdapter.notifyDataSetChanged();
                // When the last item is removed, the activity closes, so the pager is not left
                // without a page.
                if (StatusSaverFullScreenActivity.this.statusAdapter.items.size() == 0) {
                    StatusSaverFullScreenActivity.this.onBackPressed();
                }
            }
        });
        builder.setNegativeButton("Cancel",null);
        Dialog alertDialog= builder.create();
        // The window exists once create has run. Bottom gravity together with clearing
        // FLAG_DIM_BEHIND places the dialog at the bottom edge and leaves the picture behind it
        // undimmed.
        Window win=alertDialog.getWindow();
        WindowManager.LayoutParams winlp = win.getAttributes();
        winlp.gravity = Gravity.BOTTOM;
        winlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        win.setAttributes(winlp);
        alertDialog.show();
    }

    private void setClickListeners() {
        rotateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void loadStatuses() {
        File folder = new File(statusPath);
        if (folder.exists()) {
            File[] listFiles = folder.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (int i = 0; i < listFiles.length; i++) {
                    String name = listFiles[i].getAbsolutePath();
                    // Empty files are skipped. The length is cast to int first, so a file of 2^31
                    // bytes or more can wrap to a negative value and is skipped as well.
                    if (((int) listFiles[i].length()) > 0) {
                        if (isFromSaved) {
                            // The .lock suffix is stripped only for the type test, and the stored
                            // path keeps it: "a.mp4.lock" is tested as "a.mp4" but stored as
                            // ".../a.mp4.lock". Outside saved mode a name ending in .lock matches
                            // neither branch and is skipped.
                            if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
                                name = name.substring(0, name.length() - 5);
                            }
                            // endsWith is case-sensitive, unlike the .lock test, so "A.MP4" is not
                            // listed. mp4 items get View.VISIBLE as the last argument, and
                            // getType() == View.VISIBLE is what marks a video everywhere else in
                            // this class.
                            if (name.endsWith("mp4")) {
                                statusList.add(new StatusItem(listFiles[i].getAbsolutePath(), View.GONE, View.VISIBLE));
                            } else if (name.endsWith("jpg")) {
                                statusList.add(new StatusItem(listFiles[i].getAbsolutePath(), View.GONE, View.GONE));
                            }
                        } else if (name.endsWith("mp4")) {
                            statusList.add(new StatusItem(listFiles[i].getAbsolutePath(), View.GONE, View.VISIBLE));
                        } else if (name.endsWith("jpg")) {
                            statusList.add(new StatusItem(listFiles[i].getAbsolutePath(), View.GONE, View.GONE));
                        }
                    }
                }
            }
        }

        // The second folder goes through the same rules and is appended to the same list, so items
        // from both folders are sorted together.
        File altFolder = new File(statusPathAlt);
        if (altFolder.exists()) {
            File[] listFiles = altFolder.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (int i = 0; i < listFiles.length; i++) {
                    String name = listFiles[i].getAbsolutePath();
                    if (((int) listFiles[i].length()) > 0) {
                        if (isFromSaved) {
                            if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
                                name = name.substring(0, name.length() - 5);
                            }
                            if (name.endsWith("mp4")) {
                                statusList.add(new StatusItem(listFiles[i].getAbsolutePath(), View.GONE, View.VISIBLE));
                            } else if (name.endsWith("jpg")) {
                                statusList.add(new StatusItem(listFiles[i].getAbsolutePath(), View.GONE, View.GONE));
                            }
                        } else if (name.endsWith("mp4")) {
                            statusList.add(new StatusItem(listFiles[i].getAbsolutePath(), View.GONE, View.VISIBLE));
                        } else if (name.endsWith("jpg")) {
                            statusList.add(new StatusItem(listFiles[i].getAbsolutePath(), View.GONE, View.GONE));
                        }
                    }
                }
            }
        }
    }

    private void loadStatusesInBackground() {
        // Each call makes its own single-thread executor. Calling shutdown after execute lets the
        // queued task finish, after which the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(StatusSaverFullScreenActivity.this, R. style.TransDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.circle_progress, null);
        builder.setView(dialogLayout);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        // The non-cancelable progress dialog blocks input until the posted runnable dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        // The list is reset before the worker starts, so it holds only the results of this load.
        if(statusList==null){
            statusList = new ArrayList();
        }else{
            statusList.clear();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadStatuses();
                //Update UI
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog!=null && dialog.isShowing())
                                dialog.dismiss();
                        } catch (Exception e) {
                        }
                        if(statusList!=null) {
                            try {
                                // Worked example: if A was modified at 2000 and B at 1000,
                                // compare(A, B) gives diff = 1000 - 2000 = -1000 and returns -1,
                                // so A sorts before B. Any exception from sorting is swallowed and
                                // the list keeps its scan order.
                                if (statusList.size() > 1) {
                                    // Newest files first
                                    Collections.sort(statusList, new Comparator() {
                                        public int compareByDate(StatusItem statusItem, StatusItem statusItem2) {
                                            if (statusItem == null || statusItem2 == null) {
                                                return -1;
                                            }
                                            long diff = new File(statusItem2.getPath()).lastModified() - new File(statusItem.getPath()).lastModified();
                                            if (diff > 0) {
                                                return 1;
                                            }
                                            return diff == 0 ? 0 : -1;
                                        }

                                        @Override
                                        public int compare(Object obj, Object obj2) {
                                            return compareByDate((StatusItem) obj, (StatusItem) obj2);
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                            }
                            statusAdapter = new StatusAdapter(StatusSaverFullScreenActivity.this);
                            statusAdapter.setItems(statusList);
                            // From here on every action reads statusAdapter.items, never
                            // statusList.
                            statusList.clear();
                            setupViewPager();
                        }
                    }
                });
            }
        });
        executor.shutdown();
    }

    private void rotateCurrent() {
        // Cycles 0 → 90 → 180 → 270 → 0; any other stored value is left as it is. This method
        // indexes by viewPager.getCurrentItem() rather than the position field.
        if(statusAdapter.items.get(viewPager.getCurrentItem()).getRotation()==0){
            statusAdapter.items.get(viewPager.getCurrentItem()).setRotation(90);
        }else if(statusAdapter.items.get(viewPager.getCurrentItem()).getRotation()==90){
            statusAdapter.items.get(viewPager.getCurrentItem()).setRotation(180);
        }else if(statusAdapter.items.get(viewPager.getCurrentItem()).getRotation()==180){
            statusAdapter.items.get(viewPager.getCurrentItem()).setRotation(270);
        }else if(statusAdapter.items.get(viewPager.getCurrentItem()).getRotation()==270){
            statusAdapter.items.get(viewPager.getCurrentItem()).setRotation(0);
        }
        statusAdapter.notifyDataSetChanged();
    }

    /**
     * Target is folderPath/<name>.lock, e.g. "IMG-1.jpg" becomes "IMG-1.jpg.lock". If that file
     * already exists nothing is copied and "Already saved" is shown. A failed FileUtils.copyFile
     * falls back to the stream copy; if that fails too, nothing is shown.
     */
    private void saveCurrent() {
        //save current
        String picPath = statusAdapter.items.get(position).getPath();
        File picFile=new File(picPath);
        String fileName = picFile.getName();

        File destDir=new File(folderPath);
        // The "Already saved" test below compares this name only, so a different file with the
        // same name also counts as already saved.
        String picPathFull = destDir+"/"+fileName+".lock";

        File fileExist=new File(picPathFull);
        if(!fileExist.exists()){
                File targetFile = new File(picPathFull);
                boolean sucess = false;
                try {
                    FileUtils.copyFile(picFile, targetFile);
                    sucess = true;
                } catch (IOException e) {
                    sucess = fallbackCopy(picFile,targetFile);
                }
                MediaScannerConnection.scanFile(this, new String[]{picPathFull}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                if (sucess) {
                    Toast.makeText(this, "Saved successfully", Toast.LENGTH_SHORT).show();
                }
        }else{
            Toast.makeText(this, "Already saved", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupViewPager() {
        // One page on each side of the current page is kept alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(statusAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position2, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int page) {
                // Video items hide the rotate button and other items show it; position follows the
                // page so the buttons act on what is shown.
                if (statusAdapter.items.get(page).getType() == View.VISIBLE) {
                    rotateButton.setVisibility(View.GONE);
                } else {
                    rotateButton.setVisibility(View.VISIBLE);
                }
                position = page;
            }

        });
        // smoothScroll false jumps straight to the start page. The button state is also set here
        // directly, so the first page shown is covered without relying on the listener.
        viewPager.setCurrentItem(position,false);
        if (statusAdapter.items.get(position).getType() == View.VISIBLE) {
            rotateButton.setVisibility(View.GONE);
        } else {
            rotateButton.setVisibility(View.VISIBLE);
        }
    }

    private void shareCurrent(){
        // Recent items are shared under their own path, with no rename.
        String picPath =statusAdapter.items.get(position).getPath();
        File picFile=new File(picPath);

        FileUriHelper fileUriHelper = new FileUriHelper();
        Uri outputFileUri = fileUriHelper.getUriForFile(this, picFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if(statusAdapter.items.get(position).getType() == View.VISIBLE){
            shareIntent.setType("video/*");
        }else{
            shareIntent.setType("image/*");
        }
        // The URI from FileUriHelper goes into EXTRA_STREAM, and the grant flags let the app the
        // user picks open it through that URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Renames the ".lock" file to its bare name so receiving apps see a normal extension. The bare
     * path is recorded in sharedFiles before the rename, and releaseLockedFiles or
     * StatusSaverActivity.onDestroy rename it back. The adapter item keeps the ".lock" path
     * meanwhile.
     */
    private void shareLockedCurrent() {
        if (AdManager.sharedFiles == null) {
            AdManager.sharedFiles = new ArrayList<>();
        }
        String picPath = statusAdapter.items.get(position).getPath();
        File file = new File(picPath);
        String parent = file.getParent();
        String fileName = file.getName();
        // Example: "IMG-1.jpg.lock" becomes "IMG-1.jpg". A name without the suffix stays
        // unchanged, so destFile then names the same file.
        if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
            fileName = fileName.substring(0, fileName.length() - 5);
        }
        File destFile = new File(parent, fileName);
        AdManager.sharedFiles.add(destFile.getAbsolutePath());
        file.renameTo(destFile);

        FileUriHelper fileUriHelper = new FileUriHelper();
        Uri outputFileUri = fileUriHelper.getUriForFile(this, destFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (statusAdapter.items.get(position).getType() == View.VISIBLE) {
            shareIntent.setType("video/*");
        } else {
            shareIntent.setType("image/*");
        }
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    private void unhideCurrent() {
        String picPath =statusAdapter.items.get(position).getPath();
        File picFile=new File(picPath);
        String fileName=picFile.getName();
        // Example: "VID-2.mp4.lock" is placed in folderPath as "VID-2.mp4".
        if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
            fileName = fileName.substring(0, fileName.length() - 5);
        }

        File destDir=new File(folderPath);
        String picPathFull = destDir+"/"+fileName;
        File fileExist=new File(picPathFull);
        int newfile=1;
        // Find a free name by prefixing a number
        while ((newfile<500) && (fileExist.exists())) {
            // Example: if "IMG-1.jpg" exists, the loop tries "1IMG-1.jpg", "2IMG-1.jpg" and so on.
            // It stops after the name with prefix 499, keeping that last name even if it exists.
            picPathFull=destDir+"/"+newfile+fileName;
            fileExist=new File(picPathFull);
            newfile=newfile+1;
        }

        try {
            File sourceFile=new File(statusAdapter.items.get(position).getPath());
            // When the stored .lock path is gone, the file is looked for under its name without
            // the suffix, which is how shareLockedCurrent leaves it.
            if (!sourceFile.exists()) {
                String curFileName = sourceFile.getName();
                if (curFileName.length()>5&&curFileName.substring(curFileName.length()-5).equalsIgnoreCase(".lock")) {
                    curFileName = curFileName.substring(0,curFileName.length()-5);
                }
                sourceFile = new File(sourceFile.getParent(),curFileName);
            }
            File targetFile = new File(picPathFull);
            try {
                // Commons IO moveFile renames the file or, failing that, copies and then deletes
                // it. The item is dropped from the list only after the move returns without an
                // exception.
                FileUtils.moveFile(sourceFile, targetFile);
                statusAdapter.items.remove(position);
                statusAdapter.notifyDataSetChanged();

                MediaScannerConnection.scanFile(this, new String[]{picPathFull}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (Exception e)  {
                // If the stream move fails too, the outer catch skips the removal below.
                moveFile(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath());
                statusAdapter.items.remove(position);
                statusAdapter.notifyDataSetChanged();

                MediaScannerConnection.scanFile(this, new String[]{picPathFull}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            }

            // Runs after either branch, and closes the viewer once the last item is gone.
            if (statusAdapter.items.size() == 0) {
                onBackPressed();
            }
        }catch (Exception e) {
        }
    }

    EditText edtFolderPath;

    private void showUnhideDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R. style.DialogSlideAnim);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_unhide, null);
        // Kept in a field so the chooser callback below can write the picked path into it.
        edtFolderPath=(EditText)dialogView.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView ivSelectFolder = (ImageView) dialogView.findViewById(R.id.ivSelectFolder);

        edtFolderPath.setText(folderPath);
        edtFolderPath.setSelection(edtFolderPath.getText().toString().length());
        builder.setView(dialogView);
        builder.setMessage("Select the folder where you want to unhide?");
        // The move target is folderPath as it stands when Unhide is pressed, which the chooser
        // callback may have changed.
        builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unhideCurrent();
            }

        });
        builder.setNegativeButton("cancel", null);
        ivSelectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderChooser folderChooser = new FolderChooser();
                folderChooser.setListener(new FolderChooser.FolderSelectListener() {
                    @Override
                    public String onPathSelected(String path) {
                        // An empty path leaves both the field and folderPath at their previous
                        // values.
                        if (!path.equalsIgnoreCase("")) {
                            edtFolderPath.setText(path);
                            edtFolderPath.setSelection(edtFolderPath.getText().toString().length());
                            folderPath=path;
                        }
                        return null;
                    }
                });
                folderChooser.show(StatusSaverFullScreenActivity.this);
            }
        });
        Dialog alertDialog= builder.create();
        Window win=alertDialog.getWindow();
        WindowManager.LayoutParams winlp = win.getAttributes();
        winlp.gravity = Gravity.BOTTOM;
        winlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        win.setAttributes(winlp);
        alertDialog.show();
    }

    /**
     * Must run after bindViews, since it sets the saveButton drawable, and before loading, which
     * reads statusPath. Saved mode scans the two saver folders, or their fake variants when
     * AdManager.fakeMode, and unhides into saverPaths.getStatusSaverDir(). Otherwise it scans the two
     * status folders and saves into a folder chosen by whether ".AudioManagerMizz" exists at the
     * storage root.
     */
    private void initData(){
        saverPaths=new StatusSaverPaths();
        folders = new StorageFolders(this);
        Intent intent=getIntent();
        if(intent!=null){
            // Missing extras give position 0 and the normal mode, the same as when there is no
            // intent.
            isFromSaved=intent.getBooleanExtra("isfromsave",false);
            position=intent.getIntExtra("position",0);
        }else {
            position=0;
            isFromSaved=false;
        }

        if(isFromSaved){
            // createStatusDir runs before getStatusSaverDir is used as the unhide target.
            saverPaths.createStatusDir();
            folderPath = saverPaths.getStatusSaverDir();
            if (AdManager.fakeMode) {
                statusPath = folders.getStatusFakeDir();
                statusPathAlt = folders.getSvStatusFakeDir();
            } else {
                statusPath = folders.getStatusSaverDir();
                statusPathAlt = folders.getSvStatusDir();
            }

            saveButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_s_unlock_selector));
        }else {
            // Example: if the folder exists and fakeMode is off, saves go to getSvStatusDir(); if
            // it does not exist, they go to getStatusSaverDir().
            final File file = new File(Environment.getExternalStorageDirectory() + "/.AudioManagerMizz");
            if (file.exists()) {
                if (AdManager.fakeMode) {
                    folderPath = folders.getSvStatusFakeDir();
                } else {
                    folderPath = folders.getSvStatusDir();
                }
            } else {
                if (AdManager.fakeMode) {
                    folderPath = folders.getStatusFakeDir();
                } else {
                    folderPath = folders.getStatusSaverDir();
                }
            }
            // Normal mode always scans the same two folders under external storage: one at the
            // storage root and one under Android/media.
            statusPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
            statusPathAlt = Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1; a 2500-byte file takes reads of 1024,
     * 1024 and 452. On any Throwable it closes the output, then the input, and rethrows.
     */
    public void copyFile(String sourcePath, String destPath) throws IOException {
        InputStream fileInputStream = new FileInputStream(sourcePath);
        try {
            OutputStream fileOutputStream = new FileOutputStream(destPath);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read > 0) {
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        fileOutputStream.close();
                        fileInputStream.close();
                        return;
                    }
                }
            } catch (Throwable e) {
                fileOutputStream.close();
                throw e;
            }
        } catch (Throwable e) {
            fileInputStream.close();
            throw e;
        }
    }

    /**
     * The source is deleted only after the whole copy has finished. If an exception occurs, the
     * source stays and the destination may hold only part of the data.
     */
    public void moveFile(String sourcePath, String destPath) throws IOException {
        InputStream fileInputStream = new FileInputStream(sourcePath);
        try {
            OutputStream fileOutputStream = new FileOutputStream(destPath);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read > 0) {
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        new File(sourcePath).delete();
                        fileOutputStream.close();
                        fileInputStream.close();
                        return;
                    }
                }
            } catch (Throwable e) {
                fileOutputStream.close();
                throw e;
            }
        } catch (Throwable e) {
            fileInputStream.close();
            throw e;
        }
    }

    /**
     * Rotate, delete and save restore ".lock" names first. Share does not, so repeated shares add
     * more paths to sharedFiles.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivStatusFullRotate) {
            releaseLockedFiles();
            rotateCurrent();
            return;
        }
        if (id == R.id.ivStatusFullDelete) {
            releaseLockedFiles();
            showDeleteDialog();
        } else if (id == R.id.ivStatusFullShare) {
            // Saved items carry .lock names, so they go through the renaming share.
            if (isFromSaved) {
                shareLockedCurrent();
            } else {
                shareCurrent();
            }
        } else if (id == R.id.ivStatusFullSave) {
            releaseLockedFiles();
            if (isFromSaved) {
                showUnhideDialog();
            } else {
                saveCurrent();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs a VM policy with no checks enabled, replacing any earlier one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Hides the status bar and keeps the screen on while the viewer is open.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_status_saver_full_screen);

        bindViews();

        initData();
        setClickListeners();
        // Returns at once; the pager is filled later, on the main thread.
        loadStatusesInBackground();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the viewer. Delete and unhide also call this once the list is empty.
        finish();
    }

    /**
     * The target is deleted after a failed copy, so no partial file remains and a later
     * saveCurrent does not take it for an existing save.
     */
    private boolean fallbackCopy(File source, File target) {
        try {
            copyFile(source.getAbsolutePath(), target.getAbsolutePath());
            return true;
        } catch (Exception ignored) {
            target.delete();
            return false;
        }
    }

}
