package app.horoscope.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The horoscope of one day: its texts and the keys of the sections shown for it.
 */
public class DayText {

    private final ZodiacText zodiacText;

    public DayText(ZodiacText zodiacText) {
        this.zodiacText = zodiacText;
    }

    public ZodiacText getZodiacText() { return zodiacText; }

    /**
     * Same object as getZodiacText, under a second name.
     */
    public ZodiacText getMeteo() { return zodiacText; }

    /**
     * Builds a new list on every call, in display order, so a caller may change it.
     */
    public ArrayList<String> getKeys() {
        return new ArrayList<>(Arrays.asList("love", "work", "wellness"));
    }
}
