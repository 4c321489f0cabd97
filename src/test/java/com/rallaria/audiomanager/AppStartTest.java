/*
 * Grants storage access through Robolectric shadows before the welcome screen is created, then
 * captures the intent the welcome screen starts and builds the volume screen from it. The six
 * volume labels on that screen are compared with what AudioManager reports, and the window is laid
 * out at a fixed 480 by 800 and drawn into a bitmap of the same size.
 */
package com.rallaria.audiomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (the manifest's launcher, all-files access held) and follows it to
 * the volume screen. The picture of that screen is written to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensTheVolumeScreen() throws Exception {
        // All-files access: an external volume, and the app op allowed.
        ShadowEnvironment.addExternalDir("sdcard");
        Context app = RuntimeEnvironment.getApplication();
        // Allows the MANAGE_EXTERNAL_STORAGE op for this app's own uid and package, both taken
        // from the application so they match the app under test.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // setup() runs create, start and resume, so the welcome screen has made its start-up
        // decision by the time it returns.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AudioManagerActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen finishes itself instead of staying under the volume screen.
        assertTrue(welcome.isFinishing());

        // Building from the captured intent starts the volume screen just as the welcome screen
        // asked for it.
        AudioManagerActivity home = Robolectric.buildActivity(AudioManagerActivity.class, next).setup().get();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // The three arrays are parallel: index i pairs a stream with its label view and its name
        // string, so their orders must match.
        int[] streams = {AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION,
                AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL};
        int[] labels = {R.id.tvAlarmVolume, R.id.tvMediaVolume, R.id.tvNotificationVolume,
                R.id.tvRingerVolume, R.id.tvSystemVolume, R.id.tvVoiceCallVolume};
        int[] names = {R.string.alarm_volume, R.string.media_volume, R.string.notification_volume,
                R.string.ringer_volume, R.string.system_volume, R.string.voice_call_volume};
        for (int i = 0; i < streams.length; i++) {
            // Each label is the name followed by "(current/max)"; a stream at 5 of 7 under a name
            // N reads "N (5/7)".
            String expected = home.getString(names[i]) + " (" + audio.getStreamVolume(streams[i]) + "/"
                    + audio.getStreamMaxVolume(streams[i]) + ")";
            assertEquals(expected, ((TextView) home.findViewById(labels[i])).getText().toString());
        }

        View screen = home.getWindow().getDecorView();
        // Nothing in the test has measured the window, so the decor view is sized by hand to match
        // the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Under the NATIVE graphics mode this draws real pixels into the bitmap.
        screen.draw(new Canvas(picture));
        File out = new File("target/app-start.png");
        // Creates the target folder first so the stream can open; the path is relative to the test
        // run's working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
