package f3;

/**
 * Conversions for the audio player: times in milliseconds to labels, and positions to and from
 * the seek bar's 0 to 100 scale.
 */
public class TimeFormat {

    /**
     * "m:ss" below an hour and "h:mm:ss" from an hour on, so 65000 gives "1:05" and 3725000 gives
     * "1:02:05".
     */
    public static String formatTime(long ms) {
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Percentage of the track played, rounded down. A duration of 0 gives 0.
     */
    public static int toProgress(long position, long duration) {
        return (int) ((double) position / duration * 100);
    }

    /**
     * Player position in milliseconds for a seek bar progress of 0 to 100.
     */
    public static int toPosition(int progress, int duration) {
        return (int) ((double) progress / 100 * duration);
    }
}
