/*
 * Parcelable Result holding a version, a result code and an optional Intent; the result code alone
 * decides the Status, and all three are written as safe-parcel fields 1 to 3.
 */
package signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class SignInResponse extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();

    private int resultCode;

    private Intent connectionResultIntent;

    public SignInResponse() {

        // Defaults to version 2, result code 0 and no Intent, so a fresh instance reports
        // RESULT_SUCCESS.
        this(2, 0, null);
    }

    SignInResponse(int versionCode, int resultCode, Intent connectionResultIntent) {

        this.version = versionCode;
        this.resultCode = resultCode;
        this.connectionResultIntent = connectionResultIntent;
    }

    @Override
    public final Status getStatus() {

        // Only code 0 is success; for example, resultCode 4 gives RESULT_CANCELED.
        return this.resultCode == 0 ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {

        int dataPos = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.version);
        SafeParcelWriter.writeInt(out, 2, this.resultCode);
        SafeParcelWriter.writeParcelable(out, 3, this.connectionResultIntent, flags, false);
        SafeParcelWriter.finishObjectHeader(out, dataPos);
    }

    /**
     * Final though declared last; both constructors reach the three-argument one, which assigns
     * it.
     */
    final int version;
}
