package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote side of a Binder interface: every call starts with the interface token.
 */
public class BaseProxy implements IInterface {

    private final IBinder remote;

    private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {

        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {

        return this.remote;
    }

    protected final Parcel obtainData() {

        Parcel data = Parcel.obtain();
        // The token goes first, and BaseStub checks it with enforceInterface before reading any
        // argument.
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Sends the call and waits for the reply; an exception written by the remote side is thrown
     * here.
     */
    protected final void transact(int code, Parcel data) throws RemoteException {

        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make a two-way call that blocks until the remote side replies.
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when the call throws, so data must not be used after
            // transact.
            data.recycle();
            reply.recycle();
        }
    }
}
