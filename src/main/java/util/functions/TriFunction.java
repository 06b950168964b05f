/*
 * Interface with three argument type parameters that declares no method of its own beyond
 * BaseFunction.
 */
package util.functions;

import core.BaseFunction;

public interface TriFunction<P1, P2, P3, R> extends BaseFunction<R> {}
