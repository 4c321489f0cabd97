/*
 * Tests of the image vault, run against real files under the emulated external storage. Hidden
 * images are name.lock files in folders under the Images directory set in setUp. Each test builds
 * activities, taps views and presses dialog buttons, then checks both the files on disk and the
 * screen state. MediaRows answers the gallery's image queries from a static list. The helpers idle
 * the main looper and force RecyclerView layout so that cells exist, and waitFor polls while
 * background work finishes.
 */
package com.rallaria.audiomanager.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gallery.HiddenMediaItem;
import app.media.AdManager;
import app.media.PrefStore;
import transformers.CubePageTransformer;

/**
 * The image vault as a user goes through it: folders, hiding from the gallery, the hidden grid and
 * the full-screen viewer, on real files under the emulated external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageVaultTest {
    /**
     * Only paths. setUp creates none of them, so each test makes the folders it needs through make
     * or mkdirs.
     */
    File root, images, trips;

    /** MediaStore's image rows, which Robolectric lacks: {_id, bucket name, bucket id, _data}. */
    public static class MediaRows extends ContentProvider {
        /**
         * Every row array follows this column order, and query maps each requested column to its
         * index in this list.
         */
        static final List<String> COLUMNS = Arrays.asList("_id", "bucket_display_name", "bucket_id", "_data");
        /**
         * Static so a test can fill it before Robolectric creates the provider. It keeps its value
         * across tests unless it is reassigned.
         */
        static List<String[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection returns all four columns in COLUMNS order.
            String[] cols = projection == null ? COLUMNS.toArray(new String[0]) : projection;
            MatrixCursor cursor = new MatrixCursor(cols);
            for (String[] row : rows) {
                // Any selection args are taken as a bucket id matched against row[2], and the
                // selection text itself is ignored. With args {"77"}, only rows whose bucket id is
                // "77" come back.
                if (args != null && !args[0].equals(row[2])) continue;
                Object[] values = new Object[cols.length];
                // A requested column that is missing from COLUMNS gives indexOf -1, and the array
                // read then throws ArrayIndexOutOfBoundsException.
                for (int i = 0; i < cols.length; i++) values[i] = row[COLUMNS.indexOf(cols[i])];
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Clears AppState so that no state from an earlier test reaches the screens built here.
        AppState.reset();
        root = Environment.getExternalStorageDirectory();
        // images is the vault root that the folder screen lists, and trips is one folder inside
        // it.
        images = new File(root, ".AudioManagerMizz/Android/.sv/.data/.files/Images");
        trips = new File(images, "Trips");
    }

    private static File make(File dir, String name, long time) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        // The file's own name is written as its content, so every file is non-empty.
        Files.write(f.toPath(), name.getBytes());
        // Set after the write, because writing would overwrite the time. The tests use this time
        // to order the files, and a larger value counts as newer.
        f.setLastModified(time);
        return f;
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds in all. Each round drains
     * main-looper work, so results posted from background threads arrive before the check.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private static View cell(RecyclerView rv, int position, int id) {
        // Idling first lets pending adapter updates land before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView binds no view holders until it is measured and laid out, so this 480 by 800
        // pass forces binding. A position that does not fit on screen has no holder, and the call
        // then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static AlertDialog dialog() {
        // The latest shown dialog, so press and the field lookups always act on whichever dialog
        // opened last.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Dialog buttons act through a message to the main looper. */
    private static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity a) {
        return ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private ActivityController<ImageHiddenActivity> grid(File folder) throws InterruptedException {
        // The folder goes in the folderPath extra, the same extra the folders screen sends when a
        // folder is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageHiddenActivity.class)
                .putExtra("folderPath", folder.getAbsolutePath());
        ActivityController<ImageHiddenActivity> c = Robolectric.buildActivity(ImageHiddenActivity.class, intent).setup();
        // Returns only once albumAdapter is non-null, so callers can read items and cells right
        // away.
        waitFor(() -> c.get().albumAdapter != null);
        return c;
    }

    private void select(ImageHiddenActivity g, int longPressed, int... tapped) {
        // The long press starts the selection and later plain taps add to it. For example,
        // select(g, 0, 2) selects positions 0 and 2.
        cell(g.recyclerView, longPressed, R.id.ivPhotosHiddenGridAlbumsRawThumb).performLongClick();
        for (int t : tapped) cell(g.recyclerView, t, R.id.ivPhotosHiddenGridAlbumsRawThumb).performClick();
    }

    /** Opens the viewer the way the grid's tap does, and waits for its pages. */
    private FullScreenImageActivity viewer(ImageHiddenActivity g, int position) throws InterruptedException {
        cell(g.recyclerView, position, R.id.ivPhotosHiddenGridAlbumsRawThumb).performClick();
        // The grid starts the viewer for a result, but Robolectric does not launch it, so the
        // intent is taken and built here by hand.
        Intent open = shadowOf(g).getNextStartedActivityForResult().intent;
        FullScreenImageActivity v = Robolectric.buildActivity(FullScreenImageActivity.class, open).setup().get();
        waitFor(() -> ((ViewPager) v.findViewById(R.id.viewpagerImageSlide)).getAdapter() != null);
        return v;
    }

    @Test
    public void foldersScreenListsCreatesAndOpensFolders() throws Exception {
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean(PrefStore.KEY_FIRST_TIME, true);
        ActivityController<ImageFoldersActivity> c = Robolectric.buildActivity(ImageFoldersActivity.class).setup();
        ImageFoldersActivity a = c.get();
        // No folders exist yet, so the empty text shows.
        assertEquals(View.VISIBLE, a.emptyText.getVisibility());

        shadowOf(a).clickMenuItem(R.id.menuFoldersAdd);
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("Trips");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(trips.isDirectory());
        make(trips, "a.jpg.lock", 1000);
        // Pausing and resuming makes the screen list again and pick up the file written straight
        // to disk. The label then reads "Trips • 1": the folder name and one file.
        c.pause().resume();
        assertEquals(View.GONE, a.emptyText.getVisibility());
        assertEquals("Trips \u2022 1", ((TextView) cell(a.recyclerView, 0, R.id.tvPhotoVideoFoldersRawFoldeName)).getText().toString());

        cell(a.recyclerView, 0, R.id.ivPhotoVideoFoldersRawThumb).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageHiddenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(trips.getAbsolutePath(), open.getStringExtra("folderPath"));
    }

    @Test
    public void fakePasscodeShowsTheDecoyFoldersAndANameTakenIsRefused() throws Exception {
        // In fake mode the listing comes from FakeImages, which sits beside Images. So Real stays
        // hidden, Decoy shows with a count of 0, and adding Decoy again is refused.
        AdManager.fakeMode = true;
        new File(images, "Real").mkdirs();
        new File(images.getParentFile(), "FakeImages/Decoy").mkdirs();
        ImageFoldersActivity a = Robolectric.buildActivity(ImageFoldersActivity.class).setup().get();
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        assertEquals("Decoy \u2022 0", ((TextView) cell(a.recyclerView, 0, R.id.tvPhotoVideoFoldersRawFoldeName)).getText().toString());

        shadowOf(a).clickMenuItem(R.id.menuFoldersAdd);
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("Decoy");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("folder already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockMovesTickedGalleryImagesIntoTheFolderNewestFirst() throws Exception {
        File camera = new File(root, "DCIM/Camera");
        // b, at 3,000,000 ms, is newer than a, at 2,000,000, and both are newer than old.jpg.lock,
        // at 1,000,000.
        File b = make(camera, "b.jpg", 3_000_000);
        File a = make(camera, "a.jpg", 2_000_000);
        make(trips, "old.jpg.lock", 1_000_000);
        // Both rows sit in bucket 77, so the albums screen shows them as one album of two images,
        // b first.
        MediaRows.rows = Arrays.asList(new String[]{"2", "Camera", "77", b.getPath()}, new String[]{"1", "Camera", "77", a.getPath()});
        Robolectric.buildContentProvider(MediaRows.class).create("media");
        ImageHiddenActivity g = grid(trips).get();

        shadowOf(g).clickMenuItem(R.id.menuImagesVideosActivityAdd);
        Intent add = shadowOf(g).getNextStartedActivityForResult().intent;
        ImageAlbumsActivity albums = Robolectric.buildActivity(ImageAlbumsActivity.class, add).setup().get();
        waitFor(() -> albums.albumAdapter != null);
        assertEquals("2 image(s)", ((TextView) cell(albums.albumRecycler, 0, R.id.tvAlbumsRawCount)).getText().toString());
        cell(albums.albumRecycler, 0, R.id.rlAlbumsRaw).performClick();
        // Tapping cell 0 ticks b, and the title counts selected over total, 1/2.
        cell(albums.imageRecycler, 0, R.id.ivAlbumGridPhotoRawThumb).performClick();
        assertEquals("1/2", title(albums));
        assertEquals(View.VISIBLE, cell(albums.imageRecycler, 0, R.id.ivAlbumGridPhotoRawTick).getVisibility());
        // Lock moves only the ticked image: b goes into trips as b.jpg.lock and leaves the camera
        // folder, while a stays.
        albums.findViewById(R.id.ivCustomGallerLock).performClick();
        waitFor(albums::isFinishing);
        assertTrue(new File(trips, "b.jpg.lock").exists());
        assertFalse(b.exists());
        assertTrue(a.exists());

        // Returning RESULT_CANCELED still makes the grid reload. b.jpg.lock, at 3,000,000 ms, then
        // sorts above old.jpg.lock and sits at index 0.
        shadowOf(g).receiveResult(add, Activity.RESULT_CANCELED, null);
        waitFor(() -> g.albumAdapter.items.size() == 2);
        assertEquals(new File(trips, "b.jpg.lock").getPath(), ((HiddenMediaItem) g.albumAdapter.items.get(0)).getPath());
    }

    @Test
    public void gridSelectionUnhidesToTheFolderChosen() throws Exception {
        make(trips, "a.jpg.lock", 1000);
        make(trips, "b.jpg.lock", 2000);
        // Newest first, the grid order is c, b, a. So select(g, 0, 2) picks c and a, and the title
        // reads 2/3.
        make(trips, "c.jpg.lock", 3000);
        ImageHiddenActivity g = grid(trips).get();
        assertEquals("Trips", title(g));
        select(g, 0, 2);
        assertEquals(View.VISIBLE, g.menuLayout.getVisibility());
        assertEquals("2/3", title(g));

        g.findViewById(R.id.ivMenuPhotoVideoUnlock).performClick();
        AlertDialog unhide = dialog();
        EditText path = unhide.findViewById(R.id.edtEdittextDialogFolderPath);
        // The default unhide target is a folder named after the vault folder, directly under the
        // storage root.
        assertEquals(new File(root, "Trips").getPath(), path.getText().toString());
        File out = new File(root, "Pictures");
        out.mkdirs();
        unhide.findViewById(R.id.ivSelectFolder).performClick();
        RecyclerView dirs = dialog().findViewById(R.id.rvLayoutDirChooser);
        // Pictures is the folder the test created, and in the chooser it sits at position 1.
        assertEquals("Pictures", ((TextView) cell(dirs, 1, R.id.tvRawDirChooser)).getText().toString());
        cell(dirs, 1, R.id.llRawDirChooser).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(out.getPath(), path.getText().toString());
        // After the chooser closes, the unhide dialog shows the chosen path. Its own confirm
        // button is clicked directly, and waitFor then drains the looper.
        unhide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> g.albumAdapter.items.size() == 1);
        // c and a come out with .lock removed. b stays locked, and the selection menu closes.
        assertTrue(new File(out, "c.jpg").exists());
        assertTrue(new File(out, "a.jpg").exists());
        assertFalse(new File(trips, "c.jpg.lock").exists());
        assertTrue(new File(trips, "b.jpg.lock").exists());
        assertEquals(View.GONE, g.menuLayout.getVisibility());
    }

    @Test
    public void deleteHappensOnlyAfterConfirming() throws Exception {
        File a = make(trips, "a.jpg.lock", 1000);
        ImageHiddenActivity g = grid(trips).get();
        select(g, 0);
        g.findViewById(R.id.ivMenuPhotoVideoDelete).performClick();
        // Cancelling first proves the file survives until the delete is confirmed.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.exists());

        g.findViewById(R.id.ivMenuPhotoVideoDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> g.albumAdapter.items.isEmpty());
        assertFalse(a.exists());
        assertEquals(View.VISIBLE, g.emptyText.getVisibility());
    }

    @Test
    public void moveToAFolderHoldingTheSameNameNumbersTheFile() throws Exception {
        make(trips, "x.jpg.lock", 1000);
        File work = new File(images, "Work");
        make(work, "x.jpg.lock", 500);
        ImageHiddenActivity g = grid(trips).get();
        select(g, 0);
        shadowOf(g).clickMenuItem(R.id.menuImagesVideosActivityMove);
        // Picks the list entry at position 1, which is Work here.
        dialog().getListView().performItemClick(null, 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> g.albumAdapter.items.isEmpty());
        assertTrue(new File(work, "x.jpg.lock").exists());
        // On a name clash the moved file gets a "1" prefix, so x.jpg.lock lands as 1x.jpg.lock and
        // the existing file is kept.
        assertTrue(new File(work, "1x.jpg.lock").exists());
        assertEquals(0, trips.list().length);
    }

    @Test
    public void shareTakesOneToTenFilesUnlockedUntilTheScreenCloses() throws Exception {
        // p0 to p10 get times 1000 to 1010, so p10 is newest at position 0 and p0 is at position
        // 10.
        for (int i = 0; i < 11; i++) make(trips, "p" + i + ".jpg.lock", 1000 + i);
        ActivityController<ImageHiddenActivity> c = grid(trips);
        ImageHiddenActivity g = c.get();
        select(g, 0);
        g.findViewById(R.id.ivMenuPhotoVideoSelect).performClick();
        // The select button picks all eleven.
        assertEquals("11/11", title(g));
        g.findViewById(R.id.ivMenuPhotoVideoShare).performClick();
        assertEquals("Maximum 10 files limit for share", ShadowToast.getTextOfLatestToast());
        // With more than ten selected, share shows the toast and starts nothing.
        assertNull(shadowOf(g).getNextStartedActivity());

        // Tapping position 0 drops p10 and leaves ten. Those ten are unlocked to plain names for
        // the share, so p0.jpg appears while p10 stays locked.
        cell(g.recyclerView, 0, R.id.ivPhotosHiddenGridAlbumsRawThumb).performClick();
        g.findViewById(R.id.ivMenuPhotoVideoShare).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, which holds the ten file uris.
        Intent send = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(10, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(new File(trips, "p0.jpg").exists());
        assertTrue(new File(trips, "p10.jpg.lock").exists());

        g.findViewById(R.id.ivMenuPhotoVideoSelect).performClick();
        // Two more taps on select leave nothing selected, so share refuses with a toast.
        g.findViewById(R.id.ivMenuPhotoVideoSelect).performClick();
        g.findViewById(R.id.ivMenuPhotoVideoShare).performClick();
        assertEquals("Select image first", ShadowToast.getTextOfLatestToast());

        // Destroying the grid relocks the shared files: p0.jpg becomes p0.jpg.lock again.
        c.pause().stop().destroy();
        assertTrue(new File(trips, "p0.jpg.lock").exists());
        assertFalse(new File(trips, "p0.jpg").exists());
    }

    @Test
    public void gridTapOpensTheViewerThereWhichRotatesAndHidesItsBars() throws Exception {
        make(trips, "a.jpg.lock", 1000);
        make(trips, "b.jpg.lock", 2000);
        make(trips, "c.jpg.lock", 3000);
        // Position 1 in newest-first order is b. The pager opens there, and the title shows the
        // name without .lock.
        FullScreenImageActivity v = viewer(grid(trips).get(), 1);
        ViewPager pager = v.findViewById(R.id.viewpagerImageSlide);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("b.jpg", title(v));

        v.findViewById(R.id.ivMenuImagePreviewRotate).performClick();
        View turned = null;
        // Rotate turns only the current image by 90 degrees. ViewPager also keeps neighbour pages
        // as children, so the children are searched for the turned one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            if (image.getRotation() == 90f) turned = image;
        }
        turned.performClick();
        assertEquals(View.GONE, v.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.llMenuImagePreviewActivity).getVisibility());
        // Back first brings the bars back instead of closing the viewer.
        v.onBackPressed();
        assertEquals(View.VISIBLE, v.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void viewerUnhideTakesTheImageOutOfTheVault() throws Exception {
        make(trips, "a.jpg.lock", 1000);
        File b = make(trips, "b.jpg.lock", 2000);
        // Position 0 is b, the newer file. Unhide writes it to Trips under the storage root and
        // drops it from the pager.
        FullScreenImageActivity v = viewer(grid(trips).get(), 0);
        v.findViewById(R.id.ivMenuImagePreviewUnlock).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(root, "Trips/b.jpg").exists());
        assertFalse(b.exists());
        assertEquals(1, ((ViewPager) v.findViewById(R.id.viewpagerImageSlide)).getAdapter().getCount());
    }

    @Test
    public void viewerSharesUnlockedUntilCloseAndDeletesAfterConfirming() throws Exception {
        File a = make(trips, "a.jpg.lock", 1000);
        File b = make(trips, "b.jpg.lock", 2000);
        FullScreenImageActivity v = viewer(grid(trips).get(), 0);
        v.findViewById(R.id.ivMenuImagePreviewShare).performClick();
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing unlocks b to b.jpg, and the send uri points at that file.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/b.jpg"));
        assertTrue(new File(trips, "b.jpg").exists());

        v.findViewById(R.id.ivMenuImagePreviewDelete).performClick();
        // Delete asks first. Once confirmed, both the locked and unlocked copies of b are gone,
        // while a and its page remain.
        assertTrue(b.exists());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(b.exists());
        assertFalse(new File(trips, "b.jpg").exists());
        assertTrue(a.exists());
        assertEquals(1, ((ViewPager) v.findViewById(R.id.viewpagerImageSlide)).getAdapter().getCount());
    }

    @Test
    public void slideshowTakesItsAnimationAndSpeedFromSettings() throws Exception {
        PrefStore prefs = PrefStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putInt(PrefStore.SLIDESHOW_ANIMATION, 4);
        // The assertions below require animation 4 to select CubePageTransformer, and duration 1
        // to turn pages every four seconds: not yet at 3.9 s, but by 4.1 s.
        prefs.putInt(PrefStore.SLIDESHOW_DURATION, 1);
        // The times 3000, 2999 and 2998 put 0.jpg first, 1.jpg second and 2.jpg third.
        for (int i = 0; i < 3; i++) make(trips, i + ".jpg.lock", 3000 - i);
        FullScreenImageActivity v = viewer(grid(trips).get(), 0);
        ViewPager pager = v.findViewById(R.id.viewpagerImageSlide);

        shadowOf(v).clickMenuItem(R.id.menuActivityImagePreviewSlide);
        assertEquals("start", ShadowToast.getTextOfLatestToast());
        // mPageTransformer is private in ViewPager, so it is read by reflection.
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        assertTrue(transformer.get(pager) instanceof CubePageTransformer);
        assertEquals(View.GONE, v.findViewById(R.id.toolbar).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pager.getCurrentItem());
        // By 12.1 s the slideshow has reached the last page, ended, and brought the toolbar back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, v.findViewById(R.id.toolbar).getVisibility());
    }
}
