/*
 * Parcelable request carrying a version number and an AccountInfo, written in safe-parcel form and
 * read back by AccountRequestCreator.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountInfo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class AccountRequest extends AbstractSafeParcelable {

    public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();

    final int version;

    final AccountInfo account;

    /**
     * Package-private, so instances come from this package, such as AccountRequestCreator
     * rebuilding one from a parcel.
     */
    AccountRequest(int versionCode, AccountInfo account) {

        this.version = versionCode;
        this.account = account;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {

        int dataPos = SafeParcelWriter.beginObjectHeader(out);
        // Ids 1 and 2 are what AccountRequestCreator switches on, so renumbering one side alone
        // loses that value on read.
        SafeParcelWriter.writeInt(out, 1, this.version);
        SafeParcelWriter.writeParcelable(out, 2, this.account, flags, false);
        SafeParcelWriter.finishObjectHeader(out, dataPos);
    }
}
