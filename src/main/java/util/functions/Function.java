/*
 * One-argument function returning R, extending BaseFunction.
 */
package util.functions;

import core.BaseFunction;

public interface Function<P1, R> extends BaseFunction<R> {
   R apply(P1 in);
}
