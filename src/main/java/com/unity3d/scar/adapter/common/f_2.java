package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

/**
 * Main interface for a SCAR adapter.
 */
public interface f_2 {

    void a(Context context,
           String[] adFormats,
           String[] queries,
           signals.SignalCallback callback);

    void b(Context context, ads.AdPlacement placement, h_2 callback);

    void c(Context context, ads.AdPlacement placement, g_2 callback);

    void d(Activity activity, String gameId, String placementId);
}
