/*
 * Home screen showing a pager of section cards that turn in 3D as they slide; tapping a card opens
 * the activity for its section. On each resume, after a 500 ms delay, a fake drag pulls the pager
 * toward the next card, and onPause cancels any pending steps. Page positions map to sections with
 * the same modulo 3 that HomePagerAdapter uses, so a tap opens the section whose layout is on
 * screen.
 */
package com.melnerex.horoscope.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melnerex.horoscope.MainActivity;
import com.melnerex.horoscope.R;
import com.melnerex.horoscope.activity.ChiroActivity;
import com.melnerex.horoscope.activity.IChingActivity;
import com.melnerex.horoscope.activity.ZodiacActivity;

public class HomeFragment extends Fragment {

    int scrollCount = 0;
    Handler handler = new Handler();
    /**
     * The first run starts a fake drag. Each later run, every 100 ms, drags by -1, -2 and so on up
     * to -31 px, 496 px in all. The run after the 31st step ends the drag, resets the count and
     * stops. Negative distances move content left, toward the next page.
     */
    Runnable autoScrollRunnable = new Runnable() {
        public void run() {
            if (viewPager.isFakeDragging()) {
                if (scrollCount > 30) {
                    scrollCount = 0;
                    viewPager.endFakeDrag();
                    handler.removeCallbacks(autoScrollRunnable);
                    return;
                }
                int direction = -1;
                scrollCount++;
                viewPager.fakeDragBy(scrollCount * direction);
            } else
                viewPager.beginFakeDrag();
            handler.postDelayed(autoScrollRunnable, 100);
        }
    };

    private ClickableViewPager viewPager;

    public static class RotationPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages left of center turn on their right edge and the others on their left, so each
            // page hinges at the edge it shares with the center page. The angle is 45° per page
            // width, so position -0.5 gives -22.5°.
            view.setPivotX(position < 0 ? view.getWidth() : 0);
            view.setPivotY(view.getHeight() * 0.5f);
            float rotation = 45f * position;
            view.setRotationY(rotation);
        }
    }

    public static class PositionFragment  extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The "position" argument holds a layout resource id set by HomePagerAdapter.getItem,
            // not a page number.
            int layoutId = this.getArguments().getInt("position");
            return inflater.inflate(layoutId, null);
        }
    }

    /**
     * Java's % keeps the sign of its operand, so negative results are shifted up: 97 gives 1 and
     * -1 gives 2.
     */
    private int positionToSection(int position) {
        int value = 3;
        int i = position % value;
        if (i < 0) {
            i += value;
        }
        return i;
    }

    private void openActivityForPosition(int position) {
        Intent intent;
        int section = positionToSection(position);
        if (section == 0) {
            intent = new Intent(getActivity(), ZodiacActivity.class);
        }
        else if (section == 1) {
            intent = new Intent(getActivity(), ChiroActivity.class);
        }
        else if (section == 2) {
            ((MainActivity)getActivity()).showInterstitialAd();
            // The interstitial is requested on the host, which must be a MainActivity, before the
            // third section starts.
            intent = new Intent(getActivity(), IChingActivity.class);
        }
        else {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending steps so the drag does not continue while the fragment is paused.
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty animation is used only for its delay: the runnable runs when it starts, 500 ms
        // after each resume.
        viewPager.animate().setStartDelay(500).withStartAction(autoScrollRunnable).start();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home, container, false);

        viewPager = view.findViewById(R.id.myViewpager);
        viewPager.setAdapter(new HomePagerAdapter(getParentFragmentManager()));
        viewPager.setPageTransformer(false, new RotationPageTransformer());
        viewPager.setOnItemClickListener(this::openActivityForPosition);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
