package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountData;
import common.ConnectionInfo;
import safeparcel.ParcelReader;

public final class ResolveAccountRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {

        // The object's end position bounds the loop below.
        int validPos = ParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        ConnectionInfo connectionResult = null;
        AccountData accountData = null;

        // Absent fields stay 0 or null, so the getters can return null.
        while(in.dataPosition() < validPos) {
            int dataPos = ParcelReader.readHeader(in);

            switch(ParcelReader.getFieldId(dataPos)) {
                case 1:
                    versionCode = ParcelReader.readInt(in, dataPos);
                    break;
                case 2:
                    connectionResult = ParcelReader.createParcelable(in, dataPos, ConnectionInfo.CREATOR);
                    break;
                case 3:
                    accountData = ParcelReader.createParcelable(in, dataPos, AccountData.CREATOR);
                    break;
                default:
                    // Unknown field ids are skipped rather than rejected, which keeps older
                    // readers working.
                    ParcelReader.skipUnknownField(in, dataPos);
            }
        }

        // This confirms the loop ended exactly at the object's declared end.
        ParcelReader.ensureAtEnd(in, validPos);
        return new ResolveAccountRequest(versionCode, connectionResult, accountData);
    }

    @Override
    public final Object[] newArray(int size) {

        return new ResolveAccountRequest[size];
    }
}
