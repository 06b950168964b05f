/*
 * Carries a version number and an android.accounts.Account across a Parcel in the SafeParcel
 * format, reading fields by id up to the object's end and writing the same ids, 1 for the version
 * and 2 for the account.
 */
package account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Account a sign-in request is made for, with a version.
 */
public final class AccountInfo extends AbstractSafeParcelable {

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {

        @Override
        public AccountInfo createFromParcel(Parcel in) {

            // The end offset of this object's data, which bounds the loop.
            int validPos = SafeParcelReader.validateObjectHeader(in);
            int versionCode = 0;
            // Stays null when field 2 is absent.
            Account account = null;
            while (in.dataPosition() < validPos) {
                int dataPos = SafeParcelReader.readHeader(in);
                switch (SafeParcelReader.getFieldId(dataPos)) {
                    case 1:
                        versionCode = SafeParcelReader.readInt(in, dataPos);
                        break;
                    case 2:
                        // The account's own Parcelable creator builds it from the bytes inside
                        // field 2.
                        account = SafeParcelReader.createParcelable(in, dataPos, Account.CREATOR);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(in, dataPos);
                }
            }
            // Throws if reading stopped anywhere but at the end offset.
            SafeParcelReader.ensureAtEnd(in, validPos);
            return new AccountInfo(versionCode, account);
        }

        @Override
        public AccountInfo[] newArray(int size) {

            return new AccountInfo[size];
        }
    };

    final int version;

    private final Account account;

    public AccountInfo(int versionCode, Account account) {

        this.version = versionCode;
        this.account = account;
    }

    public final Account getAccount() {

        return this.account;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {

        int dataPos = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.version);
        // The caller's flags pass through to the account; false writes nothing for a null account.
        SafeParcelWriter.writeParcelable(out, 2, this.account, flags, false);
        SafeParcelWriter.finishObjectHeader(out, dataPos);
    }
}
