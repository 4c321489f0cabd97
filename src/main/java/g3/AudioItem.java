package g3;

/**
 * One file of a hidden audio folder. The status holds the selection state: View.VISIBLE (0) means
 * selected, View.GONE (8) not selected.
 */
public class AudioItem {
    String path;
    int status;

    public AudioItem(String path, int status) {
        this.path = path;
        this.status = status;
    }

    public String getPath() {
        return this.path;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
