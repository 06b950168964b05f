/*
 * A DayText for tomorrow; it adds nothing to its parent.
 */
package app.horoscope.model;

public class TomorrowText extends DayText {

    public TomorrowText(ZodiacText zodiacText) {
        super(zodiacText);
    }
}
