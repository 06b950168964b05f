/*
 * Extends FragmentStatePagerAdapter to record which fragment sits at each pager position while it
 * exists; subclasses still supply the pages and their count.
 */
package app.horoscope.homepage;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class TrackingPagerAdapter extends FragmentStatePagerAdapter {
    // Fragments currently instantiated by the pager, keyed by position
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public TrackingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before the base class destroys the fragment, so the array holds no
        // destroyed page.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns the fragment it already holds for this position if there is one,
        // otherwise one from getItem; whichever it returns is the instance stored.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }
}
