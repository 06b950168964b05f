/*
 * Parcelable Result holding a list of scopes and a token; the token alone decides the reported
 * Status, and both values are written as safe-parcel fields 1 and 2.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.List;

public final class ConsentResult extends AbstractSafeParcelable implements Result {

   public static final Parcelable.Creator<ConsentResult> CREATOR = new ConsentResultCreator();

   private final List scopes;

   private final String token;

   public ConsentResult(List scopes, String token) {

      this.scopes = scopes;
      this.token = token;
   }

   @Override
   public final Status getStatus() {

      // Any non-null token counts as success, so new ConsentResult(scopes, null) reports
      // RESULT_CANCELED.
      return this.token != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {

      int dataPos = SafeParcelWriter.beginObjectHeader(out);
      // Ids 1 and 2 are the contract with CREATOR, which reads the parcel back by id.
      SafeParcelWriter.writeList(out, 1, this.scopes, false);
      SafeParcelWriter.writeString(out, 2, this.token, false);
      SafeParcelWriter.finishObjectHeader(out, dataPos);
   }
}
