/*
 * Main vault screen: six image buttons open the image, video, audio, note and status-saver screens
 * or the store page, a bottom banner is loaded while hidden, and the options menu opens settings
 * or a hint dialog. onCreate must run initViews before setClickListeners, because the button
 * fields are null until found, and initHelpers must run before onResume, which reads prefs. On
 * each resume the screen shows one of three things: the one-time hint, the rating prompt or an
 * interstitial ad. That choice uses values stored in PrefStore and static flags on AdManager.
 */
package com.rallaria.audiomanager;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.rallaria.audiomanager.Audio.AudioFoldersActivity;
import com.rallaria.audiomanager.Image.ImageFoldersActivity;
import com.rallaria.audiomanager.Note.NoteListActivity;
import com.rallaria.audiomanager.StatusSaver.StatusSaverActivity;
import com.rallaria.audiomanager.Video.VideoFoldersActivity;

import java.io.File;

import app.media.AdManager;
import app.media.PrefStore;
import app.media.StorageFolders;

public class VaultActivity extends BaseActivity implements View.OnClickListener {

    StorageFolders storageFolders;
    /**
     * Holds the most recently created rating dialog.
     */
    AlertDialog dialog;
    boolean rateDialogShown;
    PrefStore prefs;
    ImageView imagesButton, videosButton, audiosButton, notesButton, statusButton, likeButton;
    Toolbar toolbar;

    /**
     * Builds the rating prompt around an inflated checkbox layout. Only the two buttons record the
     * checkbox, so closing the dialog any other way stores nothing.
     */
    private void showRateDialog() {
        View view = getLayoutInflater().inflate(R.layout.check_box, null);
        final CheckBox checkBox = view.findViewById(R.id.cbNeverAskAgain);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Like Us ?");
        alertDialog.setMessage("Give 5 star on play store. Thank you");
        alertDialog.setView(view);
        alertDialog.setPositiveButton("GIVE 5 STAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checkbox is read when the button is pressed. Storing KEY_NEVER_ASK_AGAIN
                // here makes later resumes show an ad instead of this prompt, even after the
                // counter reaches its threshold.
                if (checkBox.isChecked()) prefs.putBoolean(PrefStore.KEY_NEVER_ASK_AGAIN, true);
                openPlayStore();
            }
        });
        alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkBox.isChecked()) prefs.putBoolean(PrefStore.KEY_NEVER_ASK_AGAIN, true);
            }
        });
        dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Must run after setContentView, or every findViewById here returns null.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imagesButton = findViewById(R.id.ivVaultActivityImages);
        videosButton = findViewById(R.id.ivVaultActivityVideos);
        audiosButton = findViewById(R.id.ivVaultActivityAudios);
        notesButton = findViewById(R.id.ivVaultActivityNotes);
        statusButton = findViewById(R.id.ivVaultActivityStatus);
        likeButton = findViewById(R.id.ivVaultActivityLike);
    }

    /**
     * Tries the AdManager interstitial first and Unity Ads second. Both are blocked while the
     * static AdManager.unityDisabled is true, so once it is set, this method shows nothing until
     * other code clears it.
     */
    private void showInterstitialAd() {
        // Any exception from either ad library is swallowed, so a failed show cannot crash
        // onResume.
        try {
            if (AdManager.interstitialReady && !AdManager.unityDisabled) {
                AdManager.interstitialAd.show(this);
                // The flag is set as soon as show is called, whether or not the ad is actually
                // displayed.
                AdManager.unityDisabled = true;
            } else if (AdManager.unityAdReady && !AdManager.unityDisabled) {
                UnityAds.show(this, AdManager.unityPlacementId, new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {

                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        // For Unity the flag is set only when playback starts. A show that fails
                        // leaves it false, so a later resume can try again.
                        AdManager.unityDisabled = true;
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    private void setClickListeners() {
        imagesButton.setOnClickListener(this);
        videosButton.setOnClickListener(this);
        audiosButton.setOnClickListener(this);
        notesButton.setOnClickListener(this);
        statusButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
    }

    /**
     * The banner is hidden before the request so no empty slot is shown. It becomes visible only
     * in onAdLoaded, and after an error it stays gone.
     */
    private void loadBanner() {
        final BannerView banner = findViewById(R.id.banner1);
        banner.setVisibility(View.GONE);
        BannerAdRequest bannerAdRequest = new BannerAdRequest();
        banner.loadAd(bannerAdRequest);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String bannerID, AppnextAdCreativeType appnextAdCreativeType) {
                super.onAdLoaded(bannerID, appnextAdCreativeType);
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);
            }
        });
    }

    /**
     * The market: URI targets the installed store app. If no activity handles it, the resulting
     * ActivityNotFoundException is caught and the same package page is opened as a web URL.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store outside this activity's back stack as a separate document
        // task, so returning does not land on a stored store page.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    /**
     * Used both for the first resume and for the hint menu item. The folder named in the text
     * depends on which hidden root exists under external storage.
     */
    private void showHintDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_hint, null);
        alertDialog.setView(dialogView);
        TextView hintTextView = dialogView.findViewById(R.id.tvHint);
        String rootLocation = Environment.getExternalStorageDirectory().toString();
        File svRoot = new File(rootLocation + "/.AudioManagerMizz");
        File legacyRoot = new File(rootLocation + "/.acme_audiomanager");
        String folderPath = "";
        // The newer root is checked first. If neither folder exists, folderPath stays empty and
        // the sentence is shown without a path.
        if (svRoot.exists())
            folderPath = "<font color='#26ccc6'>Storage/.AudioManagerMizz/Android/.sv/.data/.files/...</font>";
        else if (legacyRoot.exists())
            folderPath = "<font color='#26ccc6'>Storage/.acme_audiomanager/.files/...</font>";
        // Html.fromHtml turns the font tags into coloured spans and the br tags into line breaks.
        hintTextView.setText(Html.fromHtml("<font color='#26ccc6'>(1)</font> Don't delete " + folderPath + " Directory," +
                "<br> Your all hidden files will be stored here.<br><br>" +
                "<font color='#26ccc6'>(2)</font> If you will forgot your passcode then just uninstall app and re-install from playstore, and set new passcode."), TextView.BufferType.SPANNABLE);
        alertDialog.setPositiveButton("GOT IT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On the first-run path onResume has already stored this flag, so pressing this
                // button only rewrites it.
                prefs.putBoolean(PrefStore.KEY_FIRST_TIME_HINT, true);
            }
        });
        alertDialog.show();
    }

    private void initHelpers() {
        prefs = PrefStore.getInstance(this);
        storageFolders = new StorageFolders(this);
    }

    /**
     * Dispatches on view id. The like button opens the store directly and does not touch the
     * never-ask-again flag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivVaultActivityImages) {
            startActivity(new Intent(this, ImageFoldersActivity.class));

        } else if (id == R.id.ivVaultActivityVideos) {
            startActivity(new Intent(this, VideoFoldersActivity.class));

        } else if (id == R.id.ivVaultActivityAudios) {
            startActivity(new Intent(this, AudioFoldersActivity.class));

        } else if (id == R.id.ivVaultActivityNotes) {
            startActivity(new Intent(this, NoteListActivity.class));

        } else if (id == R.id.ivVaultActivityStatus) {
            startActivity(new Intent(this, StatusSaverActivity.class));
        } else if (id == R.id.ivVaultActivityLike) {
            openPlayStore();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vault_activity);
        initViews();
        initHelpers();
        setClickListeners();
        // The banner is requested once per creation, not on every resume.
        loadBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_vault_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuVaultActivitySetting) {
            // When AdManager.fakeMode is true, selecting settings does nothing.
            if (!AdManager.fakeMode) startActivity(new Intent(this, SettingsActivity.class));

        } else if (id == R.id.menuVaultActivityHint) {
            showHintDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so it reflects the current state each time the screen returns.
        storageFolders = new StorageFolders(this);
        // The hint is shown once; after that either the rating prompt or an interstitial ad
        if (prefs.getBoolean(PrefStore.KEY_FIRST_TIME_HINT, false)) {
            // Example: with the counter at 4 and never-ask-again false, the counter is reset to 0
            // and the prompt is shown with no ad on that resume. With the counter at 4 and the
            // flag true, or with the counter at 3, an ad is attempted.
            if (prefs.getInt(PrefStore.KEY_COUNTER_FOR_LIKE_US, 0) >= 4) {
                if (!prefs.getBoolean(PrefStore.KEY_NEVER_ASK_AGAIN, false)) {
                    prefs.putInt(PrefStore.KEY_COUNTER_FOR_LIKE_US, 0);
                    rateDialogShown = true;
                    showRateDialog();
                } else {
                    showInterstitialAd();
                }
            } else {
                showInterstitialAd();
            }
        } else {
            // The flag is stored before the dialog appears, so the hint shows once even if it is
            // dismissed without pressing GOT IT.
            prefs.putBoolean(PrefStore.KEY_FIRST_TIME_HINT, true);
            showHintDialog();
        }

    }


}
