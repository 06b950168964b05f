/*
 * Shows a bitmap from the "Bitmap" intent extra with a scrollable explanation and a retry button
 * that opens the camera screen again; back returns to the intro screen.
 */
package com.melnerex.horoscope.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnerex.horoscope.Horoscope;
import com.melnerex.horoscope.R;
import com.melnerex.horoscope.util.TextViewFont1;

public class HandErrorActivity extends AppCompatActivity {
    ImageView errorImage;
    Bitmap errorBitmap;

    private void retryCapture(View view) {
        Intent i = new Intent(HandErrorActivity.this, HandActivity.class);
        // NO_HISTORY keeps the new camera screen off the back stack once it is left. This screen
        // is not finished and stays beneath it.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(HandErrorActivity.this, ChiroActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_error);
        this.setFinishOnTouchOutside(false);
        Intent intent = this.getIntent();
        // A missing extra gives null, and the image view is then left empty.
        errorBitmap = intent.getParcelableExtra("Bitmap");
        errorImage = findViewById(R.id.errorImageProcessing);
        errorImage.setImageBitmap(errorBitmap);

        TextViewFont1 textView = findViewById(R.id.error_explanation);
        // Lets the explanation scroll inside its view when it is longer than the view.
        textView.setMovementMethod(new ScrollingMovementMethod());

        final Button btn = findViewById(R.id.btn);
        btn.setOnClickListener(view -> retryCapture(view));
        ((Horoscope) getApplicationContext()).startPurchase(this);
    }
}
