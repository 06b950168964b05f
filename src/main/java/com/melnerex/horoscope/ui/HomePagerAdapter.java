/*
 * Supplies 99 pages that cycle through three card layouts, so the three cards repeat as the user
 * swipes. Each page is a PositionFragment that receives its layout id as an argument.
 */
package com.melnerex.horoscope.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melnerex.horoscope.R;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private int[] layoutIds = {R.layout.home_zodiac, R.layout.home_chiro, R.layout.home_iching};
    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private int wrapIndex(int index, int layoutIdsLength) {
        // Negative indices are shifted up by the length, so -1 with length 3 gives 2.
        int normalizedIndex = index % layoutIdsLength;
        // If the index is negative, make it positive by adding layoutIdsLength
        if (normalizedIndex < 0) {
            normalizedIndex += layoutIdsLength;
        }
        return normalizedIndex;
    }

    @Override
    public int getCount() {
        // 33 rounds of the three layouts. Page 5, for example, maps to index 2, the third layout.
        return 3 * 33;
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment = new HomeFragment.PositionFragment();
        Bundle args = new Bundle();
        // The value stored under "position" is a layout id, which PositionFragment reads back and
        // inflates.
        args.putInt("position", layoutIds[wrapIndex(pos, 3)]);
        fragment.setArguments(args);
        return fragment;
    }
}
