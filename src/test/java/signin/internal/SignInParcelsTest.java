/*
 * Tests for the sign-in Parcelables and for the two Binder endpoints that carry them. roundTrip
 * writes a value, reads it back with its CREATOR, requires the reader to consume exactly the bytes
 * that were written, and requires the copy to marshal to the same bytes. The stub test feeds
 * transaction 8 into SignInCallbacksStub as a remote caller would, with and without an extra
 * trailing int. The client test lets SignInServiceClient call a local Binder and records the code,
 * request and callbacks it receives.
 */
package signin.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.accounts.Account;
import android.content.Intent;
import android.os.Binder;
import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import account.AccountData;
import account.AccountInfo;
import binder.ParcelCodec;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInParcelsTest {

    /**
     * Raw marshalled bytes, used only to compare two values field for field.
     */
    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /** Reads the value back through its creator; writing the copy again must give the same bytes. */
    private static <T extends Parcelable> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        // The read position reaching the data size shows the creator read every field the writer
        // wrote, no more and no fewer.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        assertArrayEquals(bytes(value), bytes(read));
        return read;
    }

    @Test
    public void parcelablesReadBackWhatTheyWrote() {
        Account account = new Account("user@example.com", "com.google");
        AccountRequest request = roundTrip(new AccountRequest(1, new AccountInfo(2, account)), AccountRequest.CREATOR);
        assertEquals(1, request.version);
        assertEquals(account, request.account.getAccount());

        // Built with these arguments, the response reads back as canceled, while the no-argument
        // form reads as success.
        SignInResponse response = roundTrip(new SignInResponse(2, 4, new Intent("retry")), SignInResponse.CREATOR);
        assertEquals(2, response.version);
        assertEquals(Status.RESULT_CANCELED, response.getStatus());
        assertEquals(Status.RESULT_SUCCESS, roundTrip(new SignInResponse(), SignInResponse.CREATOR).getStatus());

        ConsentResult consent = roundTrip(new ConsentResult(Arrays.asList("email", "profile"), "token"), ConsentResult.CREATOR);
        assertEquals(Status.RESULT_SUCCESS, consent.getStatus());
        // Without scopes or token the consent result reports canceled; with both it reports
        // success.
        assertEquals(Status.RESULT_CANCELED, roundTrip(new ConsentResult(null, null), ConsentResult.CREATOR).getStatus());

        ResolveAccountRequest resolve = roundTrip(new ResolveAccountRequest(1, new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED),
                new AccountData(1, "user@example.com")), ResolveAccountRequest.CREATOR);
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, resolve.getConnectionResult().getErrorCode());
        assertEquals("user@example.com", resolve.getAccountData().getAccountName());
    }

    /** Sends transaction 8 to the stub as a remote caller would; returns the reply to read. */
    private static Parcel resolveCall(SignInCallbacksStub stub, boolean trailing) throws Exception {
        Parcel in = Parcel.obtain();
        // The interface token must come first, since the stub checks it before reading the
        // request.
        in.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
        ParcelCodec.writeParcelable(in, new ResolveAccountRequest(1, null, new AccountData(1, "user@example.com")));
        if (trailing) {
            // An extra int after the request, which the stub must treat as malformed input.
            in.writeInt(7);
        }
        Parcel reply = Parcel.obtain();
        assertEquals(true, stub.transact(8, in, reply, 0));
        // Rewound so the caller's readException reads the reply from its start.
        reply.setDataPosition(0);
        return reply;
    }

    @Test
    public void callbacksStubDispatchesResolveAccountAndRejectsTrailingData() throws Exception {
        ResolveAccountRequest[] received = new ResolveAccountRequest[1];
        SignInCallbacksStub stub = new SignInCallbacksStub() {
            @Override
            public void onResolveAccount(ResolveAccountRequest request) {
                received[0] = request;
            }
        };
        // readException returns normally, so the stub wrote no error, and the request reached
        // onResolveAccount with its null connection result intact.
        resolveCall(stub, false).readException();
        assertEquals("user@example.com", received[0].getAccountData().getAccountName());
        assertNull(received[0].getConnectionResult());

        received[0] = null;
        Parcel reply = resolveCall(stub, true);
        // With trailing data the reply carries an exception instead, and onResolveAccount is never
        // called, so the leftover bytes are detected before dispatch.
        assertThrows(BadParcelableException.class, reply::readException);
        assertNull(received[0]);
    }

    @Test
    public void serviceClientSendsRequestThenCallbacksWithCode12() throws Exception {
        int[] code = new int[1];
        AccountRequest[] request = new AccountRequest[1];
        IBinder[] callbacks = new IBinder[1];
        // A plain Binder's transact calls onTransact on the same thread, so the arrays are filled
        // by the time requestSignIn returns.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) {
                code[0] = c;
                // enforceInterface throws if the client wrote a different interface token.
                data.enforceInterface("com.google.android.gms.signin.internal.ISignInService");
                request[0] = ParcelCodec.readParcelable(data, AccountRequest.CREATOR);
                callbacks[0] = data.readStrongBinder();
                reply.writeNoException();
                return true;
            }
        };
        DefaultSignInCallbacks sent = new DefaultSignInCallbacks();
        new SignInServiceClient(remote).requestSignIn(new AccountRequest(1, null), sent);
        assertEquals(12, code[0]);
        assertEquals(1, request[0].version);
        // The callbacks object itself is written as the strong binder, so the service would reach
        // the same instance.
        assertSame(sent, callbacks[0]);
    }
}
