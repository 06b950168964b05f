package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Local side of a Binder interface: checks the interface token, then hands the call to the
 * subclass.
 */
public abstract class BaseStub extends Binder implements IInterface {

    protected BaseStub(String descriptor) {

        // Lets queryLocalInterface return this object to callers in the same process, without a
        // parcel round trip.
        this.attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {

        return this;
    }

    /**
     * Returns false for a code the subclass does not handle.
     */
    protected abstract boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) throws RemoteException;

    @Override
    public boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {

        // System codes above the last call code carry no token and go to Binder itself.
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            // Throws SecurityException when the caller's token does not match this descriptor.
            in.enforceInterface(this.getInterfaceDescriptor());
            if (this.dispatchTransaction(code, in, out, flags)) {
                return true;
            }
        }
        // Codes the subclass declines, and system codes such as the interface query, get Binder's
        // default handling.
        return super.onTransact(code, in, out, flags);
    }
}
