/*
 * Immutable holder of one sign's four horoscopes, each a different type: three DayText subclasses
 * and a WeeklyText with a single text.
 */
package app.horoscope.model;

/**
 * Yesterday's, today's, tomorrow's and this week's horoscope of one sign.
 */
public class HoroscopeGroup {

    private final YesterdayText yesterday;
    private final TodayText today;
    private final TomorrowText tomorrow;
    private final WeeklyText weekly;

    /**
     * Stores the four references as given; a null passes through to its getter.
     */
    public HoroscopeGroup(YesterdayText yesterday, TodayText today, TomorrowText tomorrow, WeeklyText weekly) {
        this.yesterday = yesterday;
        this.today = today;
        this.tomorrow = tomorrow;
        this.weekly = weekly;
    }

    public YesterdayText getYesterday() { return yesterday; }

    public TodayText getToday() { return today; }

    public TomorrowText getTomorrow() { return tomorrow; }

    public WeeklyText getWeekly() { return weekly; }
}
