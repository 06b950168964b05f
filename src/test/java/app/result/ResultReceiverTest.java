/*
 * Checks that a ResultReceiver written to a Parcel and read back through CREATOR still delivers to
 * the receiver it was written from. The original records what it receives into one-element arrays.
 * The test calls the copy's callback with code 3 and a bundle, then checks that the original got
 * both.
 */
package app.result;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    @Test
    public void aReceiverReadFromAParcelDeliversToTheOriginal() throws Exception {
        // One-element arrays let the anonymous subclass store what it receives while the local
        // references stay effectively final.
        Bundle[] delivered = new Bundle[1];
        int[] code = new int[1];
        // The constructor is given a parcel that holds just a null binder.
        ResultReceiver original = new ResultReceiver(emptyParcel()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                delivered[0] = resultData;
            }
        };
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what was written.
        parcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);

        Bundle data = new Bundle();
        data.putString("step", "done");
        // Calls the copy's callback directly, so the asserts below pass only if the call reaches
        // the original's onReceiveResult.
        copy.callback.onResult(3, data);
        assertEquals(3, code[0]);
        assertEquals("done", delivered[0].getString("step"));
    }

    private static Parcel emptyParcel() {
        Parcel parcel = Parcel.obtain();
        // Rewinding after the write lets whoever reads this parcel start at the null binder.
        parcel.writeStrongBinder(null);
        parcel.setDataPosition(0);
        return parcel;
    }
}
