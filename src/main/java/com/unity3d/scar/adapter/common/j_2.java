package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class j_2 implements f_2 {

    protected signals.SignalCollector a;
    protected ads.ShowableAd c;
    protected d_2 d;
    protected Map b = new ConcurrentHashMap();

    public j_2(d_2 listener) {
        this.d = listener;
    }

    @Override
    public void d(Activity activity, String gameId, String placementId) {
        ads.ShowableAd ad = (ads.ShowableAd) b.get(placementId);
        if (ad == null) {
            d.handleError(b_2.f(placementId, gameId, "Could not find ad for placement '" + placementId + "'."));
        } else {
            c = ad;
            k_2.a(new Runnable() {
                @Override
                public void run() {
                    ad.show(activity);
                }
            });
        }
    }

    @Override
    public void a(Context context,
                  String[] adFormats,
                  String[] queries,
                  signals.SignalCallback callback) {
        a.collectSignals(context, adFormats, queries, callback);
    }
}
