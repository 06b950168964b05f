/*
 * Rebuilds an AccountRequest from a parcel written by AccountRequest.writeToParcel, reading fields
 * by id until the end position given by the validated object header.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountInfo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {

        int validPos = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        AccountInfo account = null;

        // Fields may arrive in any order, and one missing from the parcel leaves versionCode at 0
        // or account null.
        while(in.dataPosition() < validPos) {
            int dataPos = SafeParcelReader.readHeader(in);
            switch(SafeParcelReader.getFieldId(dataPos)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, dataPos);
                    break;
                case 2:
                    account = SafeParcelReader.createParcelable(in, dataPos, AccountInfo.CREATOR);
                    break;
                default:
                    // Ids other than 1 and 2 are skipped, so a parcel with extra fields still
                    // parses.
                    SafeParcelReader.skipUnknownField(in, dataPos);
            }
        }

        // Checks that reading stopped exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(in, validPos);
        return new AccountRequest(versionCode, account);
    }

    @Override
    public final Object[] newArray(int size) {

        return new AccountRequest[size];
    }
}
