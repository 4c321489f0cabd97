package com.rallaria.audiomanager.Note;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import app.media.AdManager;

/**
 * Writes a new note. Save stores it in notes.db with the current time and closes the screen;
 * NoteListActivity reloads when it returns.
 */
public class CreateNoteActivity extends BaseActivity {
    Toolbar toolbar;
    EditText noteEdit;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_note);
        toolbar = (Toolbar) findViewById(R.id.toolBarCreateNote);
        noteEdit = (EditText) findViewById(R.id.edtSaveNote);
        setSupportActionBar(toolbar);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_note_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow leaves without saving anything.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menuCreateNoteActivitySave) {
            // AdManager.notesDb must already be open here. Whatever is in the field is stored as a
            // new row, including an empty string, and the current time in milliseconds becomes its
            // date.
            AdManager.notesDb.addNote(noteEdit.getText().toString(), System.currentTimeMillis());
            // Closing right after the insert lets the list screen pick up the new row when it
            // resumes.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
