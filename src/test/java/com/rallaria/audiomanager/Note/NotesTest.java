/*
 * Drives the notes screens through Robolectric against the real notes database. Helpers add rows
 * through the Note class and read them back with a read-only SQLite query, so each test can check
 * both what the screen shows and what is stored. Each screen is built from the intent the previous
 * screen fired, and results are fed back with receiveResult. Dialogs are confirmed through the
 * latest shown AlertDialog. The hidden tree must exist, through StorageFolders or the vault,
 * before the list opens.
 */
package com.rallaria.audiomanager.Note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.AppState;
import com.rallaria.audiomanager.R;
import com.rallaria.audiomanager.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.media.AdManager;
import app.media.StorageFolders;
import app.notes.Note;

/**
 * The vault's notes: the list, the create and view screens, and selection in the list, all kept
 * in notes.db inside the hidden tree.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * The Robolectric application, used as the context for StorageFolders, Note and string
     * resources.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // Reset before each test so state that AppState holds from an earlier test does not carry
        // into this one.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void vaultNotesButtonOpensTheListOfSavedNotes() {
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        vault.findViewById(R.id.ivVaultActivityNotes).performClick();
        Intent intent = shadowOf(vault).getNextStartedActivity();
        assertEquals(NoteListActivity.class.getName(), intent.getComponent().getClassName());

        // The vault has just built the hidden tree, so this list stays open and, with no rows,
        // shows the empty-state text and an adapter count of 0.
        NoteListActivity empty = Robolectric.buildActivity(NoteListActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoNote).getVisibility());
        assertEquals(0, rows(empty).getAdapter().getItemCount());

        // Stored at 1000 ms and 2000 ms, the list built afterwards from the same intent puts the
        // later one first: row 0 is "newer" with date(2000L), row 1 is "older".
        addNotes("older", 1000L, "newer", 2000L);
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class, intent).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.tvNoNote).getVisibility());
        assertEquals("newer", text(row(list, 0), R.id.tvNoteDetailRAW));
        assertEquals(date(2000L), text(row(list, 0), R.id.tvNoteDateRAW));
        assertEquals("older", text(row(list, 1), R.id.tvNoteDetailRAW));

        // Create is started for a result, which is how the list learns to reload when that screen
        // closes.
        shadowOf(list).clickMenuItem(R.id.menuNotesActivityCreate);
        assertEquals(CreateNoteActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void createSavesTheNoteAndTheListShowsIt() {
        NoteListActivity list = startList();
        shadowOf(list).clickMenuItem(R.id.menuNotesActivityCreate);
        Intent createIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        CreateNoteActivity create = Robolectric.buildActivity(CreateNoteActivity.class, createIntent).setup().get();
        ((EditText) create.findViewById(R.id.edtSaveNote)).setText("Buy milk");
        shadowOf(create).clickMenuItem(R.id.menuCreateNoteActivitySave);

        assertTrue(create.isFinishing());
        assertEquals(Arrays.asList("Buy milk"), notesInDb());
        // The result is delivered as RESULT_CANCELED, yet the new row appears, so the list reloads
        // on any returning result, not only on success.
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_CANCELED, null);
        assertEquals("Buy milk", text(row(list, 0), R.id.tvNoteDetailRAW));
        assertEquals(View.GONE, list.findViewById(R.id.tvNoNote).getVisibility());
    }

    @Test
    public void viewShowsTheNoteEditSavesItAndDeleteRemovesIt() {
        addNotes("Old text", 1000L);
        NoteListActivity list = startList();
        // Outside selection mode a tap opens the note for a result rather than selecting it.
        row(list, 0).performClick();
        Intent viewIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        ViewNoteActivity view = Robolectric.buildActivity(ViewNoteActivity.class, viewIntent).setup().get();
        // Both fields are looked up inside the read-only layout, which edit mode hides.
        assertEquals("Old text", text(view.findViewById(R.id.llActivityViewNoteParent), R.id.tvActivityViewNote));
        assertEquals(date(1000L), text(view.findViewById(R.id.llActivityViewNoteParent), R.id.tvActivityViewNoteDate));

        // Edit hides the read-only layout and shows an EditText prefilled with the stored text.
        shadowOf(view).clickMenuItem(R.id.menuActivityViewNoteEdit);
        EditText edit = view.findViewById(R.id.edtViewNote);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.llActivityViewNoteParent).getVisibility());
        assertEquals("Old text", edit.getText().toString());
        edit.setText("New text");
        shadowOf(view).clickMenuItem(R.id.menuActivityViewNoteSave);
        assertEquals(Arrays.asList("New text"), notesInDb());
        assertEquals(View.VISIBLE, view.findViewById(R.id.llActivityViewNoteParent).getVisibility());
        assertEquals("New text", ((TextView) view.findViewById(R.id.tvActivityViewNote)).getText().toString());
        // The shown date no longer matches the 1000 ms seed, so saving restamps the note with a
        // new time as well as new text.
        assertNotEquals(date(1000L), ((TextView) view.findViewById(R.id.tvActivityViewNoteDate)).getText().toString());

        // Delete asks first; confirm presses the positive button and runs the looper before the
        // finish is checked.
        shadowOf(view).clickMenuItem(R.id.menuActivityViewNoteDelete);
        confirm();
        assertTrue(view.isFinishing());
        assertEquals(new ArrayList<String>(), notesInDb());
        shadowOf(list).receiveResult(viewIntent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoNote).getVisibility());
    }

    @Test
    public void longPressSelectsSelectAllAndDeleteRemovesTheSelectedNotes() {
        // Seeded at 1000, 2000 and 3000 ms, the rows show c, b, a. Long-pressing row 0 selects
        // "c", so the delete below leaves "a" and "b", read back in id order.
        addNotes("a", 1000L, "b", 2000L, "c", 3000L);
        NoteListActivity list = startList();
        Toolbar toolbar = list.findViewById(R.id.toolBarNoteList);
        View menu = list.findViewById(R.id.llMenuNoteListActivity);
        assertEquals(View.GONE, menu.getVisibility());

        row(list, 0).performLongClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rlNoteRawSELECTOR).getVisibility());
        // The title counts selected rows over all rows: 1 of 3 after the long press.
        assertEquals("1/3", toolbar.getTitle().toString());
        // In selection mode a tap toggles instead of opening the note.
        row(list, 1).performClick();
        assertEquals("2/3", toolbar.getTitle().toString());
        row(list, 1).performClick();
        assertEquals("1/3", toolbar.getTitle().toString());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.rlNoteRawSELECTOR).getVisibility());
        // Null here proves that neither toggle tap started the view screen.
        assertEquals(null, shadowOf(list).getNextStartedActivityForResult());

        list.findViewById(R.id.ivMenuNoteListDelete).performClick();
        confirm();
        assertEquals(Arrays.asList("a", "b"), notesInDb());
        assertEquals(View.GONE, menu.getVisibility());
        // Deleting ends selection mode, so the menu bar hides and the title returns to the plain
        // screen title.
        assertEquals("Notes", toolbar.getTitle().toString());
        assertEquals(2, rows(list).getAdapter().getItemCount());

        row(list, 0).performLongClick();
        // Select all ticks both remaining rows, giving 2/2, and the following delete empties the
        // table.
        list.findViewById(R.id.ivMenuNoteListSelect).performClick();
        assertEquals("2/2", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.rlNoteRawSELECTOR).getVisibility());
        list.findViewById(R.id.ivMenuNoteListDelete).performClick();
        confirm();
        assertEquals(new ArrayList<String>(), notesInDb());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoNote).getVisibility());
    }

    @Test
    public void listClosesWhenTheHiddenFolderIsMissing() {
        // No StorageFolders call runs first in this test, so the hidden tree is absent and the
        // list finishes itself with a toast.
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        assertTrue(list.isFinishing());
        assertEquals("Notes folder not found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Creates the hidden tree as the vault does, then opens the list as the vault's button does.
     */
    private NoteListActivity startList() {
        new StorageFolders(app);
        return Robolectric.buildActivity(NoteListActivity.class, new Intent(app, NoteListActivity.class)).setup().get();
    }

    /**
     * Pairs of text and date.
     */
    private void addNotes(Object... notes) {
        new StorageFolders(app);
        Note db = new Note(app);
        // Arguments alternate text and time, so ("a", 1000L, "b", 2000L) makes two addNote calls.
        // An odd count throws ArrayIndexOutOfBoundsException on the last text. A time written
        // without L boxes to Integer and fails the Long cast.
        for (int i = 0; i < notes.length; i += 2) {
            db.addNote((String) notes[i], (Long) notes[i + 1]);
        }
        db.close();
    }

    private List<String> notesInDb() {
        // Opens the database file at the path AdManager gives, apart from the app's own classes,
        // and orders by id rather than by date as the list does.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AdManager.getNotesDbPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT note FROM notes ORDER BY id", null);
        List<String> notes = new ArrayList<>();
        while (cursor.moveToNext()) {
            notes.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return notes;
    }

    private void confirm() {
        // The cast assumes the latest shown dialog is the appcompat confirmation dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the click's handlers finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView rows(NoteListActivity list) {
        return list.findViewById(R.id.rvNotesList);
    }

    private View row(NoteListActivity list, int position) {
        // The looper runs first so pending adapter updates land. The fixed-size measure and layout
        // then bind view holders. Without them findViewHolderForAdapterPosition returns null and
        // the itemView access throws.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = rows(list);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String date(long millis) {
        // Formats with the same string resource the screens use, in the test JVM's default locale
        // and zone, so the expected text matches whatever that pattern is.
        return new SimpleDateFormat(app.getString(R.string.date_formate)).format(new Date(millis));
    }
}
