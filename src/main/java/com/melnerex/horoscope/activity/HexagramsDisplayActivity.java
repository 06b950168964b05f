/*
 * Shows one hexagram at a time in a HexagramFragment and lets the user step through the list from
 * HexagramDatabaseHelper by swiping. The "id" intent extra sets the starting position, which is
 * stored in currentIndex. Every touch the activity receives goes first to an anonymous
 * SwipeTouchListener, whose left and right swipe callbacks move currentIndex and swap in a new
 * fragment.
 */
package com.melnerex.horoscope.activity;

import app.divination.HexagramDatabaseHelper;
import app.divination.YijingLoader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melnerex.horoscope.R;

import app.horoscope.homepage.HexagramFragment;
import app.horoscope.homepage.SwipeTouchListener;

import app.horoscope.model.Hexagram;

import java.util.List;

public class HexagramsDisplayActivity extends AppCompatActivity {

    private List<Hexagram> hexagrams;
    private int currentIndex;

    SwipeTouchListener gestureListener;

    /**
     * Reads the static instance set in IChingActivity.onCreate, so that activity must have been
     * created first.
     */
    public YijingLoader getIChingData() {
        IChingActivity iChing = IChingActivity.getInstance();

        return iChing.getRepository();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The listener sees every event before the child views handle it, so a swipe counts
        // anywhere on the screen; super still dispatches the event as usual.
        gestureListener.onTouch(null, event);

        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.hexgrams_display);

        // get Hexagrams
        hexagrams = new HexagramDatabaseHelper(getApplicationContext()).getHexagramDao().getAll();

        // get initial hexgram id
        int hexgramId = getIntent().getIntExtra("id", -1);
        // The extra is used unchanged as a zero-based index into hexagrams, so id 0 shows the
        // first entry.
        currentIndex = hexgramId;

        Bundle bundle = new Bundle();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new HexagramFragment();
        bundle.putParcelable("hex", hexagrams.get(currentIndex));
        fragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.hexagramDisplayContent, fragment, "currentState");
        fragmentTransaction.commit();

        gestureListener = new SwipeTouchListener(HexagramsDisplayActivity.this) {

            private void showHexagram(int position) {

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = new HexagramFragment();
                // Replaces the "hex" entry of the bundle from onCreate with the hexagram at
                // position.
                bundle.putParcelable("hex", hexagrams.get(position));
                fragment.setArguments(bundle);

                // The same container and tag as in onCreate, so the new fragment takes the old
                // one's place.
                fragmentTransaction.replace(R.id.hexagramDisplayContent, fragment, "currentState");
                fragmentTransaction.commit();

            }

            @Override
            public void onSwipeLeft() {

                // Index 63 is treated as the last one: from 62 a left swipe shows index 63, and a
                // further left swipe only shows the last_hex toast.
                if (currentIndex < 63) {

                    currentIndex++;
                    showHexagram(currentIndex);
                }
                else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.last_hex), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSwipeRight() {

                // At the start of the list, a right swipe from index 0 leaves the index unchanged
                // and shows the first_hex toast.
                if (currentIndex > 0) {

                    currentIndex--;
                    showHexagram(currentIndex);
                }
                else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_hex), Toast.LENGTH_SHORT).show();

            }
        };
    }
}
