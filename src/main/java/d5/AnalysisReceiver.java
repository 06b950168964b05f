package d5;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives the results the palm analysis service sends and hands them to its listener.
 */
public class AnalysisReceiver extends ResultReceiver {
    private Listener listener;

    public interface Listener {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public AnalysisReceiver(Handler handler) {
        // Results arrive on this handler's thread, or on the sender's thread when the handler is
        // null.
        super(handler);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // setListener must have been called before the first result arrives.
        listener.onReceiveResult(resultCode, resultData);
    }
}
