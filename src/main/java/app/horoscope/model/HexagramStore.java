package app.horoscope.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * The texts of every hexagram, indexed by hexagram number (entry 0 is never loaded). Every text
 * is "" until its page has been read.
 */
public class HexagramStore extends ArrayList<HexagramText> {

    public HexagramStore(Context context) {
        // Holds 65 entries, 0 to 64, so a hexagram number is its own index.
        for (int number = 0; number <= 64; number++) {
            add(new HexagramText());
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a number outside 0 to 64.
     */
    public HexagramText getHexagram(int number) { return get(number); }
}
