package core;

/**
 * Marker type shared by the function interfaces; R is the type of value they return.
 */
public interface BaseFunction<R> {
}
