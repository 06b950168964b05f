/*
 * Shows a drawer listing the twelve signs, remembers which sign was chosen and hosts the fragment
 * that displays it. onCreate restores the sign number (1 to 12) from private preferences and
 * checks the matching drawer item. It then schedules the date-range labels and opens the drawer;
 * onResume puts a fresh ZodiacFragment into the container. Picking a drawer item moves the check
 * mark, saves the new number, closes the drawer and asks the current fragment to refresh its
 * dates. The sign number doubles as a menu position (number minus one), so the drawer menu must
 * list the signs in the same order that zodiacValueForMenuId counts them.
 */
package com.melnerex.horoscope.activity;

import app.divination.HoroscopeLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.horoscope.homepage.ZodiacFragment;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.horoscope.Horoscope;
import com.melnerex.horoscope.R;

import g5.MusicManager;
import g5.ThemeHelper;

import java.util.Calendar;

public class ZodiacActivity extends AppCompatActivity {
    /**
     * Created on the thread that builds the activity, so posted work runs on that thread's message
     * loop after onCreate returns.
     */
    private final Handler handler = new Handler();
    private DrawerLayout drawerLayout;

    public FragmentManager fragmentManager;
    public ZodiacFragment zodiacFragment;
    public HoroscopeLoader horoscopeLoader;

    /**
     * Selected sign, 1 to 12. It stays 1 when nothing has been saved, because onCreate passes it
     * as the preferences default.
     */
    private int zodiacValue = 1;

    /**
     * Runs on every onResume, so each return to the activity replaces the container's content with
     * a new ZodiacFragment and repoints zodiacFragment at it.
     */
    private void showZodiacFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        zodiacFragment = new ZodiacFragment();
        transaction.replace(R.id.container, zodiacFragment, "");
        transaction.commit();
    }

    /**
     * Any id not listed, including the first sign's own menu item, falls to the default and yields
     * 1. The others count upward in drawer order, so nav_leo gives 5.
     */
    private static int zodiacValueForMenuId(int menuId) {
        switch (menuId) {
            default:
                return 1;
            case R.id.nav_taurus:
                return 2;
            case R.id.nav_gemini:
                return 3;
            case R.id.nav_cancer:
                return 4;
            case R.id.nav_leo:
                return 5;
            case R.id.nav_virgo:
                return 6;
            case R.id.nav_libra:
                return 7;
            case R.id.nav_scorpio:
                return 8;
            case R.id.nav_sagittarius:
                return 9;
            case R.id.nav_capricorn:
                return 10;
            case R.id.nav_aquarius:
                return 11;
            case R.id.nav_pisces:
                return 12;
        }
    }

    /**
     * Unchecks the old item before the number changes, because the old number is the only way to
     * find that item. Returns false so the NavigationView does not mark the item itself; the check
     * state is kept by hand here. apply saves in the background. zodiacFragment is set in
     * onResume, which has run by the time the drawer can be tapped.
     */
    private boolean onNavigationItemSelected(NavigationView navigationView, SharedPreferences preferences, MenuItem menuItem) {
        navigationView.getMenu().getItem(zodiacValue - 1).setChecked(false);
        zodiacValue = zodiacValueForMenuId(menuItem.getItemId());
        navigationView.getMenu().getItem(zodiacValue - 1).setChecked(true);
        preferences.edit().putInt("zodiac_value", zodiacValue).apply();
        drawerLayout.closeDrawer(Gravity.START);
        zodiacFragment.updateDates();
        return false;
    }

    /**
     * Menu position i shows the range of sign i + 1, so position 0 gets the first sign's range.
     * Items without a TextView action view are skipped.
     */
    private void updateMenuLabels(NavigationView navigationView) {
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            View view = navigationView.getMenu().getItem(i).getActionView();
            if (!(view instanceof TextView)) {
                continue;
            }
            ((TextView)view).setText(getDateRange(this, i + 1));
        }
    }

    /**
     * Formats a sign's range in the device locale. A result longer than 22 characters is replaced
     * by a fixed short English form such as "Mar 21 - Apr 19". A value outside 1 to 12 returns a
     * fixed literal instead of a range.
     */
    public static String getDateRange(Context context, int zodiacValue){
        switch (zodiacValue) {
            default:
                return "google";
            case 1:
                String dates = formatDateRange(context, 21, Calendar.MARCH, 19, Calendar.APRIL);
                if (dates.length() > 22) {
                    return "Mar 21 - Apr 19";
                } else {
                    return dates;
                }
            case 2:
                String dates1 = formatDateRange(context, 20, Calendar.APRIL, 20, Calendar.MAY);
                if (dates1.length() > 22) {
                    return "Apr 20 - May 20";
                } else {
                    return dates1;
                }
            case 3:
                String dates2 = formatDateRange(context, 21, Calendar.MAY, 20, Calendar.JUNE);
                if (dates2.length() > 22) {
                    return "May 21 - Jun 20";
                } else {
                    return dates2;
                }
            case 4:
                String dates3 = formatDateRange(context, 21, Calendar.JUNE, 22, Calendar.JULY);
                if (dates3.length() > 22) {
                    return "Jun 21 - Jul 22";
                } else {
                    return dates3;
                }
            case 5:
                String dates4 = formatDateRange(context, 23, Calendar.JULY, 22, Calendar.AUGUST);
                if (dates4.length() > 22) {
                    return "Jul 23 - Aug 22";
                } else {
                    return dates4;
                }
            case 6:
                String dates5 = formatDateRange(context, 23, Calendar.AUGUST, 22, Calendar.SEPTEMBER);
                if (dates5.length() > 22) {
                    return "Aug 23 - Sep 22";
                } else {
                    return dates5;
                }
            case 7:
                String dates6 = formatDateRange(context, 23, Calendar.SEPTEMBER, 22, Calendar.OCTOBER);
                if (dates6.length() > 22) {
                    return "Sep 23 - Oct 22";
                } else {
                    return dates6;
                }
            case 8:
                String dates7 = formatDateRange(context, 23, Calendar.OCTOBER, 21, Calendar.NOVEMBER);
                if (dates7.length() > 22) {
                    return "Oct 23 - Nov 21";
                } else {
                    return dates7;
                }
            case 9:
                String dates8 = formatDateRange(context, 22, Calendar.NOVEMBER, 21, Calendar.DECEMBER);
                if (dates8.length() > 22) {
                    return "Nov 22 - Dec 21";
                } else {
                    return dates8;
                }
            case 10:
                // This is the only range that runs from December into January, so formatDateRange
                // moves its end into the next year and the range still runs forward in time.
                String dates9 = formatDateRange(context, 22, Calendar.DECEMBER, 19, Calendar.JANUARY);
                if (dates9.length() > 22) {
                    return "Dec 22 - Jan 19";
                } else {
                    return dates9;
                }
            case 11:
                String dates10 = formatDateRange(context, 20, Calendar.JANUARY, 18, Calendar.FEBRUARY);
                if (dates10.length() > 22) {
                    return "Jan 20 - Feb 18";
                } else {
                    return dates10;
                }
            case 12:
                String dates11 = formatDateRange(context, 19, Calendar.FEBRUARY, 20, Calendar.MARCH);
                if (dates11.length() > 22) {
                    return "Feb 19 - Mar 20";
                } else {
                    return dates11;
                }

        }
    }

    /**
     * Both Calendars start from now, and only day and month are changed. Year and time of day stay
     * current, except that a range ending in an earlier month (December to January) ends in the
     * next year. The flags give a date-only range with abbreviated month names.
     */
    private static String formatDateRange(Context context, int startDay, int startMonth, int endDay, int endMonth) {
        Calendar startCal = Calendar.getInstance();
        // Every start and end day used here is 23 or less, so setting the day before the month
        // gives a valid date in any current month and in any target month.
        startCal.set(Calendar.DAY_OF_MONTH, startDay); // Set start day
        startCal.set(Calendar.MONTH, startMonth); // Set start month

        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.DAY_OF_MONTH, endDay); // Set end day
        endCal.set(Calendar.MONTH, endMonth); // Set end month
        if (endMonth < startMonth) {
            endCal.add(Calendar.YEAR, 1);
        }

        long startMillis = startCal.getTimeInMillis();
        long endMillis = endCal.getTimeInMillis();

        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;

        return DateUtils.formatDateRange(context, startMillis, endMillis, flags);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public HoroscopeLoader getHoroscopeLoader() {
        return horoscopeLoader;
    }

    /**
     * Uses the number restored in onCreate or last picked in the drawer.
     */
    public String getSelectedZodiacName() {
        return getZodiacName(zodiacValue);
    }

    /**
     * Values outside 1 to 12 take the default label, fall through into case 1 and give "aries".
     */
    public String getZodiacName(int zodiacValue) {
        switch (zodiacValue) {
            default:
            case 1:
                return "aries";
            case 2:
                return "taurus";
            case 3:
                return "gemini";
            case 4:
                return "cancer";
            case 5:
                return "leo";
            case 6:
                return "virgo";
            case 7:
                return "libra";
            case 8:
                return "scorpio";
            case 9:
                return "sagittarius";
            case 10:
                return "capricorn";
            case 11:
                return "aquarius";
            case 12:
                return "pisces";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so anything it sets on the activity is in place when the
        // layout inflates.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_zodiac);

        // Background music starts only when the setting allows it; onDestroy stops it.
        if (ThemeHelper.isMusicEnabled()) {
            MusicManager.play(getApplicationContext(),R.raw.bg2);
        }

        // One loader per activity instance; other code reaches it through getHoroscopeLoader.
        horoscopeLoader = new HoroscopeLoader(this);

        SharedPreferences preferences = getSharedPreferences("PREFS_ZODIAC", Context.MODE_PRIVATE);
        // The stored number must be 1 to 12, because the next lines use it as a menu position.
        zodiacValue = preferences.getInt("zodiac_value", zodiacValue);
        final NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.getMenu().getItem(zodiacValue - 1).setChecked(true);
        // The lambda captures this NavigationView and this preferences object, so each selection
        // writes to the same file that was read above.
        navigationView.setNavigationItemSelectedListener(menuItem -> onNavigationItemSelected(navigationView, preferences, menuItem));

        // Deferred to a later pass of the message loop instead of running inside onCreate.
        handler.post(() -> updateMenuLabels(navigationView));

        drawerLayout = findViewById(R.id.drawer);
        // The drawer opens on every creation, so the sign list is the first thing shown.
        drawerLayout.openDrawer(Gravity.START);

        ((Horoscope)getApplicationContext()).startPurchase(this);
    }


    @Override
    public void onDestroy() {
        // Stops the music before the activity is torn down by super.onDestroy.
        MusicManager.stop(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is built here, not in onCreate, so zodiacFragment is null until the first
        // resume.
        showZodiacFragment();
    }
}
