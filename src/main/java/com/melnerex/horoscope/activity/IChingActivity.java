/*
 * Hosts the I Ching home screen and puts a fresh IChingFragment into the container on each resume.
 * It also wires a blinking divination button that opens DivinationActivity or PremiumActivity,
 * depending on the application's canCallFunction check. onCreate publishes the activity through a
 * static field and builds the YijingLoader, which HexagramsDisplayActivity reaches through
 * getInstance and getRepository. Background music starts in onCreate when it is enabled and stops
 * in onDestroy.
 */
package com.melnerex.horoscope.activity;

import app.divination.YijingLoader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melnerex.horoscope.Horoscope;
import com.melnerex.horoscope.R;
import com.melnerex.horoscope.util.ButtonFont1;
import com.melnerex.horoscope.util.TextViewFont1;

import app.horoscope.homepage.IChingFragment;

import g5.MusicManager;
import g5.ThemeHelper;

import y4.PremiumActivity;

/**
 * Entry screen for the I Ching section; it owns the YijingLoader repository that other activities
 * reach through the static instance.
 */
public class IChingActivity extends AppCompatActivity {

    /**
     * Set only in onCreate and not cleared here. It is null until the first onCreate, then holds
     * the most recently created instance.
     */
    public static IChingActivity instance;
    private YijingLoader repository;

    private void showHomeFragment() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        IChingFragment fragment = new IChingFragment();
        fragmentTransaction.replace(R.id.container, fragment, "");
        fragmentTransaction.commit();
    }

    public static IChingActivity getInstance(){
        return instance;
    }

    private void onDivinationClick(View view) {
        Intent intent;

        // The cast needs the application object to be Horoscope. When canCallFunction returns
        // false, the intent targets PremiumActivity instead.
        if(((Horoscope) this.getApplicationContext()).canCallFunction()) {
            intent = new Intent(this.getApplicationContext(), DivinationActivity.class);
        } else {
            intent = new Intent(this.getApplicationContext(), PremiumActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns null until onCreate has built the loader.
     */
    public YijingLoader getRepository() {
        return repository;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //get instance
        instance = this;
        // apply the theme
        ThemeHelper.applyTheme(this);

        setContentView(R.layout.activity_i_ching);

        repository = new YijingLoader(getApplicationContext());

        // make the hexagram description scrollable
        TextViewFont1 hexagramDescription = findViewById(R.id.def_hexagram);
        hexagramDescription.setMovementMethod(new ScrollingMovementMethod());

        ButtonFont1 divinationBtn = findViewById(R.id.button_divination);
        divinationBtn.startAnimation(AnimationUtils.loadAnimation(this, R.anim.iching_blink));
        divinationBtn.setOnClickListener(this::onDivinationClick);

        // check sound play?
        if(ThemeHelper.isMusicEnabled())
            MusicManager.play(this.getApplicationContext(), R.raw.bg);

        ((Horoscope) this.getApplicationContext()).startPurchase(this);
    }

    @Override
    public void onDestroy() {

        // stop sound
        MusicManager.stop(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back to the screen replaces the fragment with
        // a new IChingFragment instead of keeping the old one.
        this.showHomeFragment();
    }
}
