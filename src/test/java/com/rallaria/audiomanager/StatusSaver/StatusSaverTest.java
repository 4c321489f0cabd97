/*
 * Exercises the status saver screens against files written under Robolectric's external storage.
 * put gives each file its own name as content and a chosen modification time, so tests can tell
 * copies from moves and fix the order. Each activity is built from the intent the previous screen
 * started. layout, grid and waitFor run the main looper, poll until background work lands and lay
 * the window out at a fixed size, so view holders exist before thumbs, ticks and video markers are
 * looked up. Multi-item actions run behind a progress dialog, which waitForTask clicks through,
 * confirming when asked and waiting until it closes.
 */
package com.rallaria.audiomanager.StatusSaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallaria.audiomanager.AppState;
import com.rallaria.audiomanager.R;
import com.rallaria.audiomanager.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.media.AdManager;
import app.media.StorageFolders;
import app.savedstatus.StatusAdapter;

/**
 * The status saver: the Recent and Saved tabs over WhatsApp's status folders and the hidden
 * StatusSaver folder, the full-screen pager and the video player it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Relative path, which put resolves against the external storage root.
     */
    static final String WA = "WhatsApp/Media/.Statuses";
    /**
     * A second status folder; the Recent tab merges its files with those of WA.
     */
    static final String WA_SCOPED = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    /**
     * External storage root, fetched again in each setUp.
     */
    File root;
    /**
     * Built in setUp, whose constructor creates the hidden folders, so getSvStatusDir and
     * getSvStatusFakeDir exist before any test writes into them.
     */
    StorageFolders folders;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        root = Environment.getExternalStorageDirectory();
        folders = new StorageFolders(RuntimeEnvironment.getApplication());
    }

    @Test
    public void vaultOpensTabsAndBackClearsTheVisibleTabFirst() throws IOException {
        put(WA, "a.jpg", 1000);
        // One locked copy in the hidden folder gives the Saved tab a single item to select.
        put(folders.getSvStatusDir(), "s.jpg.lock", 1000);
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        vault.findViewById(R.id.ivVaultActivityStatus).performClick();
        Intent intent = shadowOf(vault).getNextStartedActivity();
        assertEquals(StatusSaverActivity.class.getName(), intent.getComponent().getClassName());
        // After a turn the pager shows the restored tabs, and back must reach those.
        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class, intent).setup().recreate().get();
        TabLayout tabs = saver.findViewById(R.id.tabs);
        assertEquals("Recent Status", tabs.getTabAt(0).getText().toString());
        assertEquals("Saved Status", tabs.getTabAt(1).getText().toString());

        RecyclerView recent = grid(saver, R.id.rvRecentFrag);
        RecyclerView saved = grid(saver, R.id.rvSavedFrag);
        // Selection is entered on the Recent tab, then separately on the Saved tab, so both tabs
        // hold a ticked item.
        thumb(recent, 0).performLongClick();
        tabs.getTabAt(1).select();
        layout(saver);
        thumb(saved, 0).performLongClick();
        layout(saver);
        assertEquals(View.VISIBLE, tick(saved, 0).getVisibility());

        // The first back press only clears the selection of the tab on screen and leaves the
        // activity open.
        saver.onBackPressed();
        layout(saver);
        assertFalse(saver.isFinishing());
        assertEquals(View.GONE, tick(saved, 0).getVisibility());
        assertEquals(View.GONE, saver.findViewById(R.id.llSavedFragStatusMenus).getVisibility());
        // The Recent tab's tick is not the visible tab's, so the next back press closes the screen.
        assertEquals(View.VISIBLE, tick(recent, 0).getVisibility());
        saver.onBackPressed();
        assertTrue(saver.isFinishing());
    }

    @Test
    public void recentListsBothStatusFoldersNewestFirstWithVideosMarked() throws IOException {
        // Times 1000, 3000, 2000 and 4000 give b, c, a after dropping note.txt, which is not
        // listed although newest, and the zero-length empty.jpg. That leaves 3 items, with b.mp4
        // at position 0 carrying the video marker.
        put(WA, "a.jpg", 1000);
        put(WA_SCOPED, "b.mp4", 3000);
        put(WA, "c.jpg", 2000);
        put(WA, "note.txt", 4000);
        new File(root, WA + "/empty.jpg").createNewFile();
        StatusSaverActivity saver = saver();
        RecyclerView recent = grid(saver, R.id.rvRecentFrag);

        assertEquals(3, recent.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, video(recent, 0).getVisibility());
        assertEquals(View.GONE, video(recent, 1).getVisibility());
        assertEquals(View.GONE, saver.findViewById(R.id.tvRecentFragStatusNoStatus).getVisibility());
        // The order is the one the full-screen pager gets its position in: b, c, a.
        assertEquals(new File(root, WA + "/c.jpg").getAbsolutePath(), shown(openFromTab(saver, recent, 1)));
    }

    @Test
    public void recentSaveCopiesTickedStatusesAsLockFilesAndSkipsSavedOnes() throws IOException {
        // Times 2000, 1000 and 500 order the grid b, a, c. The long press ticks b and the tap
        // ticks a, leaving c unticked.
        File a = put(WA, "a.jpg", 1000);
        File b = put(WA_SCOPED, "b.mp4", 2000);
        put(WA, "c.jpg", 500);
        File oldCopy = put(folders.getSvStatusDir(), "a.jpg.lock", 100);
        // The existing locked copy of a gets different bytes, so an overwrite would show in the
        // check below.
        Files.write(oldCopy.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        StatusSaverActivity saver = saver();
        RecyclerView recent = grid(saver, R.id.rvRecentFrag);

        thumb(recent, 0).performLongClick();
        thumb(recent, 1).performClick();
        waitForTask(saver, R.id.ivRecentFragStatusSave, false);

        assertEquals("Saved successfuly", ShadowToast.getTextOfLatestToast());
        // The lock file holds "b.mp4", the original's bytes, so the save is a byte copy. The old
        // a.jpg.lock still reads "old", so an existing copy is skipped, not replaced.
        assertEquals("b.mp4", text(new File(folders.getSvStatusDir(), "b.mp4.lock")));
        assertEquals("old", text(oldCopy));
        assertFalse(new File(folders.getSvStatusDir(), "c.jpg.lock").exists());
        assertTrue(a.exists() && b.exists());
    }

    @Test
    public void recentSaveWithTheFakePasscodeGoesToTheFakeFolderAndAFailureIsNotShownAsSaved() throws IOException {
        // In fake mode saves target the fake folder instead of the real one.
        AdManager.fakeMode = true;
        put(WA, "a.jpg", 1000);
        File blocked = new File(folders.getSvStatusFakeDir());
        // Replacing the fake folder with a plain file makes the copy fail, and the test expects no
        // success toast for that failure.
        assertTrue(blocked.delete() && blocked.createNewFile());
        StatusSaverActivity saver = saver();
        thumb(grid(saver, R.id.rvRecentFrag), 0).performLongClick();
        waitForTask(saver, R.id.ivRecentFragStatusSave, false);
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the plain file gone the fake folder does not exist, yet the next save lands there,
        // so the save creates the folder when needed.
        blocked.delete();
        thumb(grid(saver, R.id.rvRecentFrag), 0).performLongClick();
        waitForTask(saver, R.id.ivRecentFragStatusSave, false);

        assertTrue(new File(folders.getSvStatusFakeDir(), "a.jpg.lock").exists());
        assertFalse(new File(folders.getSvStatusDir(), "a.jpg.lock").exists());
    }

    @Test
    public void recentDeleteRemovesTheTickedOriginalsAndAsksForATickFirst() throws IOException {
        File a = put(WA, "a.jpg", 1000);
        File b = put(WA_SCOPED, "b.mp4", 2000);
        StatusSaverActivity saver = saver();
        RecyclerView recent = grid(saver, R.id.rvRecentFrag);

        // With nothing ticked, delete only toasts and opens no dialog.
        saver.findViewById(R.id.ivRecentFragStatusDelete).performClick();
        assertEquals("Select status first", ShadowToast.getTextOfLatestToast());
        thumb(recent, 0).performLongClick();
        // Select all ticks both items; this delete asks for confirmation, hence true below.
        saver.findViewById(R.id.ivRecentFragStatusSelect).performClick();
        waitForTask(saver, R.id.ivRecentFragStatusDelete, true);

        // Delete on the Recent tab removes the originals in both status folders, and the tab then
        // shows its empty-state text.
        assertFalse(a.exists() || b.exists());
        assertEquals(0, recent.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, saver.findViewById(R.id.tvRecentFragStatusNoStatus).getVisibility());
    }

    @Test
    public void savedUnhideMovesTheTickedStatusOutWithoutLock() throws IOException {
        // Times 2000 and 1000 put x at position 0 and y at position 1, where its video marker
        // shows.
        File x = put(folders.getSvStatusDir(), "x.jpg.lock", 2000);
        File y = put(folders.getSvStatusDir(), "y.mp4.lock", 1000);
        StatusSaverActivity saver = saver();
        RecyclerView saved = grid(saver, R.id.rvSavedFrag);
        assertEquals(View.VISIBLE, video(saved, 1).getVisibility());

        thumb(saved, 0).performLongClick();
        waitForTask(saver, R.id.ivSavedFragStatusUnhide, true);

        assertFalse(x.exists());
        // The moved file still holds "x.jpg.lock", so unhide moves the locked file and drops the
        // suffix rather than writing a new one.
        assertEquals("x.jpg.lock", text(new File(root, "StatusSaver/x.jpg")));
        assertTrue(y.exists());
        assertEquals(1, saved.getAdapter().getItemCount());
    }

    @Test
    public void savedDeleteRemovesTheTickedStatus() throws IOException {
        File x = put(folders.getSvStatusDir(), "x.jpg.lock", 2000);
        File y = put(folders.getSvStatusDir(), "y.mp4.lock", 1000);
        StatusSaverActivity saver = saver();
        RecyclerView saved = grid(saver, R.id.rvSavedFrag);

        thumb(saved, 1).performLongClick();
        waitForTask(saver, R.id.ivSavedFragStatusDelete, true);

        assertTrue(x.exists());
        assertFalse(y.exists());
        assertEquals(1, saved.getAdapter().getItemCount());
    }

    @Test
    public void recentTapOpensFullScreenAtThatItemWhichRotatesSharesSavesAndDeletes() throws IOException {
        // Times 2000 and 1000 order a then c, so tapping position 1 opens the pager on c.
        put(WA, "a.jpg", 2000);
        File c = put(WA_SCOPED, "c.jpg", 1000);
        StatusSaverActivity saver = saver();
        StatusSaverFullScreenActivity full = openFromTab(saver, grid(saver, R.id.rvRecentFrag), 1);
        ViewPager pager = full.findViewById(R.id.viewpagerActivityStatusFull);
        assertEquals(1, pager.getCurrentItem());

        // Rotate turns the first child of the current page by 90 degrees; the layout pass applies
        // it before the check.
        full.findViewById(R.id.ivStatusFullRotate).performClick();
        layout(full);
        assertEquals(90f, ((ViewGroup) page(pager)).getChildAt(0).getRotation(), 0f);

        full.findViewById(R.id.ivStatusFullShare).performClick();
        // Share starts a chooser whose wrapped intent carries an image type and a content URI
        // rather than a file path.
        Intent send = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/c.jpg"));

        // The saved folder is moved aside and a plain file put in its place, so the next save
        // fails with no toast. The folder is then restored, so the following save succeeds and a
        // repeat save reports the copy already exists.
        File saved = new File(folders.getSvStatusDir()), aside = new File(saved + ".aside");
        assertTrue(saved.renameTo(aside) && saved.createNewFile());
        full.findViewById(R.id.ivStatusFullSave).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(saved.delete() && aside.renameTo(saved));
        full.findViewById(R.id.ivStatusFullSave).performClick();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("c.jpg", text(new File(folders.getSvStatusDir(), "c.jpg.lock")));
        full.findViewById(R.id.ivStatusFullSave).performClick();
        assertEquals("Already saved", ShadowToast.getTextOfLatestToast());

        // Delete asks first, removes the original c.jpg and drops the pager from 2 pages to 1.
        full.findViewById(R.id.ivStatusFullDelete).performClick();
        confirm();
        assertFalse(c.exists());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void savedTapOpensFullScreenWhereShareUnlocksAndUnhideMovesIt() throws IOException {
        File x = put(folders.getSvStatusDir(), "x.jpg.lock", 2000);
        StatusSaverActivity saver = saver();
        StatusSaverFullScreenActivity full = openFromTab(saver, grid(saver, R.id.rvSavedFrag), 0);
        // A tap from the Saved tab marks the intent with this extra, which switches the full
        // screen to saved-item actions.
        assertTrue(full.getIntent().getBooleanExtra("isfromsave", false));

        // Sharing hands out the bare name for the time being; the next action locks it again.
        full.findViewById(R.id.ivStatusFullShare).performClick();
        Intent send = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/x.jpg"));
        assertTrue(new File(folders.getSvStatusDir(), "x.jpg").exists());

        // For a saved item the save button unhides: after confirmation the locked file moves out
        // to StatusSaver/x.jpg, the bare copy from sharing is gone too, and the screen finishes.
        full.findViewById(R.id.ivStatusFullSave).performClick();
        confirm();
        assertFalse(x.exists());
        assertFalse(new File(folders.getSvStatusDir(), "x.jpg").exists());
        assertEquals("x.jpg.lock", text(new File(root, "StatusSaver/x.jpg")));
        assertTrue(full.isFinishing());
    }

    @Test
    public void videoPlayIconStartsThePlayerWhichPlaysTheFile() throws IOException {
        // Times 1000 and 2000 put b.mp4 at position 0; for a video the rotate button is hidden.
        put(WA, "a.jpg", 1000);
        File b = put(WA, "b.mp4", 2000);
        StatusSaverActivity saver = saver();
        StatusSaverFullScreenActivity full = openFromTab(saver, grid(saver, R.id.rvRecentFrag), 0);
        ViewPager pager = full.findViewById(R.id.viewpagerActivityStatusFull);
        assertEquals(View.GONE, full.findViewById(R.id.ivStatusFullRotate).getVisibility());

        // The play icon on the current page starts the player and passes the absolute path in the
        // "videofilename" extra.
        page(pager).findViewById(R.id.ivRawFullScreenImagePlayVideo).performClick();
        Intent play = shadowOf(full).getNextStartedActivity();
        assertEquals(StatusVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), play.getStringExtra("videofilename"));

        // The controller is kept so the configuration change can be fired on this same activity
        // later.
        ActivityController<StatusVideoPlayActivity> screen = Robolectric.buildActivity(StatusVideoPlayActivity.class, play).setup();
        StatusVideoPlayActivity player = screen.get();
        VideoView videoView = player.findViewById(R.id.videoViewStatus);
        assertEquals(b.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

        // The device turns once landscape is asked for; the same screen goes on playing.
        player.findViewById(R.id.ivVideoRotateStatus).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange rebuilds the activity unless it handles the change itself;
        // assertSame checks it was not rebuilt.
        screen.configurationChange();
        assertSame(player, screen.get());
        player.findViewById(R.id.ivVideoRotateStatus).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // Firing completion by hand shows the player closes itself when the video ends.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    File put(String dir, String name, long modified) throws IOException {
        // A path beginning with "/" is used as given, so folders from StorageFolders work; any
        // other path is resolved against root. put(WA, "a.jpg", 1000) writes root/WA/a.jpg
        // containing "a.jpg".
        File folder = dir.startsWith("/") ? new File(dir) : new File(root, dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        // The modification time is what the tabs sort by, newest first.
        file.setLastModified(modified);
        return file;
    }

    static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static StatusSaverActivity saver() {
        // Built with no intent extras, as opened from outside.
        return Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
    }

    static StatusSaverFullScreenActivity fullScreen(Intent intent) {
        StatusSaverFullScreenActivity full = Robolectric.buildActivity(StatusSaverFullScreenActivity.class, intent).setup().get();
        ViewPager pager = full.findViewById(R.id.viewpagerActivityStatusFull);
        // The pager gets its adapter after setup returns, so this polls for it, then lays out so
        // pages are attached.
        waitFor(() -> pager.getAdapter() != null);
        layout(full);
        return full;
    }

    /** Taps a thumb outside selection mode and opens the screen that the tap starts. */
    static StatusSaverFullScreenActivity openFromTab(StatusSaverActivity saver, RecyclerView grid, int position) {
        thumb(grid, position).performClick();
        Intent intent = shadowOf(saver).getNextStartedActivity();
        assertEquals(StatusSaverFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // -1 as the default makes a missing position extra fail the check.
        assertEquals(position, intent.getIntExtra("position", -1));
        return fullScreen(intent);
    }

    static String shown(StatusSaverFullScreenActivity full) {
        ViewPager pager = full.findViewById(R.id.viewpagerActivityStatusFull);
        // Reads the file behind the current page straight from the adapter's items list,
        // independent of what the page draws.
        return ((StatusAdapter) pager.getAdapter()).items.get(pager.getCurrentItem()).getPath();
    }

    static RecyclerView grid(Activity activity, int id) {
        // The first layout attaches the fragments' views so the grid can be found. The second,
        // after the adapter appears, binds the view holders.
        layout(activity);
        RecyclerView grid = activity.findViewById(id);
        waitFor(() -> grid.getAdapter() != null);
        layout(activity);
        return grid;
    }

    static View thumb(RecyclerView grid, int position) {
        // Returns the thumbnail of a bound row; a position that is not laid out makes the itemView
        // access throw.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivRawStatusAlbumThumb);
    }

    static View tick(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivRawStatusAlbumTick);
    }

    static View video(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivRawStatusAlbumVideo);
    }

    /** The page the pager shows. */
    static View page(ViewPager pager) {
        // The pager keeps neighbouring pages as children, so child order does not say which is
        // shown. The one whose left edge equals the scroll offset is on screen: with 480-pixel
        // pages and item 1 current, scrollX and the second page's left are both 480.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page on screen");
    }

    /** Clicks a menu button, confirms its dialog if it asks, and waits for the progress dialog to close. */
    static void waitForTask(Activity activity, int button, boolean asks) {
        activity.findViewById(button).performClick();
        if (asks) confirm();
        // Taken right after the click or confirmation, when the progress dialog is the latest one
        // shown.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        layout(activity);
    }

    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of looper idle and a 10 ms sleep, about 5 seconds. The final assert
        // turns a timeout into a test failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown as an AssertionError so callers need not declare InterruptedException.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    static void layout(Activity activity) {
        // Runs pending main-thread work, then measures and lays out the whole window at a fixed
        // 480 by 800 so child views get real sizes and positions.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }
}
