package app.horoscope.model;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The weekly horoscope: a single text, shown under the key "text".
 */
public class WeeklyText {

    private String text;

    public WeeklyText(String text) {
        this.text = text;
    }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    /**
     * Builds a new list on each call, holding only "text", the one key a weekly horoscope has.
     */
    public ArrayList<String> getKeys() {
        return new ArrayList<>(Collections.singletonList("text"));
    }
}
