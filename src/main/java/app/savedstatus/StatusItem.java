package app.savedstatus;

/**
 * One status file. tick and type hold View visibility constants: a tick of View.VISIBLE (0) means
 * selected, and a type of View.VISIBLE (0) marks a video, whose play icon then shows. rotation is
 * the full-screen turn in degrees and starts at 0.
 */
public class StatusItem {
    String path;
    int tick;
    int type;
    int rotation;

    public StatusItem(String path, int tick, int type) {
        this.path = path;
        this.tick = tick;
        this.type = type;
        this.rotation = 0;
    }

    public String getPath() {
        return this.path;
    }

    public int getTick() {
        return this.tick;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }

    public int getTickVisibility() {
        return this.tick;
    }

    public void setTickVisibility(int tick) {
        this.tick = tick;
    }

    public int getType() {
        return this.type;
    }

    public int getVideoFlag() {
        return this.type;
    }

    public int getVideoVisibility() {
        return this.type;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
