package app.resources;

/**
 * Resource ids kept as raw values.
 */
public final class ResourceIds {

    /**
     * The values are fixed numbers, so regenerated resources do not update them.
     */
    public final static int firstId = 2130968620;

    public final static int secondId = 2130969136;

    public final static int thirdId = 2130969355;

    /**
     * This is a compile-time constant, so callers inline its value and must be rebuilt if it
     * changes.
     */
    public static final int layoutId = 0x7f040165;
}
