/*
 * Runs the audio vault screens under Robolectric against real files on the emulated external
 * storage. Hidden audio lives in subfolders of a fixed tree below that root; a locked song is its
 * file name with ".lock" appended, and unhiding strips the suffix and moves the file to a folder
 * of the same name directly under the root. Device music comes from FakeMediaStore, whose rows
 * each test fills. setUp clears the app's static state and those rows before every test, and the
 * helpers at the end idle the main looper, wait out worker threads and lay screens out so list
 * rows exist.
 */
package com.rallaria.audiomanager.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.AppState;
import com.rallaria.audiomanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.media.AdManager;
import f3.TimeFormat;

/**
 * The audio vault as the app runs it: the folder screen, hiding music from the device list, and the
 * hidden list with its player and batch actions.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVaultTest {
    /**
     * The emulated external storage root; unhidden files land under it.
     */
    File storage;
    /**
     * The vault's audio tree; each subfolder is one hidden folder.
     */
    File audios;
    /**
     * Kept so a test can drive the hidden screen's lifecycle after opening it, as the sharing test
     * does when it destroys the screen.
     */
    ActivityController<AudioHiddenActivity> hiddenScreen;

    /** MediaStore's music table: TITLE, DATA, SIZE, ALBUM rows. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees the rows a test added; cleared
         * in setUp.
         */
        static final ArrayList<Object[]> rows = new ArrayList<>();

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows are matched to the caller's projection by position only, so they fit only while
            // the screen asks for its columns in the order the class comment gives.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection, arguments and sort order are ignored: every query returns every row.
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Without this, a PrefStore, the ad flags or a folder path left by an earlier test would
        // carry into this one.
        AppState.reset();
        FakeMediaStore.rows.clear();
        storage = Environment.getExternalStorageDirectory();
        // The hidden audio root the vault screens use; expected paths in the tests are built from
        // it.
        audios = new File(storage, ".AudioManagerMizz/Android/.sv/.data/.files/Audios");
    }

    @Test
    public void folderScreenCreatesAFolderAndOpensIt() {
        AudioFoldersActivity folders = Robolectric.buildActivity(AudioFoldersActivity.class).setup().get();
        // The add item opens a dialog asking for the folder's name.
        shadowOf(folders).clickMenuItem(R.id.menuFoldersAdd);
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edtEdittextDialog)).setText("Music");
        // ok idles the looper, so the folder exists before the checks below.
        ok(dialog);

        assertTrue(new File(audios, "Music").isDirectory());
        RecyclerView.ViewHolder row = row(folders, R.id.rvPhotoVideoMainActivity, 0);
        // The row label is the folder name, a bullet and its file count, which is 0 for a new
        // folder.
        assertEquals("Music \u2022 0", text(row.itemView, R.id.tvPhotoVideoFoldersRawFoldeName));
        assertEquals(View.GONE, folders.findViewById(R.id.tvPhotoVideoFoldersEmptyText).getVisibility());

        // Tapping the thumbnail opens the folder, passing its absolute path in the "folderPath"
        // extra.
        row.itemView.findViewById(R.id.ivPhotoVideoFoldersRawThumb).performClick();
        Intent next = shadowOf(folders).getNextStartedActivity();
        assertEquals(AudioHiddenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(audios, "Music").getAbsolutePath(), next.getStringExtra("folderPath"));
    }

    @Test
    public void unhidingAFolderMovesItsFilesOutWithoutLock() throws IOException {
        // A locked song: its stored name is the real name plus ".lock".
        file(new File(audios, "Music"), "song.mp3.lock");
        AudioFoldersActivity folders = Robolectric.buildActivity(AudioFoldersActivity.class).setup().get();
        // A long press on the thumbnail brings up the folder's options list.
        row(folders, R.id.rvPhotoVideoMainActivity, 0).itemView.findViewById(R.id.ivPhotoVideoFoldersRawThumb).performLongClick();
        AlertDialog options = latestDialog();
        // Item 1 of the options is the one that leads to the unhide dialog.
        options.getListView().performItemClick(null, 1, 1);
        ok(options);
        AlertDialog unhide = latestDialog();
        // The unhide dialog proposes a folder of the same name directly under the storage root.
        assertEquals(new File(storage, "Music").getPath(), text(unhide.getWindow().getDecorView(), R.id.edtEdittextDialogFolderPath));
        ok(unhide);

        // The file comes back without ".lock", the hidden folder is gone, and the folder list
        // shows its empty text.
        assertTrue(new File(storage, "Music/song.mp3").isFile());
        assertFalse(new File(audios, "Music").exists());
        assertEquals(0, ((RecyclerView) folders.findViewById(R.id.rvPhotoVideoMainActivity)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, folders.findViewById(R.id.tvPhotoVideoFoldersEmptyText).getVisibility());
    }

    @Test
    public void addingMusicLocksTheTickedFileIntoTheFolder() throws IOException {
        File alpha = file(new File(storage, "Music"), "Alpha.mp3");
        File beta = file(new File(storage, "Music"), "beta.mp3");
        // Both files are 2048 bytes, which the list shows as "2 KB".
        FakeMediaStore.rows.add(new Object[]{"Alpha", alpha.getPath(), 2048L, "First"});
        FakeMediaStore.rows.add(new Object[]{"beta", beta.getPath(), 2048L, "Second"});
        // Registers the fake under the "media" authority, the one MediaStore's content URIs use.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        File folder = new File(audios, "Hidden");
        folder.mkdirs();
        AudioHiddenActivity hidden = openHidden(folder);
        // The add item starts the device music list; its intent is kept so the list can be built
        // from it and its result sent back later.
        shadowOf(hidden).clickMenuItem(R.id.menuImagesVideosActivityAdd);
        Intent add = shadowOf(hidden).getNextStartedActivity();

        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class, add).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvAudioList);
        // The list loads on a worker thread, so its adapter only appears after waiting.
        waitUntil(() -> rv.getAdapter() != null);
        // The row shows the file name with its extension, the size in KB and the album.
        View first = row(list, R.id.rvAudioList, 0).itemView;
        assertEquals("Alpha.mp3", text(first, R.id.tvAudioName));
        assertEquals("2 KB", text(first, R.id.tvAudioSize));
        assertEquals("First", text(first, R.id.tvAudioAlbum));

        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolBarAudioList)).getMenu()
                .findItem(R.id.menuAudioListActivitySearch).getActionView();
        // The filter ignores case: "BET" leaves only beta.mp3, and an empty query brings back both
        // rows.
        search.setQuery("BET", true);
        assertEquals(1, rv.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Filtering again before ticking, so the tap lands on beta, now row 0 of the filtered
        // list.
        search.setQuery("BET", true);
        assertEquals(1, rv.getAdapter().getItemCount());
        row(list, R.id.rvAudioList, 0).itemView.performClick();
        // The title is ticked songs over songs shown: 1 of the 1 the filter leaves.
        assertEquals("1/1", ((Toolbar) list.findViewById(R.id.toolBarAudioList)).getTitle().toString());
        // The lock icon moves the ticked files on a worker thread and then finishes the list.
        list.findViewById(R.id.ivAudioListMenuLock).performClick();
        waitUntil(list::isFinishing);

        // Only the ticked file moved, gaining ".lock"; Alpha stayed where it was.
        assertTrue(new File(folder, "beta.mp3.lock").isFile());
        assertFalse(beta.exists());
        assertTrue(alpha.exists());
        // Delivers the list's OK result by hand; after that the hidden screen lists the newly
        // locked song.
        shadowOf(hidden).receiveResult(add, Activity.RESULT_OK, null);
        waitUntil(() -> hidden.audioAdapter.getCount() == 1);
        assertEquals("beta.mp3", text(row(hidden, R.id.rvAudioHiddenActivity, 0).itemView, R.id.tvAudioName));
    }

    @Test
    public void lockingWithNothingTickedOnlyWarns() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Without the hidden screen's intent, the target folder is given through AdManager's
        // static path instead.
        AdManager.currentFolderPath = audios.getPath();
        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rvAudioList)).getAdapter() != null);
        list.findViewById(R.id.ivAudioListMenuLock).performClick();
        // Nothing is ticked, so the lock icon only shows a toast and the list stays open.
        assertEquals("Select Audio first", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
    }

    @Test
    public void tappingAHiddenSongPlaysTheFolderInOrder() throws IOException {
        File folder = new File(audios, "Songs");
        File b = file(folder, "b.mp3.lock");
        // Made second, yet it is row 0; rows show the name without ".lock" and keep its case.
        File a = file(folder, "A.Mp3.lock");
        // The fake player's durations, keyed by each locked file's path: A lasts 2000 ms, b 65000
        // ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        AudioHiddenActivity hidden = openHidden(folder);
        // The toolbar title is the folder's name.
        assertEquals("Songs", hidden.toolbar.getTitle().toString());
        assertEquals("A.Mp3", text(row(hidden, R.id.rvAudioHiddenActivity, 0).itemView, R.id.tvAudioName));
        assertEquals("b.mp3", text(row(hidden, R.id.rvAudioHiddenActivity, 1).itemView, R.id.tvAudioName));

        // Tapping a song shows the player bar, named without its extension.
        row(hidden, R.id.rvAudioHiddenActivity, 0).itemView.performClick();
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.llSongPlayView).getVisibility());
        assertEquals("A", text(hidden.findViewById(android.R.id.content), R.id.tvSongPlayViewName));
        // After 1050 ms of main-looper time A is about 1 s into its 2 s, so the total reads 0:02
        // and the position 0:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        assertEquals("0:02", text(hidden.findViewById(android.R.id.content), R.id.tvSongPlayTotal));
        assertEquals("0:01", text(hidden.findViewById(android.R.id.content), R.id.tvSongPlayCurr));
        int progress = ((SeekBar) hidden.findViewById(R.id.sbSongPlay)).getProgress();
        // 1000 ms of 2000 is 50 percent, as toProgress gives 25 for 30000 of 120000; the small
        // margin allows for a position read just past that.
        assertTrue(progress >= 50 && progress <= 55);

        // Another second carries A past its 2 s end, so playback goes on to b, the next row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("b", text(hidden.findViewById(android.R.id.content), R.id.tvSongPlayViewName));
        assertTrue(hidden.mediaPlayer.isPlaying());
        // Prev goes back to A.
        hidden.findViewById(R.id.ivSongPlayViewPrev).performClick();
        assertEquals("A", text(hidden.findViewById(android.R.id.content), R.id.tvSongPlayViewName));

        // Cancel hides the player bar and stops playback.
        hidden.findViewById(R.id.ivSongPlayViewCancel).performClick();
        assertEquals(View.GONE, hidden.findViewById(R.id.llSongPlayView).getVisibility());
        assertFalse(hidden.mediaPlayer.isPlaying());
    }

    @Test
    public void selectedSongsUnhideIntoTheChosenFolder() throws IOException {
        File folder = new File(audios, "Songs");
        file(folder, "a.mp3.lock");
        file(folder, "b.mp3.lock");
        AudioHiddenActivity hidden = openHidden(folder);
        // Edit switches the list into selection mode, where a tap ticks a row instead of playing
        // it.
        shadowOf(hidden).clickMenuItem(R.id.menuImagesVideosActivityEdit);
        row(hidden, R.id.rvAudioHiddenActivity, 1).itemView.performClick();
        // Ticked over total: 1 of 2.
        assertEquals("1/2", hidden.toolbar.getTitle().toString());
        // Unlock asks for confirmation, then restores b under the storage root without ".lock" and
        // leaves a locked.
        hidden.findViewById(R.id.ivMenuAudioUnlock).performClick();
        ok(latestDialog());
        waitUntil(() -> hidden.audioAdapter.getCount() == 1);

        assertTrue(new File(storage, "Songs/b.mp3").isFile());
        assertFalse(new File(folder, "b.mp3.lock").exists());
        assertTrue(new File(folder, "a.mp3.lock").exists());
    }

    @Test
    public void selectedSongsMoveToAnotherHiddenFolder() throws IOException {
        File folder = new File(audios, "Songs");
        new File(audios, "Other").mkdirs();
        file(folder, "a.mp3.lock");
        file(folder, "b.mp3.lock");
        AudioHiddenActivity hidden = openHidden(folder);
        shadowOf(hidden).clickMenuItem(R.id.menuImagesVideosActivityEdit);
        // Select ticks every row, giving 2/2.
        hidden.findViewById(R.id.ivMenuAudioSelect).performClick();
        assertEquals("2/2", hidden.toolbar.getTitle().toString());
        shadowOf(hidden).clickMenuItem(R.id.menuImagesVideosActivityMove);
        AlertDialog choose = latestDialog();
        // Item 0 of the move dialog is picked; Other is the only folder besides Songs, and both
        // files arrive there still locked.
        choose.getListView().performItemClick(null, 0, 0);
        ok(choose);
        waitUntil(() -> hidden.audioAdapter.getCount() == 0);

        assertTrue(new File(audios, "Other/a.mp3.lock").isFile());
        assertTrue(new File(audios, "Other/b.mp3.lock").isFile());
        // A folder emptied by the move shows its empty text.
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.tvAudioHiddenActivityEmptyText).getVisibility());
    }

    @Test
    public void sharingUnlocksTheFileUntilTheListCloses() throws IOException {
        File folder = new File(audios, "Songs");
        File locked = file(folder, "a.mp3.lock");
        AudioHiddenActivity hidden = openHidden(folder);
        shadowOf(hidden).clickMenuItem(R.id.menuImagesVideosActivityEdit);
        row(hidden, R.id.rvAudioHiddenActivity, 0).itemView.performClick();
        // Share goes out through a chooser whose inner intent is ACTION_SEND_MULTIPLE with one
        // stream per ticked song.
        hidden.findViewById(R.id.ivMenuAudioShare).performClick();

        Intent chooser = shadowOf(hidden).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // While the share is open, the song also exists under its name without ".lock".
        assertTrue(new File(folder, "a.mp3").isFile());
        // Destroying the hidden screen leaves the song under its locked name again.
        hiddenScreen.pause().stop().destroy();
        assertTrue(locked.isFile());
    }

    @Test
    public void deletingSelectedSongsRemovesTheFiles() throws IOException {
        File folder = new File(audios, "Songs");
        File a = file(folder, "a.mp3.lock");
        AudioHiddenActivity hidden = openHidden(folder);
        shadowOf(hidden).clickMenuItem(R.id.menuImagesVideosActivityEdit);
        // With nothing ticked, delete only warns.
        hidden.findViewById(R.id.ivMenuAudioDelete).performClick();
        assertEquals("Select Audio first", ShadowToast.getTextOfLatestToast());
        hidden.findViewById(R.id.ivMenuAudioSelect).performClick();
        hidden.findViewById(R.id.ivMenuAudioDelete).performClick();
        // Once all are ticked, delete asks to confirm and then removes the file from disk.
        ok(latestDialog());
        waitUntil(() -> hidden.audioAdapter.getCount() == 0);
        assertFalse(a.exists());
    }

    @Test
    public void timeFormatRules() {
        // formatTime drops part seconds, so 999 ms is 0:00, 65000 ms is 1:05, and 3725000 ms gains
        // an hours part as 1:02:05.
        assertEquals("0:00", TimeFormat.formatTime(999));
        assertEquals("1:05", TimeFormat.formatTime(65000));
        assertEquals("1:02:05", TimeFormat.formatTime(3725000));
        // toProgress is the percent of the total, 30000 of 120000 giving 25; a zero total gives 0
        // instead of dividing by zero, and toPosition maps 25 percent of 120000 back to 30000.
        assertEquals(25, TimeFormat.toProgress(30000, 120000));
        assertEquals(0, TimeFormat.toProgress(0, 0));
        assertEquals(30000, TimeFormat.toPosition(25, 120000));
    }

    private AudioHiddenActivity openHidden(File folder) {
        // The same extra the folder screen passes when a folder is tapped.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("folderPath", folder.getAbsolutePath());
        intent.setClassName("com.rallaria.audiomanager", AudioHiddenActivity.class.getName());
        hiddenScreen = Robolectric.buildActivity(AudioHiddenActivity.class, intent).setup();
        AudioHiddenActivity hidden = hiddenScreen.get();
        // The adapter is created only after the folder has loaded on a worker thread.
        waitUntil(() -> hidden.audioAdapter != null);
        return hidden;
    }

    private static File file(File folder, String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes, so every test file reads as 2 KB.
            out.write(new byte[2048]);
        }
        return file;
    }

    private static AlertDialog latestDialog() {
        // Idles first so a dialog posted by the last click has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's button runs its listener through the main looper. */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lays the screen out, so the list has its rows, and returns the row at position. */
    private static RecyclerView.ViewHolder row(Activity activity, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out,
        // so the layout above must come first.
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position);
    }

    /** The screens load and move files on worker threads and report on the main looper. */
    private static void waitUntil(BooleanSupplier done) {
        // At most 250 rounds of 20 ms, about 5 s; each round idles the main looper so results
        // posted by worker threads are delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                // Sleeping gives the worker thread time; idling the looper alone would not run it.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the rounds.
        assertTrue(done.getAsBoolean());
    }
}
