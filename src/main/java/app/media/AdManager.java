/*
 * Keeps app-wide state in static fields and provides ad loading, toast helpers and the
 * notes-database path. loadInterstitialAd stores the activity and asks AdMob for an interstitial.
 * If that load fails, it falls back to loadUnityAd, which reuses the stored activity, so
 * loadInterstitialAd must run first. Readiness is reported only through the flags
 * interstitialReady and unityAdReady.
 */
package app.media;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import app.notes.Note;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.rallaria.audiomanager.AudioManagerActivity;

import java.io.File;
import java.util.ArrayList;

public abstract class AdManager {
    public static AudioManagerActivity activity;
    public static Note notesDb;
    public static ArrayList<String> sharedFiles;
    public static boolean adShown;
    // True while the vault is open with the fake passcode: decoy folders, no Settings.
    public static boolean fakeMode;

    // Interstitial (AdMob)
    public static String interstitialAdUnitId;
    /**
     * Holds the last ad handed to onAdLoaded; a failed load clears interstitialReady but leaves
     * this reference unchanged.
     */
    public static InterstitialAd interstitialAd;
    public static boolean interstitialReady;

    // Unity Ads
    public static String unityGameId;
    public static boolean unityTestMode;
    public static String unityPlacementId;
    public static boolean unityAdReady;
    public static boolean unityInitStarted;
    public static boolean unityDisabled;

    public static String currentFolderPath;

    static {
        interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000000";
        unityGameId = "UNITY_GAME_ID";
        unityTestMode = false;
        unityPlacementId = "interstitial";
        currentFolderPath = "";
    }

    public static void loadInterstitialAd(final AudioManagerActivity audioManagerActivity) {
        activity = audioManagerActivity;
        // The load is asynchronous: the method returns at once, and the result arrives later in
        // one of the two callbacks below.
        InterstitialAd.load(activity, interstitialAdUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                AdManager.interstitialAd = ad;
                AdManager.interstitialReady = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdManager.interstitialReady = false;
                AdManager.loadUnityAd();
            }
        });
    }

    public static void loadUnityAd() {
        // unityInitStarted makes this a one-time step. A later AdMob failure, or any other call,
        // returns without reloading, and unityAdReady keeps whatever the first load set.
        if (!unityDisabled && !unityInitStarted) {
            // Uses the activity stored by loadInterstitialAd; if that has not run, activity is
            // still null here.
            UnityAds.initialize(activity, unityGameId, unityTestMode);
            UnityAds.load(unityPlacementId, new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    unityAdReady = true;
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                    unityAdReady = false;
                }
            });
            // Set as soon as the load is requested, not in a callback, so the guard already holds
            // while the load is pending.
            unityInitStarted = true;
        }
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * alert and showMessage differ only in duration: alert shows a short toast, showMessage a long
     * one.
     */
    public static void alert(Context context, String message) {
        showShortToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showLongToast(context, message);
    }

    public static String getNotesDbPath() {
        // Checks for the .files folder of the newer layout first and the older one second; these
        // are the folders StorageFolders creates. Only the folder must exist, not notes.db itself.
        String externalRoot = Environment.getExternalStorageDirectory().toString();
        File notesDbPathStorage = new File(externalRoot + "/.AudioManagerMizz/Android/.sv/.data/.files");
        File notesDbPathLegacy = new File(externalRoot + "/.acme_audiomanager/.files");
        if (notesDbPathStorage.exists()) {
            return Environment.getExternalStorageDirectory().toString() + "/.AudioManagerMizz/Android/.sv/.data/.files/notes.db";
        } else if (notesDbPathLegacy.exists()) {
            return Environment.getExternalStorageDirectory().toString() + "/.acme_audiomanager/.files/notes.db";
        } else {
            // Neither folder exists: the result is an empty string, not null, so callers must test
            // for it.
            return "";
        }
    }
}
