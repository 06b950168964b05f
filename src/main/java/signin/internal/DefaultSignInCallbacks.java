/*
 * Concrete SignInCallbacksStub that overrides nothing, so resolve-account callbacks are accepted
 * and ignored.
 */
package signin.internal;

public class DefaultSignInCallbacks extends SignInCallbacksStub {
}
