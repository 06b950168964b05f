/*
 * Rebuilds a SignInResponse from a SafeParcel-encoded Parcel. It walks the field headers up to the
 * end position given by the object header: field 1 is the version code, field 2 the result code
 * and field 3 a nested Intent. Unknown ids are skipped, and the final check confirms the read
 * stopped at that end.
 */
package signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {

        int validPos = SafeParcelReader.validateObjectHeader(in);
        // Fields missing from the parcel leave these at 0, 0 and null, which go straight into the
        // SignInResponse.
        int versionCode = 0;
        int resultCode = 0;
        Intent connectionResultIntent = null;

        while(in.dataPosition() < validPos) {
            int dataPos = SafeParcelReader.readHeader(in);
            switch(SafeParcelReader.getFieldId(dataPos)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, dataPos);
                    break;
                case 2:
                    resultCode = SafeParcelReader.readInt(in, dataPos);
                    break;
                case 3:
                    // The nested Intent is read through Intent.CREATOR.
                    connectionResultIntent = SafeParcelReader.createParcelable(in, dataPos, Intent.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, dataPos);
            }
        }

        SafeParcelReader.ensureAtEnd(in, validPos);
        return new SignInResponse(versionCode, resultCode, connectionResultIntent);
    }

    @Override
    public final Object[] newArray(int size) {

        // Only allocates the typed array, with every slot null.
        return new SignInResponse[size];
    }
}
