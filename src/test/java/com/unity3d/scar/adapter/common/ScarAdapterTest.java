/*
 * Tests ScarAdapterBase's show and signal paths using an anonymous subclass whose two load methods
 * do nothing. Errors passed to the constructor's handler are collected in a list so each test can
 * check what was reported. Tests fill loadedAds and replace signalCollector directly instead of
 * loading ads.
 */
package com.unity3d.scar.adapter.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScarAdapterTest {
    private final List<GMAAdsError> errors = new ArrayList<>();
    /**
     * The constructor takes the error handler; errors::add records every reported error in order.
     */
    private final ScarAdapterBase adapter = new ScarAdapterBase(errors::add) {
        @Override
        public void loadInterstitialAd(Context context, ads.AdPlacement placement, IScarInterstitialAdListener callback) {
        }

        @Override
        public void loadRewardedAd(Context context, ads.AdPlacement placement, IScarRewardedAdListener callback) {
        }
    };

    @Test
    public void showingAPlacementWithNoLoadedAdReportsNoAd() {
        // Nothing is loaded under "rewarded", so one NO_AD_ERROR naming that placement is
        // reported.
        adapter.show(null, "game", "rewarded");
        assertEquals(1, errors.size());
        assertEquals(AdsErrorCode.NO_AD_ERROR, errors.get(0).getCode());
        assertEquals("Could not find ad for placement 'rewarded'.", errors.get(0).getDescription());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showingALoadedPlacementShowsItsAdOnTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Activity[] shownOn = new Activity[1];
        // loadedAds is keyed by placement id; the lambda ad records the activity it is shown on.
        adapter.loadedAds.put("rewarded", (ads.ShowableAd) a -> shownOn[0] = a);
        adapter.show(activity, "game", "rewarded");
        assertSame(activity, shownOn[0]);
        assertEquals(0, errors.size());
    }

    @Test
    public void signalRequestsGoToTheCollector() {
        Object[] asked = new Object[1];
        adapter.signalCollector = (context, formats, queries, callback) -> asked[0] = formats;
        String[] formats = {"interstitial"};
        adapter.getSCARSignals(RuntimeEnvironment.getApplication(), formats, new String[0], null);
        assertSame(formats, asked[0]);
    }
}
