/*
 * A DayText for yesterday, adding nothing to the parent class.
 */
package app.horoscope.model;

public class YesterdayText extends DayText {

    public YesterdayText(ZodiacText zodiacText) {
        super(zodiacText);
    }
}
