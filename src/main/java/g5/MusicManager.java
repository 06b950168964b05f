package g5;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The one background music player of the app: a single looping player shared by the screens.
 */
public class MusicManager {

    private static MediaPlayer player;

    /**
     * Plays the raw resource in a loop, in place of whatever was playing.
     */
    public static void play(Context context, int rawId) {
        // Releases the previous player first, so at most one player plays at a time.
        stop(context);
        player = MediaPlayer.create(context, rawId);
        player.setLooping(true);
        player.start();
    }

    public static void stop(Context context) {
        if (player != null) {
            player.release();
            // Cleared so that a second stop does nothing.
            player = null;
        }
    }

    /**
     * Does the same as stop.
     */
    public static void release(Context context) {
        stop(context);
    }
}
