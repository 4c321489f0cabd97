/*
 * Loads one note from AdManager.notesDb in onCreate and then switches between two views. One is a
 * read view, noteLayout with the text and formatted date; the other is the editor, noteEdit.
 * editMode decides which of Edit or Save the options menu shows. Each switch therefore ends with
 * invalidateOptionsMenu. The screen relies on AdManager.notesDb, which NoteListActivity opens
 * before it launches this one.
 */
package com.rallaria.audiomanager.Note;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import app.media.AdManager;
import app.notes.NoteItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the note whose id comes in the "noteId" extra. Edit swaps the text for an editor, Save
 * stores the new text with the current time, and Delete removes the note and closes the screen.
 */
public class ViewNoteActivity extends BaseActivity {
    Toolbar toolbar;
    LinearLayout noteLayout;
    TextView noteText;
    TextView dateText;
    EditText noteEdit;
    /**
     * True only while the editor is shown. onCreateOptionsMenu reads it each time the menu is
     * rebuilt.
     */
    boolean editMode;
    /**
     * The note as last read from the database. saveNote reads it again, so the shown date becomes
     * the save time.
     */
    NoteItem note;

    private void showNote() {
        noteText.setText(note.getNote());
        // The stored date is in milliseconds and is formatted with the date_formate pattern.
        dateText.setText(new SimpleDateFormat(getString(R.string.date_formate)).format(new Date(note.getDate())));
    }

    private void startEditing() {
        editMode = true;
        noteEdit.setText(note.getNote());
        // Places the cursor after the last character of the existing text.
        noteEdit.setSelection(noteEdit.getText().length());
        // The read view and the editor are swapped, so only one of them is visible at a time.
        noteLayout.setVisibility(View.GONE);
        noteEdit.setVisibility(View.VISIBLE);
        // Makes onCreateOptionsMenu run again, so Edit gives way to Save.
        invalidateOptionsMenu();
    }

    private void saveNote() {
        // The note's date is replaced with the current time, so the date shown afterwards is the
        // time of this edit.
        AdManager.notesDb.updateNote(note.getId(), noteEdit.getText().toString(), System.currentTimeMillis());
        // Reads the note back instead of patching the object, so the screen shows what the
        // database holds.
        note = AdManager.notesDb.getNote(note.getId());
        showNote();
        editMode = false;
        noteEdit.setVisibility(View.GONE);
        noteLayout.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        builder.setMessage("Are you sure want to delete?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // After the delete, finish returns to the list screen. That screen launched this
                // one through its result launcher, so it reloads the list on return.
                AdManager.notesDb.deleteNote(note.getId());
                finish();
            }
        });
        builder.setNegativeButton("cancel", null);
        Dialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog sits at the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;
        // Clearing this flag keeps the screen behind the dialog from being darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        alertDialog.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_note);
        toolbar = (Toolbar) findViewById(R.id.toolBarActivityViewNote);
        noteLayout = (LinearLayout) findViewById(R.id.llActivityViewNoteParent);
        noteText = (TextView) findViewById(R.id.tvActivityViewNote);
        dateText = (TextView) findViewById(R.id.tvActivityViewNoteDate);
        noteEdit = (EditText) findViewById(R.id.edtViewNote);
        setSupportActionBar(toolbar);
        // An intent without a "noteId" extra asks for id 0.
        note = AdManager.notesDb.getNote(getIntent().getIntExtra("noteId", 0));
        showNote();
    }

    /**
     * Edit shows while reading and Save while editing.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_view_note, menu);
        menu.findItem(R.id.menuActivityViewNoteEdit).setVisible(!editMode);
        menu.findItem(R.id.menuActivityViewNoteSave).setVisible(editMode);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's back arrow behaves like the back key.
            onBackPressed();
        } else if (id == R.id.menuActivityViewNoteEdit) {
            startEditing();
        } else if (id == R.id.menuActivityViewNoteSave) {
            saveNote();
        } else if (id == R.id.menuActivityViewNoteDelete) {
            confirmDelete();
        }
        // Every branch falls through to the superclass call, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
