package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountData;
import common.ConnectionInfo;
import safeparcel.ParcelWriter;
import safeparcel.SafeParcelableBase;

/**
 * Payload of callback transaction 8, carrying a connection result and account data.
 */
public final class ResolveAccountRequest extends SafeParcelableBase {

    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ResolveAccountRequestCreator();

    final int version;

    private final ConnectionInfo connectionResult;

    private final AccountData accountData;

    ResolveAccountRequest(int versionCode, ConnectionInfo connectionResult, AccountData accountData) {

        this.version = versionCode;
        this.connectionResult = connectionResult;
        this.accountData = accountData;
    }

    public final ConnectionInfo getConnectionResult() {

        return this.connectionResult;
    }

    public final AccountData getAccountData() {

        return this.accountData;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {

        // Ids 1 to 3 must match those in the reading creator. Either object may be null.
        int dataPos = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out, 1, this.version);
        ParcelWriter.writeParcelable(out, 2, this.connectionResult, flags, false);
        ParcelWriter.writeParcelable(out, 3, this.accountData, flags, false);
        ParcelWriter.finishObjectHeader(out, dataPos);
    }
}
