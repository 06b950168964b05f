/*
 * Binder interface with one callback that receives a ResolveAccountRequest.
 */
package signin.internal;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {

   void onResolveAccount(ResolveAccountRequest request);
}
