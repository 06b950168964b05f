/*
 * Parcelable message pairing a version number with a ConnectionResult and AccountData;
 * SignInCallbacksStub receives it in transaction 8, and ResolveAccountRequestCreator rebuilds it
 * from safe-parcel fields 1 to 3.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ResolveAccountRequest extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ResolveAccountRequestCreator();

    final int version;

    private final ConnectionResult connectionResult;

    private final AccountData accountData;

    /**
     * Package-private; ResolveAccountRequestCreator passes the values it decoded, any of which may
     * still be the 0 or null default when a field was absent.
     */
    ResolveAccountRequest(int versionCode, ConnectionResult connectionResult, AccountData accountData) {

        this.version = versionCode;
        this.connectionResult = connectionResult;
        this.accountData = accountData;
    }

    public final ConnectionResult getConnectionResult() {

        return this.connectionResult;
    }

    public final AccountData getAccountData() {

        return this.accountData;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {

        int dataPos = SafeParcelWriter.beginObjectHeader(out);
        // Ids 1, 2 and 3 match the cases in ResolveAccountRequestCreator, so changing one side
        // alone drops that value on read.
        SafeParcelWriter.writeInt(out, 1, this.version);
        SafeParcelWriter.writeParcelable(out, 2, this.connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(out, 3, this.accountData, flags, false);
        SafeParcelWriter.finishObjectHeader(out, dataPos);
    }
}
