/*
 * Waiting screen shown while the analysis service runs. It registers on the application's EventBus
 * and, for each PredictionEvent, shows the step's image from the public Pictures/horoscope folder
 * with the step's text. Leaving by back stops the service and returns to the intro screen.
 */
package com.melnerex.horoscope.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import events.PredictionEvent;

import com.melnerex.horoscope.Horoscope;
import com.melnerex.horoscope.R;
import com.melnerex.horoscope.service.HandLinesAnalysis;
import com.melnerex.horoscope.util.TextViewFont1;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

public class HandAwaitingActivity extends AppCompatActivity {
    TextViewFont1 analyzeText;
    ImageView processingImage;
    boolean hasReleased = false;

    private void showStep(Uri imgUri, String analyzeTxt) {
        processingImage.setImageURI(imgUri);
        analyzeText.setText(analyzeTxt);
    }

    /**
     * EventBus's default thread mode delivers on the posting thread. So the views are updated
     * through runOnUiThread, and the sleep below holds the posting thread rather than the UI.
     */
    @Subscribe
    public void handleProcessing(PredictionEvent processEvent) {
        String filepath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString();
        Uri imgUri = Uri.fromFile(new File(filepath + "/horoscope" + '/'
                + processEvent.imageName));
        String currentPackage = getPackageName();
        // stepId is used as a string resource name. An unknown name gives id 0, and getString then
        // throws Resources.NotFoundException.
        int resourceID = getResources().getIdentifier(processEvent.stepId,
                "string", currentPackage);
        String analyzeTxt = getString(resourceID);
        runOnUiThread(()-> showStep(imgUri, analyzeTxt));
        // Every step except step_13 and step_14 holds the posting thread for 1300 ms, which delays
        // that thread's next event by at least that long.
        if (!processEvent.stepId.equals("step_13")
                && !processEvent.stepId.equals("step_14")) {
            SystemClock.sleep(1300);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),
                HandLinesAnalysis.class);
        this.stopService(intent);
        // hasReleased makes sure unregister runs only once between back press and onDestroy.
        if (!hasReleased) {
            Horoscope.eventBus.unregister(this);
            hasReleased = true;
        }
        Intent i = new Intent(HandAwaitingActivity.this, ChiroActivity.class);
        // CLEAR_TOP removes the activities above an existing intro screen instead of stacking a
        // new one on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_awaiting);
        // Touches outside the window do not close this screen.
        this.setFinishOnTouchOutside(false);
        // Every register here is balanced by one unregister, guarded by hasReleased.
        Horoscope.eventBus.register(this);
        hasReleased = false;
        processingImage = findViewById(R.id.imageProcessing);
        analyzeText = findViewById(R.id.analyze_opencv);
        ((Horoscope) getApplicationContext()).startPurchase(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!hasReleased) {
            Horoscope.eventBus.unregister(this);
            hasReleased = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
