package com.rallaria.audiomanager;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import app.media.AdManager;
import app.media.PrefStore;

/**
 * What the app keeps in static fields outlives a Robolectric test, while each test has its own
 * application and storage folder: every test class clears it before each test.
 */
public final class AppState {
    private AppState() {
    }

    public static void reset() throws Exception {
        Field instance = PrefStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdManager.fakeMode = AdManager.interstitialReady = AdManager.unityAdReady = false;
        AdManager.unityInitStarted = AdManager.unityDisabled = false;
        AdManager.sharedFiles = null;
        AdManager.currentFolderPath = "";
        // FileProvider keeps the storage roots it first saw.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
