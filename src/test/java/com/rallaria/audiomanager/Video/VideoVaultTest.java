/*
 * Robolectric tests that drive the video vault screens against real files under the emulated
 * external storage. They cover the folder list (create, rename, details, unhide, delete), the
 * gallery picker that moves ticked videos into a vault folder as ".lock" files, the hidden grid's
 * selection, unhide, delete, move and share actions, and the three ways of playing a video. Tests
 * build their files through file() or clips(), open screens with Robolectric controllers, and then
 * idle the main looper or poll with waitFor, because loading and file work finish asynchronously.
 * setUp resets AppState and sets the first-time flag; FakeMediaStore's static rows are cleared by
 * the test that fills them.
 */
package com.rallaria.audiomanager.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.AppState;
import com.rallaria.audiomanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.media.PrefStore;

/**
 * The video vault: folders, hiding from the gallery, the hidden grid and playing.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoVaultTest {
    /**
     * External storage root; unhidden files are expected to land under it, e.g. the Clips folder
     * unhidden to root/Clips.
     */
    File root;
    /**
     * Vault directory whose subdirectories are the hidden folders the folder screen lists and the
     * grid opens.
     */
    File videos;
    /**
     * Controller of the grid last opened by openHidden, kept so the share test can run the grid's
     * teardown lifecycle.
     */
    ActivityController<VideosHiddenActivity> hiddenScreen;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        root = Environment.getExternalStorageDirectory();
        // The folder tests assert against paths under this directory, so the screens must read and
        // write the same location.
        videos = new File(root, ".AudioManagerMizz/Android/.sv/.data/.files/Videos");
        // Created empty so the folder screen starts with no folders and shows its empty text.
        videos.mkdirs();
        // No "New Album" folders, so each test sees only the folders it makes.
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean(PrefStore.KEY_FIRST_TIME, true);
    }

    // ---- helpers ----

    static File file(File dir, String name, int size, long modified) throws Exception {
        // Creates the parent directories, writes size zero bytes and sets the modification time,
        // which decides the grid order used by the position-based taps.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The byte count is the file length the details dialog sums, e.g. 1024 + 512 = 1536
            // bytes shown as 1.5 KB.
            out.write(new byte[size]);
        }
        f.setLastModified(modified);
        return f;
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 1000 times with 10 ms sleeps, about 10 seconds, idling the main looper each
        // pass so results posted by background work are delivered.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle flushes whatever the step that made the condition true posted; the assert
        // then fails the test on a timeout instead of returning silently.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static View row(RecyclerView rv, int position) {
        // Robolectric does no real layout pass, so the list is measured and laid out by hand at
        // 480 by 3000 px; otherwise no holders are bound and findViewHolderForAdapterPosition
        // returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 3000);
        // A position that was not laid out gives a null holder, so itemView throws here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static AlertDialog dialog() {
        // The dialog is shown from a posted step, so the looper is idled before asking for the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog returns the most recently shown dialog; the cast expects the AndroidX
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void pick(AlertDialog d, int index) {
        ListView list = d.getListView();
        // performItemClick needs a row view, so one is built from the adapter; the index serves as
        // position and id, firing the dialog's item listener as a tap would.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    static void positive(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling afterwards runs work the click posted, such as dismissal and list refreshes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog d) {
        // android.R.id.message is the TextView an AlertDialog uses for its message text.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search returning the first view of the type, the start view included, or null
     * when none is found; used to reach the chooser's checkbox.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a hidden folder the way VideoFoldersAdapter does and waits for its grid. */
    VideosHiddenActivity openHidden(File folder, int expected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosHiddenActivity.class)
                .putExtra("folderPath", folder.getAbsolutePath());
        // setup() takes the activity through create, start and resume, so the grid begins loading.
        hiddenScreen = Robolectric.buildActivity(VideosHiddenActivity.class, intent).setup();
        VideosHiddenActivity a = hiddenScreen.get();
        // Waits until the adapter exists and holds exactly expected items, meaning the folder load
        // has finished; a wrong expected count fails after the timeout.
        waitFor(() -> a.adapter != null && a.adapter.getItemCount() == expected);
        return a;
    }

    static View thumb(VideosHiddenActivity a, int position) {
        // The tappable thumbnail in a grid cell; clicks and long presses go to it rather than to
        // the row.
        return row(a.recyclerView, position).findViewById(R.id.ivVideosHiddenGridAlbumsRawThumb);
    }

    /** Three hidden videos, a newest first, and an empty sibling folder "Other". */
    File clips() throws Exception {
        File clips = new File(videos, "Clips");
        // Modification times 3,000,000 > 2,000,000 > 1,000,000 ms put a, b and c at positions 0, 1
        // and 2.
        file(clips, "a.mp4.lock", 10, 3_000_000L);
        file(clips, "b.mp4.lock", 10, 2_000_000L);
        file(clips, "c.mp4.lock", 10, 1_000_000L);
        // Gives the move dialog a second target; the move test picks index 1 to reach it.
        new File(videos, "Other").mkdirs();
        return clips;
    }

    // ---- 1. folders ----

    @Test
    public void foldersScreenListsCreatesAndOpensFolders() throws Exception {
        VideoFoldersActivity a = Robolectric.buildActivity(VideoFoldersActivity.class).setup().get();
        // The vault starts empty, so the empty-state text is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvPhotoVideoFoldersEmptyText).getVisibility());

        shadowOf(a).clickMenuItem(R.id.menuFoldersAdd);
        AlertDialog create = dialog();
        ((EditText) create.findViewById(R.id.edtEdittextDialog)).setText("Clips");
        positive(create);
        File clips = new File(videos, "Clips");
        assertTrue(clips.isDirectory());
        assertEquals(View.GONE, a.findViewById(R.id.tvPhotoVideoFoldersEmptyText).getVisibility());
        View clipsRow = row(a.recyclerView, 0);
        // A row reads name, bullet, file count: a new empty Clips shows "Clips • 0".
        assertEquals("Clips \u2022 0", ((TextView) clipsRow.findViewById(R.id.tvPhotoVideoFoldersRawFoldeName)).getText().toString());

        shadowOf(a).clickMenuItem(R.id.menuFoldersAdd);
        create = dialog();
        ((EditText) create.findViewById(R.id.edtEdittextDialog)).setText("Clips");
        positive(create);
        // A duplicate name is refused with a toast and no second folder is made.
        assertEquals("folder already exists", ShadowToast.getTextOfLatestToast());

        // Tapping a folder's thumbnail opens the grid with that folder's absolute path.
        clipsRow.findViewById(R.id.ivPhotoVideoFoldersRawThumb).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(VideosHiddenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(clips.getAbsolutePath(), open.getStringExtra("folderPath"));
    }

    /**
     * Long-presses the first listed folder, picks an option and confirms; as used here index 0
     * renames, 1 unhides, 2 deletes and 3 shows details.
     */
    void longPressOption(VideoFoldersActivity a, int option) {
        row(a.recyclerView, 0).findViewById(R.id.ivPhotoVideoFoldersRawThumb).performLongClick();
        AlertDialog options = dialog();
        pick(options, option);
        positive(options);
    }

    @Test
    public void folderLongPressDetailsRenamesUnhidesAndDeletes() throws Exception {
        File clips = new File(videos, "Clips");
        file(clips, "a.mp4.lock", 1024, 1000L);
        file(clips, "b.mp4.lock", 512, 1000L);
        File other = new File(videos, "Other");
        file(other, "d.mp4.lock", 10, 1000L);
        VideoFoldersActivity a = Robolectric.buildActivity(VideoFoldersActivity.class).setup().get();

        longPressOption(a, 3);
        // Clips holds 1024 + 512 = 1536 bytes, and 1536 / 1024 = 1.5 KB.
        assertEquals("Files:  2\n\nSize:   1.5 KB", message(dialog()));

        longPressOption(a, 0);
        AlertDialog rename = dialog();
        ((EditText) rename.findViewById(R.id.edtEdittextDialog)).setText("Other");
        positive(rename);
        // Renaming onto an existing folder is refused and Clips stays in place.
        assertEquals("folder already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(clips.isDirectory());
        longPressOption(a, 0);
        rename = dialog();
        ((EditText) rename.findViewById(R.id.edtEdittextDialog)).setText("Trips");
        positive(rename);
        File trips = new File(videos, "Trips");
        assertTrue(trips.isDirectory() && !clips.exists());

        // Unhide: the default destination is the storage root plus the folder name.
        longPressOption(a, 1);
        AlertDialog unhide = dialog();
        File restored = new File(root, "Trips");
        assertEquals(restored.getAbsolutePath(), ((EditText) unhide.findViewById(R.id.edtEdittextDialogFolderPath)).getText().toString());
        positive(unhide);
        // The length of 1024 shows the content moved intact and the ".lock" suffix is dropped on
        // the way out.
        assertEquals(1024, new File(restored, "a.mp4").length());
        assertTrue(new File(restored, "b.mp4").exists());
        assertFalse(trips.exists());
        // Only Other remains listed once Trips has left the vault.
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());

        // Delete: the folder goes with its files.
        longPressOption(a, 2);
        AlertDialog confirm = dialog();
        assertEquals("sure want to delete?", message(confirm));
        positive(confirm);
        assertFalse(other.exists());
        assertEquals(0, a.recyclerView.getAdapter().getItemCount());
    }

    // ---- 2. hiding from the gallery ----

    /** MediaStore's video table: one row per video, answering the columns and bucket asked for. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Column order is fixed; each row array stores its values in this order: id, bucket name,
         * bucket id, file path.
         */
        static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA};
        /**
         * Static so a test can fill it before the provider is registered; shared across tests, so
         * it is cleared first.
         */
        static final ArrayList<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A null projection means all columns, as in a real provider.
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] r : rows) {
                // The selection string is ignored; any selection args filter rows on args[0]
                // against the bucket id at index 2.
                if (args != null && !args[0].equals(r[2])) continue;
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Maps each requested column to its place in COLUMNS; a column not listed
                    // gives index -1 and throws.
                    values[i] = r[java.util.Arrays.asList(COLUMNS).indexOf(columns[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Only query is exercised; the remaining methods are no-ops.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addOpensGalleryAlbumsAndLockHidesTickedVideos() throws Exception {
        File camera = new File(root, "DCIM/Camera");
        // v1 is newer (2000 vs 1000 ms), and the test's asserts show it as the picker grid's first
        // cell.
        File v1 = file(camera, "v1.mp4", 10, 2000L);
        File v2 = file(camera, "v2.mp4", 10, 1000L);
        FakeMediaStore.rows.clear();
        FakeMediaStore.rows.add(new Object[]{1L, "Camera", "b1", v1.getAbsolutePath()});
        FakeMediaStore.rows.add(new Object[]{2L, "Camera", "b1", v2.getAbsolutePath()});
        // Registers the fake under the "media" authority used by MediaStore, so the screens' video
        // queries reach it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        File clips = new File(videos, "Clips");
        clips.mkdirs();
        VideosHiddenActivity hidden = openHidden(clips, 0);

        shadowOf(hidden).clickMenuItem(R.id.menuImagesVideosActivityAdd);
        // The picker is started for a result; its intent is reused to build the picker here.
        Intent add = shadowOf(hidden).getNextStartedActivityForResult().intent;
        assertEquals(VideoAlbumsActivity.class.getName(), add.getComponent().getClassName());
        VideoAlbumsActivity albums = Robolectric.buildActivity(VideoAlbumsActivity.class, add).setup().get();
        assertEquals("Video Albums", albums.toolbar.getTitle().toString());
        // Albums load asynchronously, so the list has no adapter until loading finishes.
        waitFor(() -> albums.albumList.getAdapter() != null);
        View album = row(albums.albumList, 0);
        assertEquals("Camera", ((TextView) album.findViewById(R.id.tvAlbumsRawFolderName)).getText().toString());
        // The count is the number of rows in the Camera bucket.
        assertEquals("2 video(s)", ((TextView) album.findViewById(R.id.tvAlbumsRawCount)).getText().toString());
        album.performClick();
        assertEquals(2, albums.videoGrid.getAdapter().getItemCount());

        // A tap that lands after select-all refreshed the grid but before its next layout does nothing.
        View thumb = row(albums.videoGrid, 0).findViewById(R.id.ivAlbumGridActivityVideoRawThumb);
        albums.findViewById(R.id.ivCustomGallerSelect).performClick();
        thumb.performClick();
        // The stale cell's tap was ignored, so select-all's 2 of 2 stands.
        assertEquals("2/2", albums.toolbar.getTitle().toString());
        // The second press clears every selection, so tapping fresh row 0 leaves only v1 ticked.
        albums.findViewById(R.id.ivCustomGallerSelect).performClick();
        row(albums.videoGrid, 0).findViewById(R.id.ivAlbumGridActivityVideoRawThumb).performClick();
        assertEquals("1/2", albums.toolbar.getTitle().toString());
        // Locking moves only ticked videos: v1 becomes Clips/v1.mp4.lock and leaves the camera
        // folder, while v2 stays.
        albums.findViewById(R.id.ivCustomGallerLock).performClick();
        waitFor(albums::isFinishing);
        assertTrue(new File(clips, "v1.mp4.lock").exists());
        assertFalse(v1.exists());
        assertTrue(v2.exists());

        // Robolectric does not deliver results between activities, so RESULT_OK is fed back by
        // hand and the grid reloads to one item.
        shadowOf(hidden).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> hidden.adapter.getItemCount() == 1);
    }

    // ---- 3. the hidden grid ----

    @Test
    public void gridSelectsAndUnhidesSoFilesLeaveVaultAndGrid() throws Exception {
        File clips = clips();
        VideosHiddenActivity a = openHidden(clips, 3);
        // The toolbar title is the folder's name.
        assertEquals("Clips", a.toolbar.getTitle().toString());

        // A long press enters selection mode with that video selected and shows the selection bar.
        thumb(a, 0).performLongClick();
        assertEquals("1/3", a.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, a.selectionBar.getVisibility());
        // The select button toggles between all and none: 3/3, then 0/3.
        a.findViewById(R.id.ivMenuPhotoVideoSelect).performClick();
        assertEquals("3/3", a.toolbar.getTitle().toString());
        a.findViewById(R.id.ivMenuPhotoVideoSelect).performClick();
        assertEquals("0/3", a.toolbar.getTitle().toString());
        // In selection mode a tap toggles the video, so a and b make 2/3.
        thumb(a, 0).performClick();
        thumb(a, 1).performClick();
        assertEquals("2/3", a.toolbar.getTitle().toString());

        // b's file went missing behind the app's back: the fallback path must drop it from the grid too.
        new File(clips, "b.mp4.lock").delete();
        a.findViewById(R.id.ivMenuPhotoVideoUnlock).performClick();
        positive(dialog());
        // Unhide goes to the storage root plus the folder name; b is dropped although it had no
        // file, leaving only c.
        waitFor(() -> a.adapter.getItemCount() == 1);
        assertTrue(new File(root, "Clips/a.mp4").exists());
        assertFalse(new File(clips, "a.mp4.lock").exists());
        assertEquals(new File(clips, "c.mp4.lock").getAbsolutePath(), a.adapter.items.get(0).getPath());
        // Selection mode ends once the action completes.
        assertEquals(View.GONE, a.selectionBar.getVisibility());
    }

    @Test
    public void gridDeletesAndMovesToAnotherHiddenFolder() throws Exception {
        File clips = clips();
        VideosHiddenActivity a = openHidden(clips, 3);

        // Selects a, the newest, and deletes it after confirmation.
        thumb(a, 0).performLongClick();
        a.findViewById(R.id.ivMenuPhotoVideoDelete).performClick();
        positive(dialog());
        waitFor(() -> a.adapter.getItemCount() == 2);
        assertFalse(new File(clips, "a.mp4.lock").exists());

        // With a gone, b is at position 0; the move dialog's index 1 is Other.
        thumb(a, 0).performLongClick();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityMove);
        AlertDialog move = dialog();
        pick(move, 1);
        positive(move);
        waitFor(() -> a.adapter.getItemCount() == 1);
        assertTrue(new File(videos, "Other/b.mp4.lock").exists());
        assertFalse(new File(clips, "b.mp4.lock").exists());
    }

    @Test
    public void shareTakesOneToTenFilesUnlockedUntilTheScreenCloses() throws Exception {
        File clips = new File(videos, "Clips");
        // Times 1000 to 11000 ms make 10.mp4.lock the newest, at position 0.
        for (int i = 0; i < 11; i++) file(clips, i + ".mp4.lock", 10, 1000L * (i + 1));
        VideosHiddenActivity a = openHidden(clips, 11);

        thumb(a, 0).performLongClick();
        // Select-all picks 11 files, one over the limit, so sharing is refused and nothing starts.
        a.findViewById(R.id.ivMenuPhotoVideoSelect).performClick();
        a.findViewById(R.id.ivMenuPhotoVideoShare).performClick();
        assertEquals("Maximum 10 files limit for share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Pressing select again clears everything, and tapping position 0 selects only
        // 10.mp4.lock.
        a.findViewById(R.id.ivMenuPhotoVideoSelect).performClick();
        thumb(a, 0).performClick();
        a.findViewById(R.id.ivMenuPhotoVideoShare).performClick();
        // The send intent is wrapped in a chooser; the inner intent is its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The shared file is unlocked in place as 10.mp4 so other apps can read it.
        assertTrue(new File(clips, "10.mp4").exists());

        // Tearing the grid down locks the shared file again.
        hiddenScreen.pause().stop().destroy();
        assertTrue(new File(clips, "10.mp4.lock").exists());
    }

    // ---- 4. playing ----

    static void setPlayer(int value) {
        // As these tests use it, 0 picks the built-in player, 1 an external one and 2 asks each
        // time.
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).putInt(PrefStore.KEY_VIDEOPLAYER, value);
    }

    @Test
    public void builtInPlayerPlaysTheTappedVideoStepsRotatesAndGoesBack() throws Exception {
        setPlayer(0);
        File clips = clips();
        VideosHiddenActivity a = openHidden(clips, 3);
        thumb(a, 1).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the tapped position, here 1 for b.
        assertEquals(1, play.getIntExtra("position", -1));

        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class, play).setup();
        VideoViewActivity p = player.get();
        // Back cannot close the loading dialog, so the overlay is not tapped before the player exists.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // The video path is set asynchronously after the loading dialog.
        waitFor(() -> shadowOf(p.videoView).getVideoPath() != null);
        assertEquals(new File(clips, "b.mp4.lock").getAbsolutePath(), shadowOf(p.videoView).getVideoPath());
        // The platform anchors the controller once the player is prepared; Robolectric's VideoView has no player.
        MediaController controller = p.mediaController;
        controller.setAnchorView(p.videoView);
        // MediaController's previous and next buttons use framework ids, looked up by name in the
        // system resources.
        Resources sys = Resources.getSystem();
        // Next from b plays c.
        controller.findViewById(sys.getIdentifier("next", "id", "android")).performClick();
        assertEquals(new File(clips, "c.mp4.lock").getAbsolutePath(), shadowOf(p.videoView).getVideoPath());
        controller.findViewById(sys.getIdentifier("prev", "id", "android")).performClick();
        // Two steps back from c reach a.
        controller.findViewById(sys.getIdentifier("prev", "id", "android")).performClick();
        assertEquals(new File(clips, "a.mp4.lock").getAbsolutePath(), shadowOf(p.videoView).getVideoPath());

        // The device turns once landscape is asked for; the same screen goes on with the same video.
        p.findViewById(R.id.ivVideoRotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric recreates an activity on a configuration change unless it declares it
        // handles the change, so the same instance shows the player handles rotation itself.
        player.configurationChange();
        assertSame(p, player.get());
        p.findViewById(R.id.ivVideoRotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        assertEquals(new File(clips, "a.mp4.lock").getAbsolutePath(), shadowOf(p.videoView).getVideoPath());
        // Completion plays the next video: from a it moves on to b.
        shadowOf(p.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(new File(clips, "b.mp4.lock").getAbsolutePath(), shadowOf(p.videoView).getVideoPath());
        p.findViewById(R.id.ivVideoBack).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void externalPlayerGetsTheFileAndFallsBackToTheBuiltInOne() throws Exception {
        setPlayer(1);
        File clips = clips();
        VideosHiddenActivity a = openHidden(clips, 3);
        thumb(a, 0).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(Uri.fromFile(new File(clips, "a.mp4.lock")), view.getData());

        // With activity checking on, starting an intent nothing resolves throws, which drives the
        // fallback: a toast and the built-in player at the same position.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        thumb(a, 0).performClick();
        assertEquals("No External player found", ShadowToast.getTextOfLatestToast());
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("position", -1));
    }

    @Test
    public void playUsingChooserRemembersTheChoice() throws Exception {
        setPlayer(2);
        File clips = clips();
        VideosHiddenActivity a = openHidden(clips, 3);
        thumb(a, 2).performClick();
        AlertDialog chooser = dialog();
        // Ticking the checkbox before choosing stores the choice, so the preference changes from 2
        // to 1.
        find(chooser.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        pick(chooser, 1);
        assertEquals(1, PrefStore.getInstance(a).getInt(PrefStore.KEY_VIDEOPLAYER, 2));
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());

        thumb(a, 2).performClick();
        // The next tap shows no new dialog and goes straight to the external player.
        assertSame(chooser, ShadowDialog.getLatestDialog());
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }
}
