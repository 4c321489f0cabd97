/*
 * Declares what a SCAR adapter offers: collecting signals for given ad formats and queries,
 * loading interstitial and rewarded ads for a placement, and showing a loaded ad by placement id.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

/**
 * Main interface for a SCAR adapter.
 */
public interface IScarAdapter {

    /**
     * Results come back through the callback, not as a return value.
     */
    void getSCARSignals(Context context,
           String[] adFormats,
           String[] queries,
           signals.SignalCallback callback);

    void loadInterstitialAd(Context context, ads.AdPlacement placement, IScarInterstitialAdListener callback);

    void loadRewardedAd(Context context, ads.AdPlacement placement, IScarRewardedAdListener callback);

    void show(Activity activity, String gameId, String placementId);
}
