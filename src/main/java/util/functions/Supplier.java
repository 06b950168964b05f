/*
 * Function of no arguments that supplies an R, extending BaseFunction.
 */
package util.functions;

import core.BaseFunction;

public interface Supplier<R> extends BaseFunction<R> {
   R get();
}
