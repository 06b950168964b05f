/*
 * Carries a version number and an account name across a Parcel in the SafeParcel format:
 * createFromParcel reads fields by id until the object's end, and writeToParcel writes the same
 * ids, 1 for the version and 2 for the name, so the two must change together.
 */
package account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Account resolved for a sign-in, with a version.
 */
public final class AccountData extends AbstractSafeParcelable {

    public static final Parcelable.Creator<AccountData> CREATOR = new Parcelable.Creator<AccountData>() {

        @Override
        public AccountData createFromParcel(Parcel in) {

            // Returns the offset where this object's data ends; the loop below stops there.
            int validPos = SafeParcelReader.validateObjectHeader(in);
            // Fields absent from the parcel keep these defaults, 0 and null.
            int versionCode = 0;
            String accountName = null;
            while (in.dataPosition() < validPos) {
                int dataPos = SafeParcelReader.readHeader(in);
                switch (SafeParcelReader.getFieldId(dataPos)) {
                    case 1:
                        versionCode = SafeParcelReader.readInt(in, dataPos);
                        break;
                    case 2:
                        accountName = SafeParcelReader.createString(in, dataPos);
                        break;
                    // An id this code does not know is skipped by its header size, so a parcel
                    // with extra fields still reads.
                    default:
                        SafeParcelReader.skipUnknownField(in, dataPos);
                }
            }
            SafeParcelReader.ensureAtEnd(in, validPos);
            return new AccountData(versionCode, accountName);
        }

        @Override
        public AccountData[] newArray(int size) {

            return new AccountData[size];
        }
    };

    final int version;

    private final String accountName;

    public AccountData(int versionCode, String accountName) {

        this.version = versionCode;
        this.accountName = accountName;
    }

    public final String getAccountName() {

        return this.accountName;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {

        int dataPos = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.version);
        // With false, a null name writes no field at all, and the reader then leaves it null.
        SafeParcelWriter.writeString(out, 2, this.accountName, false);
        SafeParcelWriter.finishObjectHeader(out, dataPos);
    }
}
