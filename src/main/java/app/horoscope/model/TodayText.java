/*
 * A DayText for today, with no members of its own.
 */
package app.horoscope.model;

public class TodayText extends DayText {

    public TodayText(ZodiacText zodiacText) {
        super(zodiacText);
    }
}
