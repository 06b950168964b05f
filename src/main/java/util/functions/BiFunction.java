/*
 * Two-argument function returning R, extending BaseFunction.
 */
package util.functions;

import core.BaseFunction;

public interface BiFunction<P1, P2, R> extends BaseFunction<R> {
   R apply(P1 in1, P2 in2);
}
