/*
 * Decodes incoming sign-in callback transactions by code; the ResolveAccountRequest from
 * transaction 8 goes to onResolveAccount, which subclasses may override, while the other codes'
 * arguments are read and dropped. Each handled code ends with a no-exception reply.
 */
package signin.internal;

import android.os.Parcel;

import binder.BaseStub;
import binder.ParcelCodec;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.ConnectionResult;

public abstract class SignInCallbacksStub extends BaseStub implements SignInCallbacks {

    public SignInCallbacksStub() {

        // Binder descriptor for this interface, handed to BaseStub.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Ignored unless a subclass overrides it.
    @Override
    public void onResolveAccount(ResolveAccountRequest request) {
    }

    // Only transaction 8 reaches a callback; the others are read and acknowledged.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) {

        switch(code) {
            case 3:
                // Arguments are read in the order the caller wrote them, here a ConnectionResult
                // then a SignInResponse, both then discarded.
                ConnectionResult connectionResponse = ParcelCodec.readParcelable(in, ConnectionResult.CREATOR);
                SignInResponse signInResponse = ParcelCodec.readParcelable(in, SignInResponse.CREATOR);
                // Called after the last argument in every case, so the whole request is consumed
                // before replying.
                ParcelCodec.enforceNoDataAvail(in);
                break;
            case 4:
                Status status3 = ParcelCodec.readParcelable(in, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                break;
            case 6:
                Status status2 = ParcelCodec.readParcelable(in, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                break;
            case 7:
                Status status = ParcelCodec.readParcelable(in, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = ParcelCodec.readParcelable(in, GoogleSignInAccount.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                break;
            case 8:
                ResolveAccountRequest resolveAccountRequest = ParcelCodec.readParcelable(in, ResolveAccountRequest.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                // The callback runs before the reply is written, so an exception from
                // onResolveAccount means writeNoException is never reached.
                this.onResolveAccount(resolveAccountRequest);
                break;
            case 9:
                ConsentResult recordConsentResponse = ParcelCodec.readParcelable(in, ConsentResult.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                break;
            default:
                return false;
        }

        // Reached by every handled code, 3, 4, 6, 7, 8 and 9; unknown codes return false above
        // without a reply.
        out.writeNoException();
        return true;
    }
}
