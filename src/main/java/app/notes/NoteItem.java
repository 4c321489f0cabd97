package app.notes;

/**
 * One row of the notes database. The status field holds the selection state in the list as
 * View.VISIBLE (0, selected) or View.GONE (8, not selected).
 */
public class NoteItem {
    int id;
    String note;
    long date;
    int status;

    public NoteItem(int id, String note, long date, int status) {
        this.id = id;
        this.note = note;
        this.date = date;
        this.status = status;
    }

    public int getId() {
        return this.id;
    }

    public String getNote() {
        return this.note;
    }

    public long getDate() {
        return this.date;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
