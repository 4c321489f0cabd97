/*
 * Lists the chosen folder on a background thread, then on the main thread sorts the videos newest
 * first and starts VideoView with a CustomMediaController. mediaController exists only after
 * setupPlayer has run. Control visibility is shared between the toolbar, the controller and the
 * controlsVisible flag: the controller refuses to hide while the flag is set, so hideControls
 * clears the flag before asking it to hide. Taps on the transparent overlay toggle the controls,
 * and the rotate button flips the requested orientation.
 */
package com.rallaria.audiomanager.Video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.AdManager;
import model.VideoItem;

/**
 * Full-screen player for the videos in the directory named by AdManager.currentFolderPath. It starts at
 * the index passed as "position" and steps through the list on completion or with the next and
 * previous buttons.
 */
public class VideoViewActivity extends BaseActivity implements View.OnClickListener {
    VideoView videoView;
    ImageView rotateButton, backButton;
    CustomMediaController mediaController;
    RelativeLayout toolbarLayout, transparentLayer;
    /**
     * Starts false and tracks only the orientation this screen last requested, not the device's
     * actual orientation.
     */
    boolean isLandscape;
    /**
     * While true, CustomMediaController.hide shows the controller again instead of hiding it.
     */
    boolean controlsVisible = true;
    /**
     * Index into videoList of the video now loaded. playNext, playPrevious and the completion
     * listener keep it between 0 and size - 1.
     */
    int currentPosition;
    /**
     * Stays null until loadVideoListAsync runs. setupPlayer finishes the activity when the list is
     * null or empty.
     */
    ArrayList videoList = null;

    private void setClickListeners() {
        rotateButton.setOnClickListener(this);
        transparentLayer.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        videoView = findViewById(R.id.videoView);
        rotateButton = findViewById(R.id.ivVideoRotate);
        transparentLayer = findViewById(R.id.rlTrans);
        backButton = findViewById(R.id.ivVideoBack);
        toolbarLayout = findViewById(R.id.ivVideoToolbar);
    }

    private void hideControls() {
        toolbarLayout.setVisibility(View.GONE);
        controlsVisible = false;
        mediaController.hide();
    }

    /**
     * Runs on the executor thread. Every entry in the folder is added, subfolders included, with
     * no filtering by type. A missing or empty folder leaves the list empty, so setupPlayer
     * finishes the activity.
     */
    private void loadVideos() {
        File file = new File(AdManager.currentFolderPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File videoFile : files) {
                    VideoItem videoItem = new VideoItem(videoFile.getAbsolutePath(), View.GONE);
                    videoList.add(videoItem);
                }
            }
        }
    }

    private void loadVideoListAsync() {
        videoList = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransDialog);
        View loadView = getLayoutInflater().inflate(R.layout.circle_progress, null);
        builder.setView(loadView);
        AlertDialog progressDialog = builder.create();
        // Not cancelable, so the overlay, which drives mediaController, cannot be tapped before
        // the player is set up.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The single-thread executor runs one task. Calling shutdown right after submitting lets
        // that task finish, and then the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadVideos();
                // Posting to the main looper moves dismissing the dialog, sorting and player setup
                // onto the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } catch (Exception exception) {
                        }
                        if (videoList != null) {
                            try {
                                if (videoList.size() > 1) {
                                    // newest files first
                                    Collections.sort(videoList, new Comparator<VideoItem>() {
                                        @Override
                                        public int compare(VideoItem first, VideoItem second) {
                                            return compareByModified(first, second);
                                        }

                                        public int compareByModified(VideoItem first, VideoItem second) {

                                            File f1 = new File(first.getPath());
                                            File f2 = new File(second.getPath());

                                            // The difference between timestamps is reduced to its
                                            // sign, which avoids casting a long difference to int.
                                            // With f1 at 100 and f2 at 200, diff is 100 and the
                                            // result is 1, so the older first item sorts after the
                                            // newer one.
                                            long diff = f2.lastModified() - f1.lastModified();
                                            if (diff > 0)
                                                return 1;
                                            else if (diff == 0)
                                                return 0;
                                            else
                                                return -1;
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                            }
                            setupPlayer();
                        }
                    }
                });
            }
        });
        executor.shutdown();
    }

    private void setupPlayer() {
        if (videoList != null) {
            if (videoList.size() > 0) {
                mediaController = new CustomMediaController(VideoViewActivity.this);

                getIntent();
                Intent mainIntent = getIntent();
                if (mainIntent != null) {
                    // The "position" extra indexes the sorted list and defaults to 0, so the
                    // caller must count in the same newest-first order.
                    currentPosition = mainIntent.getIntExtra("position", 0);
                } else {
                    currentPosition = 0;
                }

                videoView.setVideoPath(((VideoItem) videoList.get(currentPosition)).getPath());
                videoView.requestFocus();
                videoView.start();
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // At the last video playback just stops; otherwise the next one loads, and
                        // the controls are hidden 3 seconds later.
                        if (currentPosition < videoList.size() - 1) {
                            videoView.stopPlayback();
                            videoView.setVideoPath(((VideoItem) videoList.get(currentPosition + 1)).getPath());
                            currentPosition++;
                            videoView.start();
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideControls();
                                    }
                                }, 3000);
                            } catch (Exception ex) {
                            }
                        }
                    }
                });
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Runs for every prepared video, so each new video reattaches the
                        // controller and shows it 500 ms later.
                        videoView.setMediaController(mediaController);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showControls();
                            }
                        }, 500);
                    }
                });
                // MediaController takes the next listener first and the previous listener second.
                mediaController.setPrevNextListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playNext();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playPrevious();
                    }
                });
                try {
                    // The controls are hidden 3 seconds after the first video starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideControls();
                        }
                    }, 3000);
                } catch (Exception ex) {
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void playNext() {
        // At the last index nothing happens. Playback is stopped before the new path is set, and
        // the index moves only after that.
        if (currentPosition < videoList.size() - 1) {
            videoView.stopPlayback();
            videoView.setVideoPath(((VideoItem) videoList.get(currentPosition + 1)).getPath());
            currentPosition++;
            videoView.start();
        }
    }

    private void playPrevious() {
        // At index 0 nothing happens; otherwise the steps mirror playNext.
        if (currentPosition > 0) {
            videoView.stopPlayback();
            videoView.setVideoPath(((VideoItem) videoList.get(currentPosition - 1)).getPath());
            currentPosition--;
            videoView.start();
        }
    }

    private void setupWindow() {
        Window window = this.getWindow();
        // Clearing the translucent status flag and drawing the system bar backgrounds lets the
        // navigation bar color be set to black.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
    }

    @Override
    public void onClick(View view) {
        int clickedId = view.getId();
        if (clickedId == R.id.ivVideoRotate) {
            if (isLandscape) {
                isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                isLandscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (clickedId == R.id.rlTrans) {
            // The toolbar's visibility decides the toggle, because hideControls and
            // CustomMediaController.show both keep it in step with controlsVisible.
            if (toolbarLayout.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        } else if (clickedId == R.id.ivVideoBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        initViews();
        setupWindow();
        setClickListeners();
        loadVideoListAsync();
    }

    private void showControls() {
        mediaController.show();
    }

    /**
     * Ties the stock MediaController to the screen's toolbar and to controlsVisible. Showing it
     * also shows the toolbar, and it actually hides only after hideControls has cleared the flag.
     * Its constructor calls show, which sets the flag at once.
     */
    private class CustomMediaController extends MediaController {
        VideoViewActivity activity;

        public CustomMediaController(VideoViewActivity activity) {
            super(activity);
            this.activity = activity;
            show();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // The controller receives key events while it is shown, so back is forwarded to the
            // activity before normal handling continues.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                activity.onBackPressed();
            return super.dispatchKeyEvent(event);
        }

        // keeps the controller on screen while the toolbar is meant to be visible
        @Override
        public void hide() {
            // MediaController's own timeout calls hide. While the flag is set that call simply
            // shows the controller again, and the real hide with the toolbar cleared runs only
            // once the flag is false.
            if (controlsVisible) {
                show();
            } else {
                super.hide();
                toolbarLayout.setVisibility(View.GONE);
                controlsVisible = false;
            }
        }

        @Override
        public void show() {
            // The toolbar and the flag are set before super.show, so a hide arriving later sees
            // the controls as meant to be visible.
            toolbarLayout.setVisibility(View.VISIBLE);
            controlsVisible = true;
            super.show();
        }
    }
}
