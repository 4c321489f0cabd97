package app.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import app.media.AdManager;

import java.util.ArrayList;

/**
 * The notes database, notes.db at AdManager.getNotesDbPath(). Each row holds the text of a note
 * and its date in milliseconds, which is set again whenever the text is saved.
 */
public class Note extends SQLiteOpenHelper {
    static final String TABLE_NOTES = "notes";
    static final String COLUMN_ID = "id";
    static final String COLUMN_NOTE = "note";
    static final String COLUMN_DATE = "date";

    /**
     * The path must not be "": callers check AdManager.getNotesDbPath() before building this.
     */
    public Note(Context context) {
        super(context, AdManager.getNotesDbPath(), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NOTES + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NOTE + " TEXT, " + COLUMN_DATE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema, so there is nothing to upgrade from.
    }

    public void addNote(String note, long date) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE, note);
        values.put(COLUMN_DATE, date);
        getWritableDatabase().insert(TABLE_NOTES, null, values);
    }

    public void updateNote(int id, String note, long date) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE, note);
        values.put(COLUMN_DATE, date);
        getWritableDatabase().update(TABLE_NOTES, values, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteNote(int id) {
        getWritableDatabase().delete(TABLE_NOTES, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Newest first. Every note starts unselected (status 8).
     */
    public ArrayList<NoteItem> getNotes() {
        ArrayList<NoteItem> notes = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_NOTES, null, null, null, null, null, COLUMN_DATE + " DESC");
        while (cursor.moveToNext()) {
            notes.add(readNote(cursor));
        }
        cursor.close();
        return notes;
    }

    public NoteItem getNote(int id) {
        Cursor cursor = getReadableDatabase().query(TABLE_NOTES, null, COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        NoteItem note = null;
        if (cursor.moveToFirst()) {
            note = readNote(cursor);
        }
        cursor.close();
        return note;
    }

    private NoteItem readNote(Cursor cursor) {
        return new NoteItem(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DATE)), View.GONE);
    }
}
