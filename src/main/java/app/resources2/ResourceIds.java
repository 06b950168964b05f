package app.resources2;

public final class ResourceIds {

    /**
     * This is a compile-time constant, so callers inline its value and must be rebuilt if it
     * changes.
     */
    public static final int layoutId = 0x7f040165;
}
