/*
 * Hosts the horoscope pages for the sign chosen in ZodiacActivity: a ViewPager with yesterday,
 * today, tomorrow and weekly pages under a tab strip, and a toolbar picture of the sign that opens
 * the activity's drawer. onCreateView builds the pager through setupPager, then binds the tabs and
 * sets the picture. updateDates asks the activity's horoscope loader to fetch the selected sign
 * and writes the sign name and dates into the pages' recapText views, so it needs this view and
 * the pages' views to exist.
 */
package app.horoscope.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import g5.ThemeHelper;

import com.melnerex.horoscope.R;
import com.melnerex.horoscope.activity.ZodiacActivity;
import com.melnerex.horoscope.ui.ZodiacSTL;

import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ZodiacFragment extends Fragment {

    private ImageView signImage;

    /**
     * Page fragments are kept so that updateDates can reach their recapText; each setupPager call
     * replaces them.
     */
    HomePageFragment yesterdayFragment;
    HomePageFragment dailyFragment;
    HomePageFragment tomorrowFragment;
    HomePageFragment weeklyFragment;



    /**
     * Needs a ZodiacActivity host for getDrawerLayout(); the drawer opens from the start edge.
     */
    private void onSignClicked(View view) {
       Log.i("ZodiacFragment", "setOnClickListener on sign");

       ((ZodiacActivity) getActivity()).getDrawerLayout().openDrawer(Gravity.START);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pages are served by index in addPage order; titles and fragments are parallel lists that
     * each addPage call grows together.
     */
    static class ZodiacPagerAdapter extends TrackingPagerAdapter {
        private final List<String> titles = new ArrayList<>();
        private final List<Fragment> fragments = new ArrayList<>();

        ZodiacPagerAdapter(FragmentManager fm) { super(fm); }

        @Override
        public int getCount() { return fragments.size(); }

        /**
         * POSITION_NONE makes the pager treat every existing page as gone whenever the adapter
         * reports a data change, so all pages are rebuilt.
         */
        @Override
        public int getItemPosition(Object o) { return POSITION_NONE; }

        @Override
        public CharSequence getPageTitle(int position) { return titles.get(position); }

        @Override
        public Fragment getItem(int position) { return fragments.get(position); }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    public void setupPager(ViewPager pager) {
        // Clearing the adapter first detaches any adapter left from an earlier call before a fresh
        // set of four fragments goes in.
        pager.setAdapter(null);

        ZodiacPagerAdapter adapter = new ZodiacPagerAdapter(getChildFragmentManager());

        yesterdayFragment = new HomePageFragment();
        Bundle bundle1 = new Bundle();
        // The "HomePageView" argument tells each HomePageFragment which period it shows; the order
        // of addPage calls fixes indices 0 yesterday, 1 today, 2 tomorrow and 3 weekly.
        bundle1.putString("HomePageView", "Yesterday");
        yesterdayFragment.setArguments(bundle1);
        adapter.addPage(yesterdayFragment, getString(R.string.yesterday_horoscope));

        dailyFragment = new HomePageFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("HomePageView", "Today");
        dailyFragment.setArguments(bundle2);
        adapter.addPage(dailyFragment, getString(R.string.daily_horoscope));

        tomorrowFragment = new HomePageFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("HomePageView", "Tomorrow");
        tomorrowFragment.setArguments(bundle3);
        adapter.addPage(tomorrowFragment, getString(R.string.tomorrow_horoscope));

        weeklyFragment = new HomePageFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("HomePageView", "Weekly");
        weeklyFragment.setArguments(bundle4);
        adapter.addPage(weeklyFragment, getString(R.string.weekly_horoscope));

        // ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
        // created.
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(adapter);

        pager.setCurrentItem(1); // Opens on today's horoscope
    }



    @SuppressLint("SetTextI18n")
    public void updateDates() {
        // The new sign's texts are fetched and reach the pages through their refresh
        ((ZodiacActivity) getActivity()).getHoroscopeLoader().fetch(getActivity(), dailyFragment, ((ZodiacActivity) getActivity()).getSelectedZodiacName());
        // getIdentifier looks up a drawable named exactly as the selected sign and returns 0 when
        // none exists.
        int resId = getResources().getIdentifier(((ZodiacActivity)getActivity()).getSelectedZodiacName(), "drawable", getActivity().getPackageName());
        signImage.setImageResource(resId);

        String signName = ((ZodiacActivity)getActivity()).getSelectedZodiacName().toUpperCase();

        Calendar cal = Calendar.getInstance();
        // The locale is rebuilt from the default language and country only; the FULL style
        // includes the weekday name.
        Format format = DateFormat.getDateInstance(DateFormat.FULL, new Locale(java.util.Locale.getDefault().getLanguage(), java.util.Locale.getDefault().getCountry()));
        String fullDate = format.format(cal.getTimeInMillis());
        // Only the first character is upper-cased, because some locales begin the full date with a
        // lowercase weekday.
        String capitalisedDate = fullDate.substring(0, 1).toUpperCase() + fullDate.substring(1);
        dailyFragment.recapText.setText(signName + "\n" + capitalisedDate);

        // The calendar is shared: minus one day gives yesterday, and plus two from there gives
        // tomorrow, a net change of one day from today.
        cal.add(Calendar.DATE, -1);
        fullDate = format.format(cal.getTimeInMillis());
        capitalisedDate = fullDate.substring(0, 1).toUpperCase() + fullDate.substring(1);
        yesterdayFragment.recapText.setText(signName + "\n" + capitalisedDate);

        cal.add(Calendar.DATE, 2);
        fullDate = format.format(cal.getTimeInMillis());
        capitalisedDate = fullDate.substring(0, 1).toUpperCase() + fullDate.substring(1);
        tomorrowFragment.recapText.setText(signName + "\n" + capitalisedDate);

        // Only the weekly page is null-checked; the three dated pages must already have their
        // recapText, and the weekly page shows the name without a date.
        if (weeklyFragment != null && weeklyFragment.recapText != null)
            weeklyFragment.recapText.setText(signName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zodiac, container, false);

        RelativeLayout layout = view.findViewById(R.id.toolbar_custom_layout);
        ThemeHelper.applyTheme(layout);

        ViewPager viewPager = view.findViewById(R.id.viewpager);
        viewPager.setVisibility(View.VISIBLE);
        // The pager gets its adapter before the tab strip is bound to it.
        setupPager(viewPager);

        ZodiacSTL STL = view.findViewById(R.id.sliding_tabs);
        STL.setDistributeEvenly(false);
        ThemeHelper.applyTheme(STL);
        STL.setViewPager(getActivity(), viewPager);

        signImage = view.findViewById(R.id.toolbar_sign);
        int resId = getResources().getIdentifier(((ZodiacActivity)getActivity()).getSelectedZodiacName(), "drawable", getActivity().getPackageName());
        signImage.setImageResource(resId);
        signImage.setOnClickListener(this::onSignClicked);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
