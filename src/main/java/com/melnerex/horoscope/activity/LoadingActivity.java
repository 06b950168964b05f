package com.melnerex.horoscope.activity;

import app.divination.ContentManager;
import app.divination.HexagramDatabase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnerex.horoscope.MainActivity;
import com.melnerex.horoscope.R;
import com.melnerex.horoscope.ui.AnimLoadingView;

/**
 * Splash screen: fades in the title and buttons, bounces a view and cycles zodiac signs until the
 * user moves on.
 */
public class LoadingActivity extends AppCompatActivity {

    private View bounceView;
    private View nextView;

    // Views for animations and title
    public TextView logoView;
    public AnimLoadingView signsView;

    public AnimatorSet introAnimator;

    // states
    public int animationState = 0; // state of animation

    // animation runnables
    public Runnable signCycleTask = new SignCycler();

    // Animation Signs
    public final int[] signNumbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    public int signIndex = 0;

    // did a user click button to go to next activity
    public boolean navigating = false;

    // methods to take a string and enlarge the spacing
    private Spannable spaceOutText(CharSequence text, float scaleX) {

        // Puts a no-break space between each pair of characters and scales each space, e.g. "abc"
        // becomes "a b c" with both spaces narrowed.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        char space = '\u00A0';

        // Start at n-1 and append spaces
        for (int i = text.length() -1; i >= 1; i--) {

            builder.insert(i, String.valueOf(space));
            // A negative scale such as -0.20 mirrors and narrows the inserted space.
            builder.setSpan(new ScaleXSpan(scaleX), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    // method to get text and format it for animation and custom spacing
    private void appendTitle(TextView view) {

        String loadingTitleText = getResources().getString(R.string.app_name);

        SpannableString loadingTitle = new SpannableString(loadingTitleText);
        loadingTitle.setSpan(new TypefaceSpan("sans-serif-light"), 0, loadingTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Append spanned string
        view.append(spaceOutText(loadingTitle, -0.20f));
    }

    // method to return the current sign index and advance it
    static int nextSignIndex(LoadingActivity activity) {
        // Post-increment: returns the index to use now and moves the counter for the next call.
        return activity.signIndex++;
    }

    // method to clean up any animation resources we would be using
    private void cancelAnimations() {

        if (introAnimator != null) {

            // Child animators are stopped and their listeners removed first so nothing restarts
            // the set during teardown.
            for (Animator anim : introAnimator.getChildAnimations()) {

                anim.removeAllListeners();
                anim.end();
                anim.cancel();
            }

            introAnimator.removeAllListeners();
            introAnimator.end();
            introAnimator.cancel();
            // Cleared so BounceAnimationListener does not start a cancelled set.
            introAnimator = null;
        }
    }

    public class SignCycler implements Runnable {

        SignCycler() {}

        @Override
        public void run() {

            // Show a sign icon
            signsView.setCurrentIndex(signNumbers[nextSignIndex(LoadingActivity.this) % signNumbers.length]);

            // Wraps after the twelfth sign so the cycle starts again at the first.
            if (signIndex >= signNumbers.length) {

                signIndex = 0;
            }

            // Apply cycler
            if (!navigating) {

                // Reposts itself every 2000 ms until navigation begins, so it stops itself once
                // nextClick has run.
                signsView.postDelayed(signCycleTask, 2000);
            }
        }
    }

    // method to handle button click event
    public void nextClick(View target) {

        // set navigating flags and fire up new activity
        navigating = true;

        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);

        // finish the current activity
        finish();
    }

    // method to assign controls to their variables
    private void bindViews() {

        logoView = findViewById(R.id.logo);
        signsView = findViewById(R.id.signs);
        bounceView = findViewById(R.id.bounce);
        nextView = findViewById(R.id.next);

        // get resource title
        appendTitle(logoView);

        // set the animator object
        introAnimator = createBounceAnimator();
    }

    // method to create a bounce animation with a set duration of 1300 and 30 repeat count
    private AnimatorSet createBounceAnimator() {

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scalexAnim = ObjectAnimator.ofFloat(bounceView, "scaleX", 0.50f, 1f);
        scalexAnim.setDuration(1300);
        scalexAnim.setRepeatMode(ObjectAnimator.RESTART);
        scalexAnim.setRepeatCount(30);
        ObjectAnimator scaleyAnim = ObjectAnimator.ofFloat(bounceView, "scaleY", 0.50f, 1f);
        scaleyAnim.setDuration(1300);
        scaleyAnim.setRepeatMode(ObjectAnimator.RESTART);
        scaleyAnim.setRepeatCount(30);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(bounceView, "alpha", 1f, 0f);
        alphaAnim.setDuration(1300);
        alphaAnim.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnim.setRepeatCount(30);

        set.playTogether(scalexAnim, scaleyAnim, alphaAnim);

        return set;
    }

    // method to fade in 2 objects (next button, bounce view)
    private Animator createFadeInAnimator() {

        AnimatorSet animatorSet = new AnimatorSet();
        // The duration set on the set applies to both child fades.
        animatorSet.setDuration(300);

        Animator[] fadeAnims = new Animator[] {

                ObjectAnimator.ofFloat(nextView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(bounceView, "alpha", 0f, 1f)
        };

        animatorSet.playTogether(fadeAnims);
        return animatorSet;
    }

    // method to start cycle signs every 2 seconds
    private void startSignCycle() {

        // set flags
        animationState = 0;
        signIndex = 0;

        // Start animation, dropping a cycle already posted so that only one runs
        signsView.removeCallbacks(signCycleTask);
        signsView.postDelayed(signCycleTask, 1500);
    }

    class BounceAnimationListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {

            // Marks the intro as done so regaining focus no longer restarts the sign cycle.
            animationState = 1;

            // Null after cancelAnimations, so a pause during the intro prevents the bounce from
            // starting.
            if (introAnimator != null)
                introAnimator.start();
        }
    }

    // method to start intro animation
    public void startIntroAnimation() {

        Animator titleAnim = ObjectAnimator.ofFloat(logoView, "alpha", 0f, 1f);
        titleAnim.setDuration(1000);
        Animator showViewsAnim = createFadeInAnimator();
        AnimatorSet animatorSet = new AnimatorSet();
        // The title fades in after 500 ms, then the buttons fade, then the bounce begins.
        animatorSet.setStartDelay(500);
        animatorSet.playSequentially(titleAnim, showViewsAnim);
        animatorSet.addListener(new LoadingActivity.BounceAnimationListener());
        animatorSet.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // bind views
        bindViews();
        // start animations
        startIntroAnimation();
        // Loads the hexagram data and content settings while the intro runs; later screens read
        // HexagramDatabase.database and ContentManager.language.
        HexagramDatabase.init(this.getApplicationContext());
        ContentManager.initialize();
    }

    @Override
    public void onPause() {
        cancelAnimations();
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Only starts cycling before the intro finishes; each focus gain before that calls
        // startSignCycle again, which restarts the one cycle.
        if (hasFocus && animationState == 0) {
            startSignCycle();
        }
    }
}
