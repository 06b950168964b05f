package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountInfo;
import safeparcel.ParcelWriter;
import safeparcel.SafeParcelableBase;

/**
 * Sign-in request wrapping the account info and a version.
 */
public final class AccountRequest extends SafeParcelableBase {

    public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();

    final int version;

    final AccountInfo account;

    AccountRequest(int versionCode, AccountInfo account) {

        this.version = versionCode;
        this.account = account;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {

        // Field 1 is the version and field 2 the account. Both ids must match the reading creator.
        int dataPos = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out, 1, this.version);
        ParcelWriter.writeParcelable(out, 2, this.account, flags, false);
        ParcelWriter.finishObjectHeader(out, dataPos);
    }
}
