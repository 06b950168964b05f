/*
 * Rebuilds a ResolveAccountRequest: validates the object header to find its end, reads fields by
 * id up to that position, and passes what was found to the package-private constructor.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResolveAccountRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {

        int validPos = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        ConnectionResult connectionResult = null;
        AccountData accountData = null;

        // Each pass reads one field header; fields can come in any order, and one that never
        // appears leaves versionCode 0 or the object null.
        while(in.dataPosition() < validPos) {
            int dataPos = SafeParcelReader.readHeader(in);

            switch(SafeParcelReader.getFieldId(dataPos)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, dataPos);
                    break;
                case 2:
                    // Nested parcelables use their own creators, ConnectionResult for field 2 and
                    // AccountData for field 3.
                    connectionResult = SafeParcelReader.createParcelable(in, dataPos, ConnectionResult.CREATOR);
                    break;
                case 3:
                    accountData = SafeParcelReader.createParcelable(in, dataPos, AccountData.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped rather than failing the read.
                    SafeParcelReader.skipUnknownField(in, dataPos);
            }
        }

        // Confirms the read position ended exactly at the object's end.
        SafeParcelReader.ensureAtEnd(in, validPos);
        return new ResolveAccountRequest(versionCode, connectionResult, accountData);
    }

    @Override
    public final Object[] newArray(int size) {

        return new ResolveAccountRequest[size];
    }
}
