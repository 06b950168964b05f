/*
 * Shows the hand-reading results: an image from the "Bitmap" extra and three tabbed pages built
 * from the "Prediction" extra, a string of '|'-separated parts. Each of the first three parts goes
 * to one fragment with a prediction_result flag, which is false when the part is exactly
 * "No_Result". The tabs are linked to the pager first and given icons afterwards.
 */
package com.melnerex.horoscope.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melnerex.horoscope.Horoscope;
import com.melnerex.horoscope.R;

import app.horoscope.homepage.CareerTextListener;
import app.horoscope.homepage.LoveTextListener;
import app.horoscope.homepage.WellnessTextListener;

import java.util.ArrayList;
import java.util.List;

public class HandResultsActivity extends AppCompatActivity {
    ViewPager resultsPager;
    TabLayout resultsTabs;
    Bitmap handImage;
    String predictionText;
    String[] predictionLines;
    LoveTextListener headFragment;
    CareerTextListener heartFragment;
    WellnessTextListener lifeFragment;
    boolean hasResult1;
    boolean hasResult2;
    boolean hasResult3;

    private void setTabIcons() {
        // Tabs exist only after setupWithViewPager, so this must run after it. Indices 0 to 2
        // follow the adapter order: heart, head, life.
        if (resultsTabs != null) {
            resultsTabs.getTabAt(0).setIcon(R.drawable.heart_icon);
            resultsTabs.getTabAt(1).setIcon(R.drawable.head_icon);
            resultsTabs.getTabAt(2).setIcon(R.drawable.life_icon);
        }
    }

    /**
     * Part 1 goes to the LoveTextListener, part 2 to the WellnessTextListener and part 3 to the
     * CareerTextListener. Pages are added in the order career, love, wellness under the titles
     * heart, head, life. For "a|No_Result|c", only the wellness page gets prediction_result false.
     */
    public void setupPages(ViewPager viewPager, Activity activity) {
        heartFragment = new CareerTextListener();
        headFragment = new LoveTextListener();
        lifeFragment = new WellnessTextListener();
        // Each fragment gets its own Bundle, because setArguments keeps the Bundle it is given.
        Bundle bundle = new Bundle();

        bundle.putString("prediction_line_1", predictionLines[0]);
        if (predictionLines[0].equals("No_Result")) {
            bundle.putBoolean("prediction_result", false);
        } else {
            bundle.putBoolean("prediction_result", true);
        }
        headFragment.setArguments(bundle);

        bundle = new Bundle();
        bundle.putString("prediction_line_2", predictionLines[1]);
        if (predictionLines[1].equals("No_Result")) {
            bundle.putBoolean("prediction_result", false);
        } else {
            bundle.putBoolean("prediction_result", true);
        }
        lifeFragment.setArguments(bundle);

        bundle = new Bundle();
        bundle.putString("prediction_line_3", predictionLines[2]);
        if (predictionLines[2].equals("No_Result")) {
            bundle.putBoolean("prediction_result", false);
        } else {
            bundle.putBoolean("prediction_result", true);
        }
        heartFragment.setArguments(bundle);


        ResultsPagerAdapter resultsAdapter = new ResultsPagerAdapter(
                ((AppCompatActivity) activity).getSupportFragmentManager());
        resultsAdapter.addFragment(heartFragment, getString(R.string.heart));
        resultsAdapter.addFragment(headFragment, getString(R.string.head));
        resultsAdapter.addFragment(lifeFragment, getString(R.string.life));
        // A limit of 3 covers more than the two other pages, so all three fragments stay created
        // while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(resultsAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(HandResultsActivity.this, ChiroActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_results);
        hasResult1 = true;
        hasResult2 = true;
        hasResult3 = true;
        Intent intent = getIntent();
        handImage = intent.getParcelableExtra("Bitmap");
        predictionText = intent.getStringExtra("Prediction");
        // split takes a regex, so the bar is escaped. Fewer than three parts make setupPages throw
        // on the missing index; this includes trailing empty parts, which split drops, as in
        // "a|b|".
        predictionLines = predictionText.split("\\|");
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setImageBitmap(handImage);

        resultsPager = findViewById(R.id.viewPagerResults);
        resultsTabs = findViewById(R.id.tabLayoutResults);
        resultsTabs.setTabTextColors(Color.parseColor("#C3C3C3"),
                Color.parseColor("#FFFFCC"));
        resultsTabs.setSelectedTabIndicatorColor(Color.parseColor("#FFFFCC"));
        setupPages(resultsPager, this);
        resultsTabs.setupWithViewPager(resultsPager);
        setTabIcons();
        ((Horoscope) getApplicationContext()).startPurchase(this);
    }

    /**
     * addFragment keeps fragments and titles as parallel lists, and the page count comes from the
     * fragment list.
     */
    static class ResultsPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();

        public ResultsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
