/*
 * Static helpers for Binder call arguments; readParcelable reads exactly what writeParcelable
 * writes, a null flag followed by the body.
 */
package binder;

import android.os.BadParcelableException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes the values of Binder calls. A parcelable is preceded by 1, or written as a
 * lone 0 when null.
 */
public final class ParcelCodec {

    private ParcelCodec() {
    }

    public static <T extends Parcelable> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {

        // A flag of 0 gives null and reads nothing more; any other value lets the creator read the
        // body.
        return in.readInt() == 0 ? null : creator.createFromParcel(in);
    }

    public static void writeParcelable(Parcel out, Parcelable value) {

        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            value.writeToParcel(out, 0);
        }
    }

    public static void writeStrongInterface(Parcel out, IInterface value) {

        // A null interface is sent as a null binder.
        out.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void enforceNoDataAvail(Parcel in) {

        int left = in.dataAvail();
        // Any unread byte, for example 4 left after the last field, fails the call with that count
        // in the message.
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
