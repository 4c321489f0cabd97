/*
 * Shared base of the SCAR adapters. loadedAds maps a placement id to a ShowableAd. show looks the
 * ad up, then either reports an error through adsErrorHandler or hands the show call to
 * Utils.runOnUiThread. Signal collection goes to signalCollector, which is never assigned here, so
 * a subclass must set it before getSCARSignals is called.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ScarAdapterBase implements IScarAdapter {

    protected signals.SignalCollector signalCollector;
    protected ads.ShowableAd currentAd;
    protected IAdsErrorHandler adsErrorHandler;
    /**
     * Keys are placement ids. As a ConcurrentHashMap it accepts no null key or value.
     */
    protected Map loadedAds = new ConcurrentHashMap();

    public ScarAdapterBase(IAdsErrorHandler listener) {
        this.adsErrorHandler = listener;
    }

    @Override
    public void show(Activity activity, String gameId, String placementId) {
        ads.ShowableAd ad = (ads.ShowableAd) loadedAds.get(placementId);
        // An unknown placement id produces a NO_AD_ERROR instead of a show.
        if (ad == null) {
            adsErrorHandler.handleError(GMAAdsError.noAdsError(placementId, gameId, "Could not find ad for placement '" + placementId + "'."));
        } else {
            // currentAd is recorded before the show is queued.
            currentAd = ad;
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.show(activity);
                }
            });
        }
    }

    @Override
    public void getSCARSignals(Context context,
                  String[] adFormats,
                  String[] queries,
                  signals.SignalCallback callback) {
        signalCollector.collectSignals(context, adFormats, queries, callback);
    }
}
