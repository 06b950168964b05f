/*
 * Shows the palm-reading intro screen: a styled title is appended to a text view, an image
 * animation plays, and the title text and scan button fade in only once that animation ends. A tap
 * on the button opens the hand camera screen when the application object's canCallFunction check
 * passes, and the sign-in screen otherwise. Background music starts in onCreate when enabled and
 * is released in onDestroy, and the purchase flow is started at the end of setup.
 */
package com.melnerex.horoscope.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnerex.horoscope.Horoscope;
import com.melnerex.horoscope.R;

import g5.MusicManager;
import g5.ThemeHelper;

import y4.SignInActivity;

public class ChiroActivity extends AppCompatActivity {

    private ImageButton goToScanButton;
    private TextView handScanText;

    // Inserts a scaled no-break space between characters to adjust letter spacing
    private Spannable letterSpace(CharSequence text, float letterSpacing) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The loop walks backwards so each insert only shifts text already handled. For "ABC" it
        // inserts at 2, then at 1, giving A, space, B, space, C, with a span covering only each
        // inserted space (i to i+1). Text of length 0 or 1 comes back unchanged.
        for (int i = text.length() - 1; i >= 1; i--) {
            ssb.insert(i, "\u00A0");
            ssb.setSpan(
                    new ScaleXSpan(letterSpacing), i,
                    i + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    private void showHandScanTitle(TextView t) {
        String title = getResources().getString(R.string.hand_scan_title);
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan("sans-serif-light"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // letterSpace receives the whole spanned string. Every insert falls strictly inside the
        // typeface span, so the inserted spaces are drawn in the light typeface too.
        Spannable spanTitle = letterSpace(s, -0.2f);
        // append adds to any text the layout already gave the view instead of replacing it.
        t.append(spanTitle);
    }

    /**
     * Fades the title from transparent to opaque over 2000 ms after a 500 ms delay. The set holds
     * only this one animator, so playSequentially just starts it.
     */
    public void fadeInText() {
        ObjectAnimator fadeInText = ObjectAnimator.ofFloat(
                handScanText, "alpha", 0f, 1f);
        fadeInText.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(500);
        animatorSet.playSequentially(fadeInText);
        animatorSet.start();
    }

    /**
     * Uses the same delay and duration as fadeInText, so the button appears together with the
     * title.
     */
    public void fadeInButton() {
        ObjectAnimator fadeInButton = ObjectAnimator.ofFloat(
                goToScanButton, "alpha", 0f, 1f);
        fadeInButton.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(500);
        animatorSet.playSequentially(fadeInButton);
        animatorSet.start();
        }


    public void nextClick(View view) {
        Intent i;
        // The application object decides where the tap leads.
        if (((Horoscope) getApplicationContext()).canCallFunction()) {
             i = new Intent(ChiroActivity.this, HandActivity.class);
        } else {
             i = new Intent(ChiroActivity.this, SignInActivity.class);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_chiro);

        if (ThemeHelper.isMusicEnabled()) {
            MusicManager.play(getApplicationContext(), R.raw.bg1);
        }

        handScanText = findViewById(R.id.hand_scan_text);
        showHandScanTitle(handScanText);
        goToScanButton = findViewById(R.id.goToScan);

        final ImageView imgView = findViewById(R.id.imageViewAnim);

        Animation shortFade = AnimationUtils.loadAnimation(this, R.anim.hand_anim);

        imgView.startAnimation(shortFade);
        // The listener is attached right after the start call, but the end callback fires only
        // once the animation finishes, so it is still caught.
        shortFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both fades begin only when the hand image animation has ended.
                fadeInText();
                fadeInButton();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        ((Horoscope) getApplicationContext()).startPurchase(this);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The music, started from the application context in onCreate, is released before
        // super.onDestroy.
        MusicManager.release(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
