/*
 * Binder interface that carries a result code and an optional Bundle under the descriptor
 * android.support.v4.os.IResultReceiver. Stub is the receiving side: asInterface hands back the
 * local object when the binder lives in this process and a Proxy otherwise, and onTransact turns
 * the first call transaction into onResult.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
  abstract class Stub extends Binder implements ResultCallback {

    public Stub() {
      attachInterface(this, "android.support.v4.os.IResultReceiver");
    }

    public static ResultCallback asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      // queryLocalInterface returns the object that Stub's constructor attached, and it does so
      // only for a binder in this process.
      IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
      return (queryLocalInterface == null || !(queryLocalInterface instanceof ResultCallback))
              ? new Proxy(iBinder) : (ResultCallback) queryLocalInterface;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Only call transactions carry the interface token, so only those are checked.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        // A mismatched descriptor makes enforceInterface throw a SecurityException before any data
        // is read.
        data.enforceInterface("android.support.v4.os.IResultReceiver");
      }
      if (code == IBinder.INTERFACE_TRANSACTION) {
        reply.writeString("android.support.v4.os.IResultReceiver");
        return true;
      } else if (code != IBinder.FIRST_CALL_TRANSACTION) {
        return super.onTransact(code, data, reply, flags);
      } else {
        // The int code is read first and the Bundle second, in ParcelHelper's form, so the sender
        // must write them in that order.
        onResult(data.readInt(), ParcelHelper.readNullable(data, Bundle.CREATOR));
        return true;
      }
    }

    private static class Proxy implements ResultCallback {
      private IBinder remote;

      Proxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override // app.result.ResultCallback
      public void onResult(int code, Bundle resultData) {
      }
    }
  }

  void onResult(int code, Bundle resultData);

  class ParcelHelper {
    private static <T> T readNullable(Parcel parcel, Parcelable.Creator<T> creator) {
      // A leading int of 0 marks a null Bundle; any other value means a Bundle follows.
      if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel);
      }
      return null;
    }
  }
}
