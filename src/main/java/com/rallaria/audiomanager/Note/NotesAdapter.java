/*
 * Shows each NoteItem in items as a raw_note_list row with its text, its date and a selector that
 * mirrors the note's status. The tap and long-press listeners set in onBindViewHolder go through
 * toggleSelection, which changes the status and keeps NoteListActivity's selectedCount,
 * selectionMode and toolbar title in step with it. Outside selection mode a tap goes to openNote
 * instead. The activity reads items directly, so this adapter and the activity share both the list
 * and the selection count.
 */
package com.rallaria.audiomanager.Note;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.R;

import app.notes.NoteItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of NoteListActivity. A note's status is 0 (View.VISIBLE) when selected, which shows the
 * selector over its row, and 8 (View.GONE) otherwise. The activity's selectedCount has to match
 * the number of notes at 0.
 */
public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder> {
    /**
     * Holds the selection state: selectedCount and selectionMode live on the activity, and this
     * adapter both reads and changes them.
     */
    NoteListActivity activity;
    /**
     * Created once in the constructor and never reassigned here. NoteListActivity loops over this
     * same list to select, deselect and delete notes.
     */
    public ArrayList<NoteItem> items;
    SimpleDateFormat dateFormat;

    public NotesAdapter(NoteListActivity noteListActivity) {
        this.activity = noteListActivity;
        this.items = new ArrayList<>();
        // The pattern comes from the date_formate string resource and is built once, then reused
        // for every row.
        this.dateFormat = new SimpleDateFormat(noteListActivity.getString(R.string.date_formate));
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout row;
        RelativeLayout selector;
        TextView noteText;
        TextView dateText;

        public NoteViewHolder(View view) {
            super(view);
            this.row = (RelativeLayout) view.findViewById(R.id.rlNoteRaw);
            this.selector = (RelativeLayout) view.findViewById(R.id.rlNoteRawSELECTOR);
            this.noteText = (TextView) view.findViewById(R.id.tvNoteDetailRAW);
            this.dateText = (TextView) view.findViewById(R.id.tvNoteDateRAW);
        }
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new NoteViewHolder(this.activity.getLayoutInflater().inflate(R.layout.raw_note_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final NoteViewHolder holder, int position) {
        // The click listeners below do not use this position. They look the row up again at click
        // time with getBindingAdapterPosition, because the holder may be rebound or moved in the
        // meantime.
        NoteItem note = this.items.get(position);
        holder.noteText.setText(note.getNote());
        holder.dateText.setText(this.dateFormat.format(new Date(note.getDate())));
        // Only status 0 shows the selector; any other value hides it.
        holder.selector.setVisibility(note.getStatus() == View.VISIBLE ? View.VISIBLE : View.GONE);
        // The listeners are set again on every bind, replacing the ones left from the holder's
        // previous note.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode a tap toggles the note; otherwise it opens the note.
                if (activity.selectionMode) {
                    toggleSelection(holder);
                } else {
                    // The note's id goes to the view screen as its "noteId" extra.
                    activity.openNote(items.get(holder.getBindingAdapterPosition()).getId());
                }
            }
        });
        holder.row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleSelection(holder);
                // Returning true consumes the long press, so the tap listener does not also fire
                // for the same gesture.
                return true;
            }
        });
    }

    /**
     * Selecting a note enters selection mode; deselecting the last one leaves it.
     */
    void toggleSelection(NoteViewHolder holder) {
        NoteItem note = this.items.get(holder.getBindingAdapterPosition());
        // Any status other than GONE counts as selected and takes the deselect branch.
        if (note.getStatus() == View.GONE) {
            note.setStatus(View.VISIBLE);
            // For example, with 2 of 5 notes selected, this makes selectedCount 3 and updateTitle
            // shows "3/5".
            this.activity.selectedCount++;
            if (!this.activity.selectionMode) {
                // Only the first selection enters the mode, which shows the bottom bar and
                // rebuilds the menu.
                this.activity.enterSelectionMode();
            }
            this.activity.updateTitle();
        } else {
            note.setStatus(View.GONE);
            this.activity.selectedCount--;
            if (this.activity.selectedCount == 0) {
                // exitSelectionMode sets selectedCount to 0 and the title to "Notes", so
                // updateTitle is skipped here.
                this.activity.exitSelectionMode();
            } else {
                this.activity.updateTitle();
            }
        }
        // Redraws only this row, so its selector picks up the new status.
        notifyItemChanged(holder.getBindingAdapterPosition());
    }

    /**
     * Refills the existing list, so the activity's references to items stay valid.
     */
    public void setItems(ArrayList<NoteItem> notes) {
        this.items.clear();
        this.items.addAll(notes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
