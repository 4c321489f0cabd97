/*
 * Full-screen player for one local video whose path arrives in the launching intent under
 * "videofilename". The activity closes when playback ends or when no path is given. A toolbar with
 * rotate and back buttons and a media controller subclass stay in step through the shared
 * toolbarVisible flag: showing the controller also shows the toolbar, and the controller will not
 * hide while the flag is true. The toolbar hides 3 seconds after start, and taps on a transparent
 * overlay toggle both.
 */
package com.rallaria.audiomanager.StatusSaver;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import app.media.AdManager;

public class StatusVideoPlayActivity extends BaseActivity implements View.OnClickListener{

    VideoView videoView;
    ImageView rotateButton;
    RelativeLayout touchArea;
    ImageView backButton;
    /**
     * While true, the controller's hide() re-shows instead of hiding; only hideToolbar clears it
     * before asking the controller to hide.
     */
    boolean toolbarVisible=true;
    RelativeLayout toolbarLayout;
    StatusMediaController mediaController;
    /**
     * Holds the orientation last requested by the rotate button; it starts false, so the first tap
     * requests landscape.
     */
    boolean landscape;



    private void setClickListeners() {

        rotateButton.setOnClickListener(this);
        touchArea.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void findViews() {

        videoView=findViewById(R.id.videoViewStatus);
        rotateButton=findViewById(R.id.ivVideoRotateStatus);
        touchArea=findViewById(R.id.rlTransStatus);
        backButton=findViewById(R.id.ivVideoBackStatus);
        toolbarLayout=findViewById(R.id.rlVideoToolbarStatus);
    }

    private void hideToolbar() {
        toolbarLayout.setVisibility(View.GONE);
        toolbarVisible=false;
        // The flag must be cleared before this call, because the overridden hide() would otherwise
        // call show() and bring the toolbar back.
        mediaController.hide();
    }

    private void setupPlayer() {
        // Created before the path check; its constructor calls show(), which uses toolbarLayout,
        // so findViews must have run first.
        mediaController=new StatusMediaController(this);
        String filename=getIntent().getExtras().getString("videofilename");
        if(filename!=null) {
            videoView.setVideoPath(filename);
            videoView.requestFocus();
            videoView.start();

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer)
                {
                    // Closes the player as soon as the video reaches its end.
                    finish();
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The controller is attached only once the media is prepared, and it is shown
                    // 500 ms later.
                    videoView.setMediaController(mediaController);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showController();
                        }
                    }, 500);
                }
            });
            try {
                // Hide the toolbar after a delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 3000 ms after playback starts and hides the toolbar and controller
                        // together.
                        hideToolbar();
                    }
                }, 3000);
            } catch (Exception ignored) {}
        }
        else
        {
            // A missing path ends the activity right after a short toast.
            AdManager.showShortToast(this,"can't play video");
            finish();
        }
    }

    private void setupWindow() {
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Together with clearing the translucent flag, this lets the window paint the navigation
        // bar colour set below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the navigation bar color
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.black));


    }


    /**
     * Media controller whose visibility is tied to the toolbar; as a non-static inner class it
     * reads and writes the activity's toolbarVisible and toolbarLayout directly.
     */
    private class StatusMediaController extends MediaController {


        StatusVideoPlayActivity activity;
        public StatusMediaController(StatusVideoPlayActivity activity) {
            super(activity);
            this.activity = activity;
            show();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Resolves to the activity's onBackPressed, so the back key leaves the player even
                // while the controller has focus; the event is still passed on.
                onBackPressed();
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void hide() {
            // MediaController calls hide() on its own timeout; re-showing here keeps the
            // controller up for as long as the toolbar is meant to be visible.
            if (toolbarVisible)
                show();
            else {
                super.hide();
                toolbarLayout.setVisibility(View.GONE);
                toolbarVisible=false;
            }

        }

        @Override
        public void show() {

            // Showing the controller always brings the toolbar back and sets the flag, whatever
            // triggered it.
            toolbarLayout.setVisibility(View.VISIBLE);
            toolbarVisible=true;
            super.show();

        }
    }

    @Override
    public void onClick(View view) {

        if(view.getId()== R.id.ivVideoRotateStatus)
        {
            if(landscape) {
                landscape = false;
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else {
                landscape = true;
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        else if(view.getId()==R.id.rlTransStatus)
        {
            // Overlay taps toggle: a visible toolbar is hidden with the controller, and otherwise
            // showController shows both.
            if(toolbarLayout.getVisibility()==View.VISIBLE)
            {
                hideToolbar();
            }
            else
            {
                showController();
            }
        }
        else if(view.getId()==R.id.ivVideoBackStatus)
        {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_video_play);

        // Views must be found before setupPlayer, whose controller constructor and delayed tasks
        // use them.
        findViews();
        setupWindow();
        setClickListeners();
        setupPlayer();


    }

    private void showController() {
        mediaController.show();
    }
}
