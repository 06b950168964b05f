/*
 * Parcelable that carries a ResultCallback binder between processes so that results can be sent
 * back to the object that was parcelled. Writing it creates a LocalCallback whose onResult runs
 * onReceiveResult, either directly or through handler; reading it back wraps the binder through
 * ResultCallback.Stub.asInterface.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {

  public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
    @Override
    public ResultReceiver createFromParcel(Parcel parcel) {
      // Note: ResultReceiver(Parcel) sets handler to null and local to false; there is
      // no need to do it here.
      return new ResultReceiver(parcel);
    }

    @Override
    public ResultReceiver[] newArray(int size) {
      return new ResultReceiver[size];
    }
  };
  ResultCallback callback;
  final Handler handler;
  final boolean local;

  ResultReceiver(Parcel parcel) {
    local = false;
    handler = null;
    // In the same process this gets the LocalCallback itself; for a binder from another process it
    // gets a Proxy.
    callback = ResultCallback.Stub.asInterface(parcel.readStrongBinder());
  }

  class LocalCallback extends ResultCallback.Stub {
    @Override
    public void onResult(int resultCode, Bundle resultData) {
      // Without a handler, onReceiveResult runs on the thread that delivered the call.
      if (handler != null) {
        handler.post(new ResultRunnable(resultCode, resultData));
      } else {
        onReceiveResult(resultCode, resultData);
      }
    }
  }

  class ResultRunnable implements Runnable {
    final int resultCode;
    final Bundle resultData;

    ResultRunnable(int code, Bundle data) {
      resultCode = code;
      resultData = data;
    }

    @Override
    public void run() {
      onReceiveResult(resultCode, resultData);
    }
  }

  /**
   * Override point for receiving results; the default does nothing.
   */
  protected void onReceiveResult(int resultCode, Bundle resultData) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The lock makes concurrent writes share one LocalCallback, so every parcel carries the same
    // binder.
    synchronized (this) {
      if (callback == null) {
        callback = new LocalCallback();
      }
      parcel.writeStrongBinder(callback.asBinder());
    }
  }
}
