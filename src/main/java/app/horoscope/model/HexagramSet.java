package app.horoscope.model;

/**
 * The hexagram texts a YijingLoader fills; callers reach the store under two names.
 */
public class HexagramSet {

    private final HexagramStore store;

    public HexagramSet(HexagramStore store) {
        this.store = store;
    }

    public HexagramStore getHexagrams() { return store; }

    /**
     * Same store as getHexagrams, under a second name.
     */
    public HexagramStore getStore() { return store; }
}
