/*
 * Client proxy that sends a sign-in request together with a callbacks object to a remote service
 * over Binder.
 */
package signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.ParcelCodec;

public final class SignInServiceClient extends BaseProxy {

   SignInServiceClient(IBinder binder) {

      super(binder, "com.google.android.gms.signin.internal.ISignInService");
   }

   public final void requestSignIn(AccountRequest request, SignInCallbacks callbacks) throws RemoteException {

      // Writes the request, then the callbacks binder, and sends transaction 12; the service must
      // read them in this order.
      Parcel out = this.obtainData();
      ParcelCodec.writeParcelable(out, request);
      ParcelCodec.writeStrongInterface(out, callbacks);
      this.transact(12, out);
   }
}
