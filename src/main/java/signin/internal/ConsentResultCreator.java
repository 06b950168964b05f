/*
 * Rebuilds a ConsentResult from a SafeParcel-encoded Parcel. After the object header gives the end
 * position, it reads field headers until that end, taking field 1 as a list of scopes and field 2
 * as a token and skipping any other id. It then checks that the read stopped exactly at the end.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;
import java.util.List;

public final class ConsentResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {

        int validPos = SafeParcelReader.validateObjectHeader(in);
        // Each stays null when its field is absent from the parcel, and ConsentResult is then
        // built with null.
        List scopes = null;
        String token = null;

        while(in.dataPosition() < validPos) {
            int dataPos = SafeParcelReader.readHeader(in);
            switch(SafeParcelReader.getFieldId(dataPos)) {
                case 1:
                    scopes = new ArrayList();
                    // The list elements are unparcelled with ConsentResult's class loader.
                    SafeParcelReader.readList(in, dataPos, scopes, ConsentResult.class.getClassLoader());
                    break;
                case 2:
                    token = SafeParcelReader.createString(in, dataPos);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, dataPos);
            }
        }

        // Runs after the loop so that a field overrunning the object's declared end is caught
        // here.
        SafeParcelReader.ensureAtEnd(in, validPos);
        return new ConsentResult(scopes, token);
    }

    @Override
    public final Object[] newArray(int size) {

        return new ConsentResult[size];
    }
}
