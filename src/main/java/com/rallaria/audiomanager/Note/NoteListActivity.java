/*
 * Shows the notes of the shared helper AdManager.notesDb, which onCreate replaces with a new Note
 * helper after checking that the notes path is not "". Selection lives in two places: each
 * NoteItem's status (View.VISIBLE when selected) and the selectedCount and selectionMode fields,
 * which the select, delete and back paths keep in step. Every change to the database ends in
 * loadNotes, which swaps in freshly read rows. The create and view screens are reached through
 * launcher, whose callback reloads the list on return.
 */
package com.rallaria.audiomanager.Note;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import app.media.AdManager;
import app.notes.Note;
import app.notes.NoteItem;

/**
 * Lists the notes of notes.db, newest first. A tap opens a note, a long press starts selection
 * mode, in which the bottom bar selects all notes or deletes the selected ones.
 */
public class NoteListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of notes whose status is 0 (selected).
     */
    public int selectedCount = 0;
    /**
     * True from enterSelectionMode until exitSelectionMode; back and the create menu item both
     * depend on it.
     */
    boolean selectionMode;
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView emptyText;
    LinearLayout menuLayout;
    ImageView selectButton, deleteButton;
    NotesAdapter notesAdapter;
    /**
     * The create and view screens are opened through this launcher, so the list reloads when they
     * return, whatever they did.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // The result code is ignored, so a cancelled edit still triggers a reload.
            loadNotes();
        }
    });

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolBarNoteList);
        recyclerView = (RecyclerView) findViewById(R.id.rvNotesList);
        emptyText = (TextView) findViewById(R.id.tvNoNote);
        menuLayout = (LinearLayout) findViewById(R.id.llMenuNoteListActivity);
        selectButton = (ImageView) findViewById(R.id.ivMenuNoteListSelect);
        deleteButton = (ImageView) findViewById(R.id.ivMenuNoteListDelete);
        setSupportActionBar(toolbar);
    }

    private void loadNotes() {
        // getNotes builds new NoteItems that all start with status View.GONE, so any earlier
        // selection is dropped on reload.
        notesAdapter.setItems(AdManager.notesDb.getNotes());
        if (notesAdapter.items.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public void openNote(int id) {
        // The note's row id goes in "noteId", and launcher reloads the list when the viewer
        // returns.
        launcher.launch(new Intent(this, ViewNoteActivity.class).putExtra("noteId", id));
    }

    private void selectAll() {
        for (NoteItem note : notesAdapter.items) {
            note.setStatus(View.VISIBLE);
        }
        // Making the count equal to the list size lets the next tap on the select button take its
        // clearing branch.
        selectedCount = notesAdapter.items.size();
        updateTitle();
        notesAdapter.notifyDataSetChanged();
    }

    private void deselectAll() {
        for (NoteItem note : notesAdapter.items) {
            note.setStatus(View.GONE);
        }
        selectedCount = 0;
        // The title is not updated here, because both callers follow with exitSelectionMode, which
        // resets it to "Notes".
        notesAdapter.notifyDataSetChanged();
    }

    private void confirmDelete() {
        // With nothing selected, a toast replaces the dialog.
        if (selectedCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
            builder.setMessage("Are you sure want to delete?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Rows are deleted by id while the in-memory list is only read, and loadNotes
                    // afterwards rebuilds the list from what is left.
                    for (NoteItem note : notesAdapter.items) {
                        if (note.getStatus() == View.VISIBLE) {
                            AdManager.notesDb.deleteNote(note.getId());
                        }
                    }
                    // This runs before loadNotes, so the count and title are reset and the reload
                    // shows only unselected items.
                    exitSelectionMode();
                    loadNotes();
                }
            });
            builder.setNegativeButton("cancel", null);
            Dialog alertDialog = builder.create();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // The dialog sits at the bottom without dimming the screen, the same way as the folder
            // dialog in FoldersActivity.
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            alertDialog.show();
        } else {
            AdManager.showShortToast(this, "Select note first");
        }
    }

    public void enterSelectionMode() {
        selectionMode = true;
        menuLayout.setVisibility(View.VISIBLE);
        // invalidateOptionsMenu runs onCreateOptionsMenu again, which hides the create item.
        invalidateOptionsMenu();
    }

    public void exitSelectionMode() {
        // Item statuses are left as they are; callers either call deselectAll or reload the list
        // afterwards.
        selectedCount = 0;
        selectionMode = false;
        toolbar.setTitle("Notes");
        menuLayout.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    public void updateTitle() {
        // For example, 3 selected of 10 notes gives "3/10".
        toolbar.setTitle(selectedCount + "/" + notesAdapter.getItemCount());
    }

    public void onBackPressed() {
        if (selectionMode) {
            deselectAll();
            exitSelectionMode();
        } else {
            finish();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMenuNoteListSelect) {
            // Works as a toggle: when every note is already selected, the button clears the
            // selection and leaves selection mode.
            if (selectedCount == notesAdapter.items.size()) {
                // With an empty list, 0 equals 0, so the button only leaves selection mode.
                deselectAll();
                exitSelectionMode();
            } else {
                // For example, with 4 of 10 notes selected, all 10 become selected and the title
                // reads "10/10".
                selectAll();
            }
        } else if (id == R.id.ivMenuNoteListDelete) {
            confirmDelete();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getNotesDbPath gives "" when the hidden folder is missing, and then there is nowhere to
        // keep notes.
        if (AdManager.getNotesDbPath().equals("")) {
            AdManager.showShortToast(this, "Notes folder not found");
            finish();
            return;
        }
        setContentView(R.layout.activity_note_list);
        bindViews();
        // The create and view screens use this helper too. One left from an earlier visit is
        // closed first, since the path it was made for may have changed.
        if (AdManager.notesDb != null) {
            // Closing the old helper first keeps its database connection from being left open once
            // the field is replaced.
            AdManager.notesDb.close();
        }
        // Built with the application context, so the shared helper, which outlives this screen,
        // holds no reference to the activity.
        AdManager.notesDb = new Note(getApplicationContext());
        notesAdapter = new NotesAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(notesAdapter);
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // This runs after the adapter is set, because loadNotes reads notesAdapter and the empty
        // text.
        loadNotes();
    }

    /**
     * Create is hidden in selection mode.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notes_activity, menu);
        menu.findItem(R.id.menuNotesActivityCreate).setVisible(!selectionMode);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's back arrow behaves like back.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menuNotesActivityCreate) {
            launcher.launch(new Intent(this, CreateNoteActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
