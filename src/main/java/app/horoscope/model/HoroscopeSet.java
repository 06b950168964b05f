package app.horoscope.model;

/**
 * The horoscopes a loader fills; callers reach the group under three names.
 */
public class HoroscopeSet {

    private final HoroscopeGroup group;

    public HoroscopeSet(HoroscopeGroup group) {
        this.group = group;
    }

    public HoroscopeGroup getGroup() { return group; }

    /**
     * getGroup, getHoroscope and getDays all return the same group.
     */
    public HoroscopeGroup getHoroscope() { return group; }

    public HoroscopeGroup getDays() { return group; }
}
