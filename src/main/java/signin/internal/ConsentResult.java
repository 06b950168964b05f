package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import api.StatusResult;
import com.google.android.gms.common.api.Status;
import safeparcel.ParcelWriter;
import safeparcel.SafeParcelableBase;

import java.util.List;

/**
 * Consent result holding the granted scopes and a token.
 */
public final class ConsentResult extends SafeParcelableBase implements StatusResult {

   public static final Parcelable.Creator<ConsentResult> CREATOR = new ConsentResultCreator();

   private final List scopes;

   private final String token;

   public ConsentResult(List scopes, String token) {

      this.scopes = scopes;
      this.token = token;
   }

   @Override
   public final Status getStatus() {

      // Success depends only on a non-null token. The scopes are not checked.
      return this.token != null ? Status.l : Status.p;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {

      int dataPos = ParcelWriter.beginObjectHeader(out);
      // Field ids 1 and 2 must stay in step with the consent creator.
      ParcelWriter.writeList(out, 1, this.scopes, false);
      ParcelWriter.writeString(out, 2, this.token, false);
      ParcelWriter.finishObjectHeader(out, dataPos);
   }
}
