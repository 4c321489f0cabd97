/*
 * Shows the files of one folder as full-screen pages in a custom ViewPager and offers rotate,
 * share, delete, unhide and a timed slideshow. onCreate sets window flags, binds views, reads the
 * slide delay, folder path and start position, then lists the folder on a worker thread and builds
 * the pager adapter back on the main thread. Sharing strips a ".lock" suffix from the file name
 * and records the renamed path in the static AdManager.sharedFiles; rotate, delete, unhide and
 * onDestroy add the suffix back to every recorded path first. Slideshow and full-screen mode both
 * work through the visibility of the toolbar and menu bar, and onBackPressed unwinds them before
 * finishing.
 */
package com.rallaria.audiomanager.Image;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;
import com.rallaria.audiomanager.Utils.ViewPagerCustomDuration;

import app.gallery.HiddenMediaItem;
import app.media.AdManager;
import app.media.FileUriHelper;
import app.media.FolderChooser;
import app.media.PrefStore;
import app.media.StatusSaverPaths;
import org.apache.commons.io.FileUtils;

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

import transformers.ZoomPageTransformer;
import transformers.SlidePageTransformer;
import transformers.FlipPageTransformer;
import transformers.CubePageTransformer;

public class FullScreenImageActivity extends BaseActivity implements View.OnClickListener {
      private Toolbar toolbar;
      private ViewPagerCustomDuration viewPager;
      private FullScreenImagePagerAdapter adapter;
      /**
       * Index into adapter.items of the page on screen, first taken from the "position" extra and
       * then updated by onPageSelected; share, delete and unhide act on this index, while rotate
       * reads viewPager.getCurrentItem() instead.
       */
      private int currentPosition;
      /**
       * Delay in milliseconds between slideshow steps; initData maps a stored index 0 to 4 onto 2
       * to 10 seconds and keeps any other stored value as raw milliseconds.
       */
      int slideDuration;
      PrefStore settings;
      String folderName;
      RelativeLayout rootLayout;
      /**
       * Destination folder for unhideImage, given a default by showUnhideDialog and replaced when
       * a folder is picked in the chooser.
       */
      private String unhidePath;
      private EditText folderPathEdit;

      LinearLayout menuLayout;
      ImageView rotateButton, shareButton, deleteButton, unlockButton;
      /**
       * Filled by loadImages on the worker thread, then sorted and handed to the adapter on the
       * main thread.
       */
      ArrayList imageFiles;
       String folderPath;
      /**
       * isSlideshowStopped tells a pending slideshow runnable not to reschedule itself;
       * isSlideshowRunning tells onBackPressed to stop the show instead of leaving.
       */
      boolean isSlideshowStopped = false;
      boolean isSlideshowRunning = false;

      private void setClickListeners() {
            rotateButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            unlockButton.setOnClickListener(this);
      }

      /**
       * Each recorded path names a file that shareCurrentImage renamed without its ".lock" suffix,
       * so appending ".lock" puts the old name back, for example "a.jpg" becomes "a.jpg.lock". The
       * result of renameTo is not checked, and the list is cleared and set to null either way, so
       * the next share starts a new list.
       */
      private void restoreLockedFiles() {
            if (AdManager.sharedFiles != null && AdManager.sharedFiles.size() > 0) {
                  for (String path : AdManager.sharedFiles) {
                        File f = new File(path);
                        String parentPath = f.getParent();
                        String name = f.getName();
                        File newF = new File(parentPath, name + ".lock");
                        f.renameTo(newF);
                  }
                  AdManager.sharedFiles.clear();
                  AdManager.sharedFiles = null;
            }
      }

      /**
       * Must run before initData, which sets a touch listener on menuLayout, and before
       * setClickListeners, which needs the four buttons bound.
       */
      private void initViews() {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            viewPager = (ViewPagerCustomDuration) findViewById(R.id.viewpagerImageSlide);
            rootLayout = (RelativeLayout) findViewById(R.id.rlActivityImagePreview);
            // Relies on the toolbar having been installed as the action bar just above.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            menuLayout = (LinearLayout) findViewById(R.id.llMenuImagePreviewActivity);
            rotateButton = (ImageView) findViewById(R.id.ivMenuImagePreviewRotate);
            shareButton = (ImageView) findViewById(R.id.ivMenuImagePreviewShare);
            deleteButton = (ImageView) findViewById(R.id.ivMenuImagePreviewDelete);
            unlockButton = (ImageView) findViewById(R.id.ivMenuImagePreviewUnlock);
      }

      /**
       * Deletes the file behind currentPosition and drops it from the list whether or not delete
       * succeeded. When the list becomes empty, onBackPressed finishes the activity as long as no
       * slideshow runs and the toolbar is showing; otherwise the pager is refreshed so the next
       * image takes the removed slot.
       */
      private void deleteCurrentImage() {
            File file = new File(((HiddenMediaItem) adapter.items.get(currentPosition)).getPath());
            file.delete();
            adapter.items.remove(currentPosition);
             // Scans the now missing path so the media store can update its record; the MIME type
             // passed is image/jpeg whatever the file's real type.
             MediaScannerConnection.scanFile(this, new String[] {file.getAbsolutePath()},
                     new String[] {"image/jpeg"}, null);

            if (adapter.items.size() == 0) {
                  FullScreenImageActivity.this.onBackPressed();
            } else {
                  adapter.notifyDataSetChanged();
            }
      }

      /**
       * Only the positive button reaches deleteCurrentImage; Cancel has no listener, so it just
       * closes the dialog.
       */
      private void showDeleteDialog() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenImageActivity.this, R.style.DialogSlideAnim);
            builder.setMessage("sure want to delete?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                        deleteCurrentImage();
                  }
            });
            builder.setNegativeButton("Cancel", null);
            AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            // Clearing the dim flag and pinning the dialog to the bottom keeps the current image
            // visible and undimmed behind it.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            dialog.show();
      }
      /**
       * Adds every entry of folderPath with no filter on name or type, subfolders included. A
       * missing folder or a null result from listFiles leaves the list empty.
       */
      private void loadImages() {
            File file=new File(folderPath);
            if(file.exists()) {
                  File[] files = file.listFiles();
                  if (files != null && files.length > 0) {
                        for (File f : files) {
                              imageFiles.add(new HiddenMediaItem(f.getAbsolutePath(), View.GONE));
                        }

                  }
            }
      }

      /**
       * Resets imageFiles, shows a spinner dialog that cannot be cancelled, lists the folder on a
       * single worker thread, then posts back to the main thread to dismiss the spinner, sort,
       * build the adapter and attach it to the pager.
       */
      private void loadImagesInBackground() {
            if (imageFiles == null) {
                  imageFiles = new ArrayList<HiddenMediaItem>();
            } else {
                  imageFiles.clear();
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FullScreenImageActivity.this, R.style.TransDialog);
            View dialogLayout = getLayoutInflater().inflate(R.layout.circle_progress, null);

            dialogBuilder.setView(dialogLayout);
            final AlertDialog alertDialog = dialogBuilder.create();
            // Not cancelable, so the back key cannot close the spinner while the folder is still
            // being read.
            alertDialog.setCancelable(false);
            alertDialog.show();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Bound to the main looper, so the posted block below may touch views after the worker
            // finishes.
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new Runnable() {
                  @Override
                  public void run() {
                        loadImages();
                        handler.post(new Runnable() {
                              @Override
                              public void run() {
                                    try {
                                          // Any exception from dismiss is swallowed so the adapter
                                          // is still built.
                                          if (alertDialog != null && alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                          }
                                    }catch (Exception e)
                                    {

                                    }
                                    //Do on UI thread
                                    if (imageFiles != null) {
                                          try {
                                                // Sorting is skipped for zero or one item.
                                                if (imageFiles.size() > 1) {
                                                      // newest first
                                                      Collections.sort(imageFiles, new Comparator() {
                                                            // Returns 1 when B was modified later than A, which
                                                            // puts newer files first; with A at 1000 and B at
                                                            // 5000 the difference is 4000, giving 1, so B comes
                                                            // before A. Reducing the long difference to its sign
                                                            // keeps large gaps from overflowing an int.
                                                            public int compareByLastModified(HiddenMediaItem fileA, HiddenMediaItem fileB) {
                                                                  long result = 0;
                                                                  File f1 = new File(fileA.getPath());
                                                                  File f2 = new File(fileB.getPath());
                                                                  result = f2.lastModified() - f1.lastModified();
                                                                  if (result > 0) {
                                                                        return 1;
                                                                  } else if (result == 0) {
                                                                        return 0;
                                                                  } else {
                                                                        return -1;
                                                                  }
                                                            }

                                                            @Override
                                                            public int compare(Object o1, Object o2)
                                                            {
                                                                  // The raw Comparator needs casts; a
                                                                  // non-HiddenMediaItem element would throw here, and
                                                                  // the surrounding catch would leave the list in
                                                                  // folder order.
                                                                  return compareByLastModified((HiddenMediaItem)o1,(HiddenMediaItem)o2);
                                                            }
                                                      });


                                                }
                                          }catch (Exception e)
                                          {

                                          }
                                          adapter = new FullScreenImagePagerAdapter(FullScreenImageActivity.this);
                                          adapter.setItems(imageFiles);
                                          imageFiles.clear();
                                          // Needs adapter to be assigned first, since it attaches
                                          // it and reads the starting item.
                                          setupViewPager();
                                    }
                              }
                        });
                  }
            });
            executor.shutdown();
      }

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A VmPolicy built with no detect calls replaces the current one, so no VM-level
            // violations are detected or penalized from here on.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            // Hides the status bar and keeps the display awake while this window shows.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.activity_image_preview);
            // Order matters: views must be bound before initData uses menuLayout, and initData
            // must set folderPath and currentPosition before the background load reads them.
            initViews();
            initData();
            setClickListeners();

            loadImagesInBackground();

      }

      /**
       * Renames the file at currentPosition without its ".lock" suffix, records the new path,
       * obtains a content Uri from FileUriHelper and opens a share chooser. With "pic.jpg.lock"
       * the shared file becomes "pic.jpg"; a name without the suffix is kept as is but still
       * recorded, so a later relock appends ".lock" to it too. The adapter item keeps its old
       * path.
       */
      private void shareCurrentImage() {


            if(AdManager.sharedFiles==null)
            {
                  AdManager.sharedFiles=new ArrayList<>();
            }

            String filePath = ((HiddenMediaItem) adapter.items.get(currentPosition)).getPath();
            File f = new File(filePath);
            String parentPath = f.getParent();
            String name = f.getName();

            String newFileName = name;

            // The length test skips a name that is exactly ".lock"; the match ignores case, so
            // ".LOCK" is stripped too.
            if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
                  newFileName = name.substring(0, name.length() - 5);
            }
            File newFile = new File(parentPath, newFileName);
            // remembered so the ".lock" suffix is restored later
            AdManager.sharedFiles.add(newFile.getAbsolutePath());
            // The path is recorded before the rename, and the rename's result is not checked.
            f.renameTo(newFile);
            FileUriHelper fileUriHelper = new FileUriHelper();
            Uri uri = fileUriHelper.getUriForFile(FullScreenImageActivity.this, newFile);
                  Intent shareIntent = new Intent();
                  shareIntent.setAction(Intent.ACTION_SEND);
                  shareIntent.setType("image/*");
                  // Grants the receiving app read and write access to the content Uri.
                  shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                  shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                  shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                  startActivity(Intent.createChooser(shareIntent, "Share with"));
      }

      /**
       * Starts only while the menu bar is visible, so a second tap during a running show does
       * nothing. Each tick advances one page and reschedules itself after slideDuration until the
       * last page. With five items, starting on page 2 and 2000 ms, pages 3 and 4 show at 2 s and
       * 4 s, and at 6 s the show stops on page 4.
       */
      private void startSlideshow() {
            // A Handler created with no looper uses the calling thread's, which here is the main
            // thread.
            final Handler handler = new Handler();
            isSlideshowStopped = false;

            if (menuLayout.getVisibility() == View.VISIBLE) {
                  if (viewPager.getCurrentItem() == adapter.items.size() - 1)
                  AdManager.showShortToast(this,"last image");
                  else {
                        isSlideshowRunning = true;
                        AdManager.showShortToast(this,"start");
                        toolbar.setVisibility(View.GONE);
                        menuLayout.setVisibility(View.GONE);
                        final Runnable runnable = new Runnable() {
                              @Override
                              public void run() {

                                    // Reaching the last page ends the show and brings back the
                                    // bars through stopSlideshow.
                                    if (viewPager.getCurrentItem() == adapter.items.size() - 1) {
                                          isSlideshowRunning = false;
                                          handler.removeCallbacks(this);
                                          stopSlideshow();
                                    } else if (!isSlideshowStopped) {

                                          // If stopSlideshow ran in between, isSlideshowStopped
                                          // makes the tick do nothing and the chain ends.
                                          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                          handler.postDelayed(this, slideDuration);
                                    }
                              }
                        };
                        handler.postDelayed(runnable, slideDuration);
                  }
            }
      }

      /**
       * Moves the image at currentPosition into unhidePath under its name without ".lock",
       * avoiding existing names, then drops it from the pager. Exceptions from the whole move are
       * caught, and the list is left as it was when both move attempts fail.
       */
      private void unhideImage() {
            String filePath = ((HiddenMediaItem) adapter.items.get(currentPosition)).getPath();
            File f = new File(filePath);
            String name = f.getName();
            if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
                  name = name.substring(0, name.length() - 5);
            }


            File folder = new File(unhidePath);
            if (!folder.exists()) {

                  // mkdir creates only the last directory of the path and its result is not
                  // checked, so the parent must already exist.
                  folder.mkdir();
            }

            String filePathNew = folder + "/" + name;

            // prefix a counter while the target name is taken
            int counter = 1;
            File confirm = new File(filePathNew);
            // Taken names get a counter prefix: if "a.jpg" exists the next try is "1a.jpg", then
            // "2a.jpg", up to "499a.jpg"; the loop then stops with the last candidate whether or
            // not it exists.
            while (counter < 500 && confirm.exists()) {
                  filePathNew = folder + "/" + counter + name;
                  confirm = new File(filePathNew);
                  counter++;
            }

            try {
                  File srcFile = new File(((HiddenMediaItem) adapter.items.get(currentPosition)).getPath());
                  // After a share the ".lock" file may still carry its plain name. In that case
                  // the move falls back to that name so it still finds the file.
                  if (!srcFile.exists()) {
                        String fileName = srcFile.getName();
                        if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                              fileName = fileName.substring(0, fileName.length() - 5);
                        }
                        srcFile = new File(srcFile.getParent(), fileName);
                  }
                  File destFile = new File(filePathNew);
                  try {


                        // Commons IO moveFile throws if the source is missing or the destination
                        // already exists, which sends control to the byte-copy fallback.
                        FileUtils.moveFile(srcFile, destFile);
                        // The item is removed only after a move has returned without throwing.
                        adapter.items.remove(currentPosition);
                        MediaScannerConnection.scanFile(this,
                                new String[] {filePathNew}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                      public void onScanCompleted(String path, Uri uri) {
                                      }
                                });

                  } catch (Exception e) {
                        // The fallback copies through moveFile, which also deletes the source once
                        // the copy has finished. If it fails too, the image stays in the pager.
                        moveFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath());
                        adapter.items.remove(currentPosition);
                        MediaScannerConnection.scanFile(this,
                                new String[] {filePathNew}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                      public void onScanCompleted(String path, Uri uri) {
                                      }
                                });
                  }

                  // Same ending as delete: an empty list leaves the screen, otherwise the pager is
                  // refreshed.
                  if (adapter.items.size() == 0) {
                        FullScreenImageActivity.this.onBackPressed();
                  } else {
                        adapter.notifyDataSetChanged();
                  }
            } catch (Exception e) {
            }
      }

      /**
       * Fills the path field with the default destination, cursor at the end, and shows a
       * bottom-aligned dialog whose Unhide button runs unhideImage. The folder icon opens a
       * FolderChooser whose callback writes the chosen path into the field and into unhidePath.
       */
      private void showUnhideDialog() {
            StatusSaverPaths statusSaverPaths = new StatusSaverPaths();
            statusSaverPaths.reset();
            // The default destination depends on AdManager.fakeMode: the storage path or the
            // media path, plus the name of the folder being viewed.
            if(AdManager.fakeMode)
            {
                  unhidePath = statusSaverPaths.getStoragePath()+ "/" + folderName;
            }else
                  unhidePath = statusSaverPaths.getMediaPath()+ "/" + folderName;

            final AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenImageActivity.this, R.style.DialogSlideAnim);
            builder.setMessage("Select the folder where you want to unhide?");


            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_unhide, null);
            folderPathEdit = (EditText)dialogLayout. findViewById(R.id.edtEdittextDialogFolderPath);
            ImageView selectFolder = (ImageView)dialogLayout. findViewById(R.id.ivSelectFolder);

            folderPathEdit.setText(unhidePath);
            folderPathEdit.setSelection(folderPathEdit.getText()
                    .toString().length());

            builder.setView(dialogLayout);
            builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                        unhideImage();
                  }
            });
            builder.setNegativeButton("Cancel", null);
            AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            dialog.show();

            // Attached after show(); this still works because the listener goes on the same
            // inflated view that the dialog displays.
            selectFolder.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        FolderChooser folderChooser = new FolderChooser();
                        folderChooser.setListener(new FolderChooser.FolderSelectListener() {
                              @Override
                              public String onPathSelected(String path) {
                                    // A blank path from the chooser leaves both the field and
                                    // unhidePath unchanged.
                                    if (!path.equalsIgnoreCase("")) {
                                          folderPathEdit.setText(path);
                                          folderPathEdit.setSelection(folderPathEdit.getText()
                                                  .toString().length());
                                          unhidePath = path;
                                    }

                                    return null;
                              }
                        });
                        folderChooser.show(FullScreenImageActivity.this);

                  }
            });
      }

      @Override
      public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.menu_activity_image_preview, menu);

            return super.onCreateOptionsMenu(menu);
      }


      /**
       * Loads settings, the slide delay and the folder and start position to show. For example, a
       * stored index of 2 gives 6000 ms and a stored 7000 gives 7000 ms.
       */
      private void initData() {
            settings = PrefStore.getInstance(FullScreenImageActivity.this);
            int savedSlideDur = settings.getInt(PrefStore.KEY_SLIDE_SHOW_DUR, 0);
            slideDuration = savedSlideDur;
            if (savedSlideDur == 0) {
                  slideDuration = 2000;//2 seconds
            } else if (savedSlideDur == 1) {
                  slideDuration = 4000;//4 seconds
            } else if (savedSlideDur == 2) {
                  slideDuration = 6000;//6 seconds
            } else if (savedSlideDur == 3) {
                  slideDuration = 8000;//8 seconds
            } else if (savedSlideDur == 4) {
                  slideDuration = 10000;//10 seconds
            }

            //prevent tap
            menuLayout.setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                        return true;
                  }
            });

            // The "path" extra names the folder to show; without it the folder comes from
            // AdManager.currentFolderPath. Its last segment becomes folderName, which names the unhide
            // destination.
            if(getIntent().getExtras().getString("path")!=null)
            {
                  folderPath=getIntent().getExtras().getString("path");
            }else
            {
                  folderPath=AdManager.currentFolderPath;
            }

            // The last path segment, so a folder path ending in "/Holiday" gives "Holiday".
            folderName = new File(folderPath).getName();
            Intent intent = getIntent();
            if (intent != null) {
                  // Defaults to the first page when no "position" extra was passed.
                  currentPosition = intent.getIntExtra("position", 0);
            } else {
                  currentPosition = 0;
            }


      }

      /**
       * Byte-copy fallback for unhideImage that copies in 1 KB chunks until read returns -1. The
       * source is deleted only after the whole loop finishes without an exception, so a failed
       * write leaves it in place. The nested finally blocks close the output and then the input,
       * and the input is closed even when opening the output fails.
       */
      public void moveFile(String inputPath, String outputPath) throws IOException {
            InputStream in = new FileInputStream(inputPath);
            try {
                  OutputStream out = new FileOutputStream(outputPath);
                  try {
                        // Transfer bytes from in to out
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                              out.write(buf, 0, len);
                        }
                        new File(inputPath).delete();
                  } finally {
                        out.close();
                  }
            } finally {
                  in.close();
            }
      }

      /**
       * The toolbar's visibility is the only state: visible means switch to bars hidden on black,
       * hidden means restore bars and the theme background.
       */
      public void toggleFullScreen() {
            if (toolbar.getVisibility() == View.VISIBLE) {
                  toolbar.setVisibility(View.GONE);
                  rootLayout.setBackgroundColor(Color.parseColor("#000000"));
                  menuLayout.setVisibility(View.GONE);
            } else {
                  rootLayout.setBackgroundColor(ContextCompat.getColor(FullScreenImageActivity.this, R.color.background));
                  toolbar.setVisibility(View.VISIBLE);
                  menuLayout.setVisibility(View.VISIBLE);
            }
      }

      @Override
      public void onBackPressed() {
            try {
                  if (isSlideshowRunning) {
                        stopSlideshow();
                  } else if (toolbar.getVisibility() == View.GONE) {
                        toggleFullScreen();
                  } else {
                        FullScreenImageActivity.this.finish();
                  }
            } catch (Exception e) {
                  FullScreenImageActivity.this.finish();
            }
      }

      /**
       * Keeps currentPosition in step with the pager and titles the toolbar with the file name
       * minus ".lock", so "b.png.lock" shows as "b.png".
       */
      private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                  currentPosition = position;
                  String imageName = new File(((HiddenMediaItem) adapter.items.get(position)).getPath()).getName();
                  String newFileName = imageName;
                  if (imageName.length() > 5 && imageName.substring(imageName.length() - 5).equalsIgnoreCase(".lock")) {
                        newFileName = imageName.substring(0, imageName.length() - 5);
                  }

                  toolbar.setTitle(newFileName);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
      };

      /**
       * Attaches the adapter and page listener, then jumps to currentPosition without animation.
       * The title is set here directly because setCurrentItem to the page already current, such as
       * 0, does not call onPageSelected.
       */
      private void setupViewPager() {
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            viewPager.setCurrentItem(currentPosition, false);
              String imageName = new File(((HiddenMediaItem) adapter.items.get(currentPosition)).getPath()).getName();
            String newFileName = imageName;
            if (imageName.length() > 5 && imageName.substring(imageName.length() - 5).equalsIgnoreCase(".lock")) {
                  newFileName = imageName.substring(0, imageName.length() - 5);
            }

            toolbar.setTitle(newFileName);
      }
      /**
       * Cycles the current item's rotation 0, 90, 180, 270 and back to 0; any other stored value
       * is left as is. The pager is then told the data changed so the page can be drawn again.
       */
      private void rotateCurrentImage() {
            int rotation = ((HiddenMediaItem) adapter.items.get(viewPager.getCurrentItem())).getRotation();

            if (rotation == 0) {
                  ((HiddenMediaItem) adapter.items.get(viewPager.getCurrentItem())).setRotation(90);
            } else if (rotation == 90) {
                  ((HiddenMediaItem) adapter.items.get(viewPager.getCurrentItem())).setRotation(180);
            } else if (rotation == 180) {
                  ((HiddenMediaItem) adapter.items.get(viewPager.getCurrentItem())).setRotation(270);
            } else if (rotation == 270) {
                  ((HiddenMediaItem) adapter.items.get(viewPager.getCurrentItem())).setRotation(0);
            }
            adapter.notifyDataSetChanged();
      }

      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == android.R.id.home) {
                  onBackPressed();
            } else if (itemId == R.id.menuActivityImagePreviewSlide) {
                  // Checked before setSlideAnimation so the transition is not changed when the
                  // show would not start.
                  if (viewPager.getCurrentItem() == adapter.items.size() - 1) {
                        AdManager.showShortToast(this, "last image");
                  } else {
                  setSlideAnimation();
                        startSlideshow();
                  }
            }
            return true;
      }

      /**
       * Sets both flags so a pending tick does nothing, swaps in a no-op transformer and a
       * duration factor of 1 to undo setSlideAnimation, then restores background, toolbar and menu
       * bar. Called from onBackPressed and from the last slideshow tick.
       */
      public void stopSlideshow() {
            isSlideshowRunning = false;
            isSlideshowStopped = true;
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                  @Override
                  public void transformPage(View page, float position) {

                  }
            });
            viewPager.setScrollDurationFactor(1);
           adapter.notifyDataSetChanged();
            rootLayout.setBackgroundColor(ContextCompat.getColor(FullScreenImageActivity.this, R.color.background));
            toolbar.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
      }

      private void setSlideAnimation() {
            // Reads the stored animation index, 1 when unset. Index 0 removes the transformer with
            // factor 0, indexes 1 to 4 set a transformer with factor 6, and any other value leaves
            // the pager as it was.
            int index = settings.getInt(PrefStore.KEY_SLIDE_ANIM, 1);
            switch (index) {
                  case 0:
                        viewPager.setPageTransformer(false, null);
                        viewPager.setScrollDurationFactor(0);
                        break;
                  case 1:
                        viewPager.setPageTransformer(false, new ZoomPageTransformer());
                        viewPager.setScrollDurationFactor(6);
                        break;
                  case 2:
                        viewPager.setPageTransformer(false, new SlidePageTransformer());
                        viewPager.setScrollDurationFactor(6);
                        break;
                  case 3:
                        viewPager.setPageTransformer(false, new FlipPageTransformer());
                        viewPager.setScrollDurationFactor(6);
                        break;
                  case 4:
                        viewPager.setPageTransformer(false, new CubePageTransformer());
                        viewPager.setScrollDurationFactor(6);
                        break;
            }
      }

      @Override
      public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ivMenuImagePreviewRotate) {
                  restoreLockedFiles();
                  rotateCurrentImage();
            } else if (id == R.id.ivMenuImagePreviewShare) {
                  shareCurrentImage();
            } else if (id == R.id.ivMenuImagePreviewDelete) {
                  restoreLockedFiles();
                  showDeleteDialog();
            } else if (id == R.id.ivMenuImagePreviewUnlock) {
                  restoreLockedFiles();
                  showUnhideDialog();
            }
      }

      @Override
      protected void onDestroy() {
            // Relocks any images still renamed by a share before the screen goes away, the same
            // way restoreLockedFiles does. AdManager.sharedFiles is static, so the list outlives
            // this activity otherwise.
            if (AdManager.sharedFiles != null && AdManager.sharedFiles.size() > 0) {
                  for (String path : AdManager.sharedFiles) {
                        File f = new File(path);
                        String parentPath = f.getParent();
                        String name = f.getName();
                        File newF = new File(parentPath, name + ".lock");
                        f.renameTo(newF);
                  }
                  AdManager.sharedFiles.clear();
                  AdManager.sharedFiles = null;
            }
            super.onDestroy();
      }
}
