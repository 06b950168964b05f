/*
 * Shows one horoscope page (yesterday, today, tomorrow or weekly) inside a host that must be a
 * ZodiacActivity, chosen by the "HomePageView" fragment argument. onCreateView inflates the page,
 * fetches a HoroscopeSet from the activity's loader, fills the three shortcut tiles with the
 * matching populateMeteoView method, writes the sign and date header, then hands the RecyclerView
 * one of the four inner adapters. Each adapter filters its day's keys once, in its constructor,
 * and binds one card per kept key from horoscopeData, sizing text from clickZoom. Clicking a tile
 * measures the matching card's offset and smooth-scrolls the outer NestedScrollView to it. refresh
 * swaps in newer data from the activity and rebinds the existing cards.
 */
package app.horoscope.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.melnerex.horoscope.R;
import com.melnerex.horoscope.activity.ZodiacActivity;
import com.melnerex.horoscope.util.TextViewFont1;
import com.melnerex.horoscope.util.TextViewFont2;

import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.horoscope.model.HoroscopeSet;

/**
 * State is shared through public fields: the adapters read horoscopeData and clickZoom each time
 * they bind, so changing either takes effect on the next bind, not right away.
 */
public class HomePageFragment extends Fragment {

    /**
     * Builds cards from today's data, keeping only love, work and wellness keys in the order the
     * data lists them.
     */
    public class TodayAdapter extends RecyclerView.Adapter<HoroscopeViewHolder> {
        /**
         * Filled only by the constructor, so the card count is fixed for this adapter's life, even
         * after refresh replaces horoscopeData.
         */
        private final ArrayList<String> keys = new ArrayList<>();
        /**
         * Taken from the parent RecyclerView in onCreateViewHolder and used to inflate each card.
         */
        private Context context;

        public TodayAdapter() {
            // horoscopeData must already be set here; onCreateView assigns it before creating any
            // adapter, and a null day or key list would throw.
            final ArrayList<String> keyList = HomePageFragment.this.horoscopeData.getDays().getToday().getKeys();
            for (int i = 0; i < keyList.size(); i++) {
                final String currentKey = keyList.get(i);

                // A key is kept if its first four characters are "love" or "work" in any case, or
                // if it equals "wellness" exactly; for example "LOVE_2" is kept but "wellness_2"
                // is not. Every key must be at least four characters long, since substring(0, 4)
                // throws StringIndexOutOfBoundsException on a shorter one.
                if (currentKey.substring(0, 4).equalsIgnoreCase("love") ||
                        currentKey.substring(0, 4).equalsIgnoreCase("work") ||
                        currentKey.equalsIgnoreCase("wellness")) {
                    this.keys.add(currentKey);
                }

            }
            Log.w("ZodiacPageTab", this.keys.toString());
        }

        @Override
        public int getItemCount() {
            Log.w("ZodiacPageTab", "mixed_keys size=" + this.keys.size());
            return this.keys.size();
        }

        /**
         * The id is the position itself, so an id follows the slot and not the key stored in it.
         */
        @Override
        public long getItemId(final int pos) {
            return pos;
        }

        @Override
        public void onBindViewHolder(final HomePageFragment.HoroscopeViewHolder viewHolder, final int position) {
            Log.w("ZodiacPageTab", "onBindViewHolder " + viewHolder);

            Log.w("ZodiacPageTab", "clickZoom = " + HomePageFragment.this.clickZoom);
            // clickZoom cycles through three steps: 0 gives 38/20, 1 gives 44/24, 2 gives 50/26,
            // then it wraps (3 behaves like 0). A negative clickZoom gives a negative remainder in
            // Java, so no branch runs and the holder keeps its previous sizes.
            if (HomePageFragment.this.clickZoom % 3 == 0) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            } else if (HomePageFragment.this.clickZoom % 3 == 1) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
            } else if (HomePageFragment.this.clickZoom % 3 == 2) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
            }

            // position indexes the filtered key list, so card order matches the order the keys
            // arrived in.
            final String horoKey = this.keys.get(position);
            Log.w("ZodiacPageTab", "mixed_keys = " + horoKey);

            // Thanks to short-circuiting, substring(0, 8) is reached only for a key that starts
            // with neither "love" nor "work"; the constructor keeps only the exact key "wellness"
            // in that case, which is eight characters long, so the call stays in range.
            if (horoKey.substring(0, 4).equalsIgnoreCase("love") ||
                    horoKey.substring(0, 4).equalsIgnoreCase("work") ||
                    horoKey.substring(0, 8).equalsIgnoreCase("wellness")) {
                // Holders are recycled, so the three views are made visible again on every bind
                // instead of trusting their previous state.
                viewHolder.layoutMain.setVisibility(View.VISIBLE);
                viewHolder.imgTitle.setVisibility(View.VISIBLE);
                viewHolder.textUnderTitle.setVisibility(View.VISIBLE);
                // Each category binds its own title string, image URL and text from today's meteo
                // data; every key starting with "love" binds the same love data, so "love" and
                // "love2" show identical cards.
                if (horoKey.substring(0, 4).equalsIgnoreCase("love")) {
                    viewHolder.textTitle.setText(R.string.hp_quot_rub1_titre);
                    Picasso.get().load(HomePageFragment.this.horoscopeData.getDays().getToday().getMeteo().getLoveImage())
                            .into(viewHolder.imgTitle);
                    viewHolder.textUnderTitle.setText(HomePageFragment.this.horoscopeData.getDays().getToday().getMeteo().getLoveText());
                } else if (horoKey.substring(0, 4).equalsIgnoreCase("work")) {
                    viewHolder.textTitle.setText(R.string.hp_quot_rub2_titre);
                    Picasso.get().load(HomePageFragment.this.horoscopeData.getDays().getToday().getMeteo().getWorkImage())
                            .into(viewHolder.imgTitle);
                    viewHolder.textUnderTitle.setText(HomePageFragment.this.horoscopeData.getDays().getToday().getMeteo().getWorkText());
                } else if (horoKey.substring(0, 8)
                        .equalsIgnoreCase("wellness")) {
                    viewHolder.textTitle.setText(R.string.hp_quot_rub4_titre);
                    Picasso.get().load(HomePageFragment.this.horoscopeData.getDays().getToday().getMeteo().getWellnessImage())
                            .into(viewHolder.imgTitle);
                    viewHolder.textUnderTitle.setText(HomePageFragment.this.horoscopeData.getDays().getToday().getMeteo().getWellnessText());
                }
            }
        }

        /**
         * Each card inflates raw_horoscope. The viewType argument is not used, since there is only
         * one type.
         */
        @Override
        public HomePageFragment.HoroscopeViewHolder onCreateViewHolder(
                final ViewGroup viewGroup, final int viewType) {
            // The parent's context is stored in the field and also passed to the holder.
            this.context = viewGroup.getContext();

            final View v = LayoutInflater.from(this.context).inflate(
                    R.layout.raw_horoscope, viewGroup, false);
            return new HomePageFragment.HoroscopeViewHolder(this.context, v);
        }
    }

    /**
     * Same filtering and binding as TodayAdapter, but every value is read from the tomorrow part
     * of horoscopeData.
     */
    public class TomorrowAdapter extends RecyclerView.Adapter<HoroscopeViewHolder> {
        private final ArrayList<String> keys = new ArrayList<>();
        private Context context;

        public TomorrowAdapter() {
            // Needs horoscopeData with a non-null tomorrow entry when constructed.
            final ArrayList<String> keyList = HomePageFragment.this.horoscopeData.getDays().getTomorrow().getKeys();
            for (int i = 0; i < keyList.size(); i++) {
                final String currentKey = keyList.get(i);

                // Kept keys start with "love" or "work" (any case) or are exactly "wellness"; keys
                // under four characters throw in substring.
                if (currentKey.substring(0, 4).equalsIgnoreCase("love") ||
                        currentKey.substring(0, 4).equalsIgnoreCase("work") ||
                        currentKey.equalsIgnoreCase("wellness")) {
                    this.keys.add(currentKey);
                }

            }
            Log.w("ZodiacPageTab", this.keys.toString());
        }

        @Override
        public int getItemCount() {
            Log.w("ZodiacPageTab", "mixed_keys size=" + this.keys.size());
            return this.keys.size();
        }

        @Override
        public long getItemId(final int pos) {
            return pos;
        }

        @Override
        public void onBindViewHolder(final HomePageFragment.HoroscopeViewHolder viewHolder, final int position) {
            Log.w("ZodiacPageTab", "onBindViewHolder " + viewHolder);

            Log.w("ZodiacPageTab", "clickZoom = " + HomePageFragment.this.clickZoom);
            // Same three-step size cycle as TodayAdapter: remainder 0, 1 and 2 give title sizes
            // 38, 44 and 50 sp.
            if (HomePageFragment.this.clickZoom % 3 == 0) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            } else if (HomePageFragment.this.clickZoom % 3 == 1) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
            } else if (HomePageFragment.this.clickZoom % 3 == 2) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
            }

            // position indexes the tomorrow key list built in the constructor.
            final String horoKey = this.keys.get(position);
            Log.w("ZodiacPageTab", "mixed_keys = " + horoKey);

            // For kept keys this test always passes; substring(0, 8) is only evaluated for the
            // exact key "wellness".
            if (horoKey.substring(0, 4).equalsIgnoreCase("love") ||
                    horoKey.substring(0, 4).equalsIgnoreCase("work") ||
                    horoKey.substring(0, 8).equalsIgnoreCase("wellness")) {
                viewHolder.layoutMain.setVisibility(View.VISIBLE);
                viewHolder.imgTitle.setVisibility(View.VISIBLE);
                viewHolder.textUnderTitle.setVisibility(View.VISIBLE);
                // Title resource, Picasso image and text all come from tomorrow's meteo block for
                // the matching category.
                if (horoKey.substring(0, 4).equalsIgnoreCase("love")) {
                    viewHolder.textTitle.setText(R.string.hp_quot_rub1_titre);
                    Picasso.get().load(HomePageFragment.this.horoscopeData.getDays().getTomorrow().getMeteo().getLoveImage())
                            .into(viewHolder.imgTitle);
                    viewHolder.textUnderTitle.setText(HomePageFragment.this.horoscopeData.getDays().getTomorrow().getMeteo().getLoveText());
                } else if (horoKey.substring(0, 4).equalsIgnoreCase("work")) {
                    viewHolder.textTitle.setText(R.string.hp_quot_rub2_titre);
                    Picasso.get().load(HomePageFragment.this.horoscopeData.getDays().getTomorrow().getMeteo().getWorkImage())
                            .into(viewHolder.imgTitle);
                    viewHolder.textUnderTitle.setText(HomePageFragment.this.horoscopeData.getDays().getTomorrow().getMeteo().getWorkText());
                } else if (horoKey.substring(0, 8)
                        .equalsIgnoreCase("wellness")) {
                    viewHolder.textTitle.setText(R.string.hp_quot_rub4_titre);
                    Picasso.get().load(HomePageFragment.this.horoscopeData.getDays().getTomorrow().getMeteo().getWellnessImage())
                            .into(viewHolder.imgTitle);
                    viewHolder.textUnderTitle.setText(HomePageFragment.this.horoscopeData.getDays().getTomorrow().getMeteo().getWellnessText());
                }
            }
        }

        @Override
        public HomePageFragment.HoroscopeViewHolder onCreateViewHolder(
                final ViewGroup viewGroup, final int viewType) {
            this.context = viewGroup.getContext();

            final View v = LayoutInflater.from(this.context).inflate(
                    R.layout.raw_horoscope, viewGroup, false);
            return new HomePageFragment.HoroscopeViewHolder(this.context, v);
        }
    }

    /**
     * Same filtering and binding as TodayAdapter, reading the yesterday part of horoscopeData.
     */
    public class YesterdayAdapter extends
            RecyclerView.Adapter<HoroscopeViewHolder> {
        private final ArrayList<String> keys = new ArrayList<>();
        private Context context;

        /**
         * Needs a non-null yesterday entry in horoscopeData at construction time.
         */
        public YesterdayAdapter() {
            final ArrayList<String> keyList = HomePageFragment.this.horoscopeData.getDays().getYesterday().getKeys();
            for (int i = 0; i < keyList.size(); i++) {
                final String currentKey = keyList.get(i);

                // Same rule: "love" or "work" prefix in any case, or exactly "wellness"; keys
                // shorter than four characters throw.
                if (currentKey.substring(0, 4).equalsIgnoreCase("love") ||
                        currentKey.substring(0, 4).equalsIgnoreCase("work") ||
                        currentKey.equalsIgnoreCase("wellness")) {
                    this.keys.add(currentKey);
                }

            }
            Log.w("ZodiacPageTab", this.keys.toString());
        }

        @Override
        public int getItemCount() {
            Log.w("ZodiacPageTab", "mixed_keys size=" + this.keys.size());
            return this.keys.size();
        }

        @Override
        public long getItemId(final int pos) {
            return pos;
        }

        @Override
        public void onBindViewHolder(final HomePageFragment.HoroscopeViewHolder viewHolder, final int position) {
            Log.w("ZodiacPageTab", "onBindViewHolder " + viewHolder);

            Log.w("ZodiacPageTab", "clickZoom = " + HomePageFragment.this.clickZoom);
            // Text sizes follow clickZoom % 3 exactly as in the other adapters.
            if (HomePageFragment.this.clickZoom % 3 == 0) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            } else if (HomePageFragment.this.clickZoom % 3 == 1) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
            } else if (HomePageFragment.this.clickZoom % 3 == 2) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
            }

            // position indexes the yesterday key list built once in the constructor.
            final String horoKey = this.keys.get(position);
            Log.w("ZodiacPageTab", "mixed_keys = " + horoKey);

            if (horoKey.substring(0, 4).equalsIgnoreCase("love") ||
                    horoKey.substring(0, 4).equalsIgnoreCase("work") ||
                    horoKey.substring(0, 8).equalsIgnoreCase("wellness")) {
                viewHolder.layoutMain.setVisibility(View.VISIBLE);
                viewHolder.imgTitle.setVisibility(View.VISIBLE);
                viewHolder.textUnderTitle.setVisibility(View.VISIBLE);
                // Title, image and text for each category come from yesterday's meteo block.
                if (horoKey.substring(0, 4).equalsIgnoreCase("love")) {
                    viewHolder.textTitle.setText(R.string.hp_quot_rub1_titre);
                    Picasso.get().load(HomePageFragment.this.horoscopeData.getDays().getYesterday().getMeteo().getLoveImage())
                            .into(viewHolder.imgTitle);
                    viewHolder.textUnderTitle.setText(HomePageFragment.this.horoscopeData.getDays().getYesterday().getMeteo().getLoveText());
                } else if (horoKey.substring(0, 4).equalsIgnoreCase("work")) {
                    viewHolder.textTitle.setText(R.string.hp_quot_rub2_titre);
                    Picasso.get().load(HomePageFragment.this.horoscopeData.getDays().getYesterday().getMeteo().getWorkImage())
                            .into(viewHolder.imgTitle);
                    viewHolder.textUnderTitle.setText(HomePageFragment.this.horoscopeData.getDays().getYesterday().getMeteo().getWorkText());
                } else if (horoKey.substring(0, 8)
                        .equalsIgnoreCase("wellness")) {
                    viewHolder.textTitle.setText(R.string.hp_quot_rub4_titre);
                    Picasso.get().load(HomePageFragment.this.horoscopeData.getDays().getYesterday().getMeteo().getWellnessImage())
                            .into(viewHolder.imgTitle);
                    viewHolder.textUnderTitle.setText(HomePageFragment.this.horoscopeData.getDays().getYesterday().getMeteo().getWellnessText());
                }
            }
        }

        @Override
        public HomePageFragment.HoroscopeViewHolder onCreateViewHolder(
                final ViewGroup viewGroup, final int viewType) {
            this.context = viewGroup.getContext();

            final View v = LayoutInflater.from(this.context).inflate(
                    R.layout.raw_horoscope, viewGroup, false);
            return new HomePageFragment.HoroscopeViewHolder(this.context, v);
        }
    }

    /**
     * Builds cards for the weekly view: any key whose first four characters are "text" (any case)
     * gives one card.
     */
    public class WeeklyAdapter extends RecyclerView.Adapter<HoroscopeViewHolder> {
        private final ArrayList<String> keys = new ArrayList<>();
        private Context context;

        /**
         * Needs a non-null weekly entry in horoscopeData; key order in the weekly list sets card
         * order.
         */
        public WeeklyAdapter() {
            final ArrayList<String> keyList = HomePageFragment.this.horoscopeData.getDays().getWeekly().getKeys();
            for (int i = 0; i < keyList.size(); i++) {
                final String currentKey = keyList.get(i);

                // Keys shorter than four characters throw here; for example "text" and "TEXT_1"
                // are kept, "week" is not.
                if (currentKey.substring(0, 4).equalsIgnoreCase("text")) {
                    this.keys.add(currentKey);
                }

            }
            Log.w("ZodiacPageTab", this.keys.toString());
        }

        @Override
        public int getItemCount() {
            Log.w("ZodiacPageTab", "mixed_keys size=" + this.keys.size());
            return this.keys.size();
        }

        @Override
        public long getItemId(final int pos) {
            return pos;
        }

        @Override
        public void onBindViewHolder(final HomePageFragment.HoroscopeViewHolder viewHolder, final int position) {
            Log.w("ZodiacPageTab", "onBindViewHolder " + viewHolder);

            Log.w("ZodiacPageTab", "clickZoom = " + HomePageFragment.this.clickZoom);
            // Same clickZoom size cycle as the daily adapters.
            if (HomePageFragment.this.clickZoom % 3 == 0) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            } else if (HomePageFragment.this.clickZoom % 3 == 1) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
            } else if (HomePageFragment.this.clickZoom % 3 == 2) {
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50.0f);
                viewHolder.textUnderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
            }

            final String horoKey = this.keys.get(position);
            Log.w("ZodiacPageTab", "mixed_keys = " + horoKey);

            // Every kept key passes this test, so each card is bound the same way.
            if (horoKey.substring(0, 4).equalsIgnoreCase("text")) {
                viewHolder.layoutMain.setVisibility(View.VISIBLE);
                viewHolder.imgTitle.setVisibility(View.VISIBLE);
                viewHolder.textUnderTitle.setVisibility(View.VISIBLE);
                // Every weekly card shows the same title and the single weekly text, so two "text"
                // keys yield two identical cards.
                viewHolder.textTitle.setText(R.string.hp_quot_rub5_titre);
                Picasso.get().load(HomePageFragment.this.horoscopeData.getDays().getTomorrow().getMeteo().getLoveImage())
                        .into(viewHolder.imgTitle);
                viewHolder.textUnderTitle.setText(HomePageFragment.this.horoscopeData.getDays().getWeekly().getText());
            }
        }

        @Override
        public HomePageFragment.HoroscopeViewHolder onCreateViewHolder(
                final ViewGroup viewGroup, final int viewType) {
            this.context = viewGroup.getContext();

            final View v = LayoutInflater.from(this.context).inflate(
                    R.layout.raw_horoscope, viewGroup, false);
            return new HomePageFragment.HoroscopeViewHolder(this.context, v);
        }
    }

    /**
     * Holds the four views looked up in a raw_horoscope card; each adapter's bind sets their
     * sizes, visibility, image and text.
     */
    static class HoroscopeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutMain;
        public ImageView imgTitle;
        public TextViewFont2 textTitle;
        public TextViewFont1 textUnderTitle;

        /**
         * The context argument is not read by this constructor.
         */
        public HoroscopeViewHolder(final Context context, final View v) {
            super(v);

            // The ids must exist in raw_horoscope; a missing one leaves the field null and the
            // first bind that touches it throws.
            this.layoutMain = v.findViewById(R.id.layout_main_title);
            this.imgTitle = v.findViewById(R.id.main_title_img);
            this.textTitle = v.findViewById(R.id.main_title_text);
            this.textUnderTitle = v.findViewById(R.id.under_main_title_text);
        }
    }

    /**
     * Found in onCreateView; the tile listeners read its top and its children's tops to compute
     * scroll targets.
     */
    public RecyclerView recyclerView;
    /**
     * Each of the three ScrollY fields is written by its tile's click listener just before the
     * delayed scroll reads it, and set to 0 when the card can't be measured.
     */
    public int loveScrollY;
    public int workScrollY;
    public int wellnessScrollY;
    /**
     * Assigned in onCreateView from the loader's fetch and replaced in refresh; the adapters and
     * populate methods read through it on every call.
     */
    public HoroscopeSet horoscopeData;
    public TextViewFont1 recapText;
    /**
     * The outer NestedScrollView that the tile listeners scroll; nested scrolling is turned off on
     * the list inside it.
     */
    public NestedScrollView scrollView;
    /**
     * Compared case-insensitively with "yesterday", "today", "tomorrow" and "weekly" in
     * onCreateView; any other value shows no cards.
     */
    public String homePageView;
    /**
     * Read modulo 3 by every adapter bind to choose text sizes; a change shows only after cards
     * rebind, for example after refresh.
     */
    public int clickZoom;
    private View rootView;
    /**
     * Null until onCreateView picks a page, and stays null when homePageView matches none of the
     * four.
     */
    private RecyclerView.Adapter adapter;
    private LinearLayout loveLayout;
    private LinearLayout workLayout;
    private LinearLayout wellnessLayout;

    /**
     * String resource ids for month names, indexed by Calendar.MONTH, which runs from 0 for
     * January to 11 for December.
     */
    private final Integer[] monthNames = {R.string.calendar_month_1,
            R.string.calendar_month_2, R.string.calendar_month_3,
            R.string.calendar_month_4, R.string.calendar_month_5,
            R.string.calendar_month_6, R.string.calendar_month_7,
            R.string.calendar_month_8, R.string.calendar_month_9,
            R.string.calendar_month_10, R.string.calendar_month_11,
            R.string.calendar_month_12,};

    /**
     * homePageView starts empty, so a fragment created without arguments matches no page;
     * clickZoom starts at step 0, the smallest sizes.
     */
    public HomePageFragment() {
        this.homePageView = "";
        this.clickZoom = 0;
    }

    // Builds the Monday-to-Sunday range of the current week
    private String getWeekTitle() {
        // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so the three branches below
        // together cover every weekday.
        final Calendar now = Calendar.getInstance();
        String monthStart = "";
        String monthEnd = "";
        String dayStart = "";
        String dayEnd = "";
        String weekTitle;
        // On a Monday the range runs from today to six days ahead; the end month is read from the
        // shifted calendar, so a week crossing a month boundary gets two different month names.
        if (now.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            final Calendar monday = Calendar.getInstance();
            dayStart = Integer.toString(monday.get(Calendar.DAY_OF_MONTH));
            monthStart = this.getString(this.monthNames[Calendar.getInstance()
                    .get(Calendar.MONTH)]);
            final Calendar sunday = Calendar.getInstance();
            sunday.add(Calendar.DATE, 6);
            dayEnd = Integer.toString(sunday.get(Calendar.DAY_OF_MONTH));
            monthEnd = this.getString(this.monthNames[sunday.get(Calendar.MONTH)]);
        } else if (now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // On a Sunday, today is the end of the week and the start is six days back.
            final Calendar sunday2 = Calendar.getInstance();
            dayEnd = Integer.toString(sunday2.get(Calendar.DAY_OF_MONTH));
            monthEnd = this.getString(this.monthNames[sunday2.get(Calendar.MONTH)]);
            final Calendar monday2 = Calendar.getInstance();
            monday2.add(Calendar.DATE, -6);
            dayStart = Integer.toString(monday2.get(Calendar.DAY_OF_MONTH));
            monthStart = this.getString(this.monthNames[monday2.get(Calendar.MONTH)]);
        } else if (now.get(Calendar.DAY_OF_WEEK) >= Calendar.TUESDAY) {
            // Tuesday to Saturday: distance is DAY_OF_WEEK minus 2; on a Thursday (5) it is 3, so
            // the start is three days back and the end is three days ahead.
            final int distanceWithMonday = Math.abs(now.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY);
            // This moves now itself, so after this line now holds Monday; the end date is computed
            // from a fresh calendar instead.
            now.add(Calendar.DATE, -distanceWithMonday);
            dayStart = Integer.toString(now.get(Calendar.DAY_OF_MONTH));
            monthStart = this.getString(this.monthNames[now.get(Calendar.MONTH)]);
            final Calendar sunday3 = Calendar.getInstance();
            // -distanceWithMonday + 6 is the offset from today to Sunday; for a Thursday that is
            // -3 + 6 = 3 days ahead.
            sunday3.add(Calendar.DATE, -distanceWithMonday + 6);
            dayEnd = Integer.toString(sunday3.get(Calendar.DAY_OF_MONTH));
            monthEnd = this.getString(this.monthNames[sunday3.get(Calendar.MONTH)]);
        }
        // With a French locale both ends are passed as month then day, and the month is repeated
        // even within one month.
        if (Locale.getDefault().getLanguage().equals("fr")) {
            weekTitle = String.format(
                    this.getString(R.string.week), monthStart + " " + dayStart,
                    monthEnd + " " + dayEnd);
        } else if (monthStart.equalsIgnoreCase(monthEnd)) {
            // Other languages with both ends in one month pass the day alone first and "day month"
            // second, for example "11" and "17" plus the month name.
            weekTitle = String.format(
                    this.getString(R.string.week), dayStart + "", dayEnd + " " + monthEnd);
        } else {
            // When the week spans two months each end carries its own month, as "day month".
            weekTitle = String.format(
                    this.getString(R.string.week), dayStart + " " + monthStart,
                    dayEnd + " " + monthEnd);
        }
        return weekTitle;
    }

    /**
     * Logs the visibility hint and passes it to the parent. It then runs the chained calls on
     * getFragmentManager() only when it is not null.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // Logs the new hint before the parent records it.
        Log.d("ZodiacPageTab", "setUserVisibleHint " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if(getFragmentManager() != null) {
            // Detaching and attaching the fragment in one transaction tears down and recreates its
            // view, so onCreateView runs again and rebuilds data, tiles and adapter whenever the
            // hint changes.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    /**
     * Returns the card's root view only if RecyclerView currently has a holder bound at that
     * adapter position.
     */
    public View getViewByPosition(final int pos, final RecyclerView recyclerView) {
        Log.i("ZodiacPageTab", "getViewByPosition " + pos);
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
        // A position that is not laid out yet gives null; callers then fail in getTop and fall
        // back to a scroll target of 0.
        if (holder == null) {
            Log.i("ZodiacPageTab", "findViewHolderForAdapterPosition nok");
            return null;
        }
        return holder.itemView;
    }

    /**
     * Fills the three shortcut tiles from today's meteo data and wires each one to scroll to a
     * card; rootView and the three layouts must already be found, as onCreateView does before
     * calling this.
     */
    public void populateMeteoViewToday() {
        Log.i("ZodiacPageTab", "populateMeteoViewToday() BEGIN with timestamp="
                + System.currentTimeMillis());
        // All three tiles are made visible first, so a tile hidden by an earlier call shows again
        // when its image is present.
        this.loveLayout.setVisibility(View.VISIBLE);
        this.workLayout.setVisibility(View.VISIBLE);
        this.wellnessLayout.setVisibility(View.VISIBLE);

        // A tile is drawn only when its image URL is non-null; otherwise the else branch hides it.
        if (this.horoscopeData.getDays().getToday().getMeteo().getLoveImage() != null) {
            Log.i("ZodiacPageTab", "draw love");
            Picasso.get().load(
                    this.horoscopeData.getDays().getToday().getMeteo().getLoveImage())
                    .into((ImageView) this.rootView
                    .findViewById(R.id.meteo_img1));
            // The label is a fixed string resource; only the image depends on the data.
            final TextViewFont1 textView = this.rootView
                    .findViewById(R.id.meteo_text1);
            textView.setText(R.string.hp_quot_rub1_titre);

            // Each call replaces the tile's previous click listener.
            this.loveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.i("ZodiacPageTab", "onClick() ListView Meteo LOVE");
                    try {
                        // The target is the card's top inside the RecyclerView plus the
                        // RecyclerView's top inside its parent; for example 120 + 400 gives a
                        // scroll to 520.
                        HomePageFragment.this.loveScrollY = HomePageFragment.this
                                .getViewByPosition(0, HomePageFragment.this.recyclerView)
                                .getTop()
                                + HomePageFragment.this.recyclerView.getTop();
                    } catch (final Exception e) {
                        // Reached when the card is not laid out (null from getViewByPosition) or
                        // any other exception occurs while measuring; the page then scrolls to the
                        // top.
                        HomePageFragment.this.loveScrollY = 0;
                    }

                    // The scroll runs 100 ms later on the RecyclerView's message queue instead of
                    // inside the click.
                    HomePageFragment.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("ZodiacPageTab", "scroll to " + HomePageFragment.this.loveScrollY);
                                // Anything thrown while scrolling is caught and discarded, so a
                                // failed scroll leaves the page where it was.
                                HomePageFragment.this.scrollView.smoothScrollTo(0,
                                        HomePageFragment.this.loveScrollY);
                            } catch (final Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else {
            Log.i("ZodiacPageTab", "Love nok");
            // INVISIBLE keeps the tile's space in the layout, unlike GONE in the weekly view.
            this.loveLayout.setVisibility(View.INVISIBLE);
        }


        // Same pattern for the second tile: draw the work image, label it and scroll to adapter
        // position 1 on click.
        if (this.horoscopeData.getDays().getToday().getMeteo().getWorkImage() != null) {
            Log.i("ZodiacPageTab", "draw work");
            Picasso.get().load(
                    this.horoscopeData.getDays().getToday().getMeteo().getWorkImage())
                    .into((ImageView) this.rootView
                    .findViewById(R.id.meteo_img2));
            final TextViewFont1 textView = this.rootView
                    .findViewById(R.id.meteo_text2);
            textView.setText(R.string.hp_quot_rub2_titre);

            // Position 1 is the second card in the adapter's filtered key order.
            this.workLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.i("ZodiacPageTab", "onClick() ListView Meteo WORK");
                    try {
                        // The second card's top plus the RecyclerView's top gives the work scroll
                        // target.
                        HomePageFragment.this.workScrollY = HomePageFragment.this
                                .getViewByPosition(1, HomePageFragment.this.recyclerView)
                                .getTop()
                                + HomePageFragment.this.recyclerView.getTop();
                    } catch (final Exception e) {
                        HomePageFragment.this.workScrollY = 0;
                    }

                    HomePageFragment.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("ZodiacPageTab", "scroll to " + HomePageFragment.this.workScrollY);
                                HomePageFragment.this.scrollView.smoothScrollTo(0,
                                        HomePageFragment.this.workScrollY);
                            } catch (final Throwable e) {
                            }
                        }
                    }, 100);

                }
            });
        }
        else {
            Log.i("ZodiacPageTab", "Work nok");
            this.workLayout.setVisibility(View.INVISIBLE);
        }

        // Third tile: wellness image into meteo_img4, label, and a scroll to adapter position 2.
        if (this.horoscopeData.getDays().getToday().getMeteo().getWellnessImage() != null) {
            Log.i("ZodiacPageTab", "draw health");
            Picasso.get().load(
                    this.horoscopeData.getDays().getToday().getMeteo().getWellnessImage())
                    .into((ImageView) this.rootView
                    .findViewById(R.id.meteo_img4));
            final TextViewFont1 textView = this.rootView
                    .findViewById(R.id.meteo_text4);
            textView.setText(R.string.hp_quot_rub4_titre);

            this.wellnessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("ZodiacPageTab", "onClick() ListView Meteo WELLNESS");
                    try {
                        // Position 2 is the third card; if fewer than three cards are laid out the
                        // target falls back to 0.
                        HomePageFragment.this.wellnessScrollY = HomePageFragment.this
                                .getViewByPosition(2, HomePageFragment.this.recyclerView)
                                .getTop()
                                + HomePageFragment.this.recyclerView.getTop();
                    } catch (final Exception e) {
                        HomePageFragment.this.wellnessScrollY = 0;
                    }

                    HomePageFragment.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("ZodiacPageTab", "scroll to " + HomePageFragment.this.wellnessScrollY);
                                HomePageFragment.this.scrollView.smoothScrollTo(0,
                                        HomePageFragment.this.wellnessScrollY);
                            } catch (final Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else {
            Log.i("ZodiacPageTab", "Wellness nok");
            // The wellness tile is hidden but keeps its space when the image URL is null.
            this.wellnessLayout.setVisibility(View.INVISIBLE);
        }
        Log.i("ZodiacPageTab", "populateMeteoViewToday() END with timestamp="
                + System.currentTimeMillis());
    }

    /**
     * Same steps as populateMeteoViewToday, reading every image from tomorrow's meteo data.
     */
    public void populateMeteoViewTomorrow() {
        Log.i("ZodiacPageTab",
                "populateMeteoViewTomorrow() BEGIN with timestamp="
                        + System.currentTimeMillis());
        // Reset to visible first so a tile hidden by an earlier call can reappear.
        this.loveLayout.setVisibility(View.VISIBLE);
        this.workLayout.setVisibility(View.VISIBLE);
        this.wellnessLayout.setVisibility(View.VISIBLE);

        // A null love image hides the first tile instead of loading it.
        if (this.horoscopeData.getDays().getTomorrow().getMeteo().getLoveImage() != null) {
            Log.i("ZodiacPageTab", "draw love");
            Picasso.get().load(this.horoscopeData.getDays().getTomorrow().getMeteo().getLoveImage())
                    .into((ImageView) this.rootView.findViewById(R.id.meteo_img1));
            final TextViewFont1 textView = this.rootView.findViewById(R.id.meteo_text1);
            textView.setText(R.string.hp_quot_rub1_titre);

            this.loveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.i("ZodiacPageTab", "onClick() ListView Meteo LOVE");
                    try {
                        // Love target: card at position 0 measured inside the RecyclerView, offset
                        // by the RecyclerView's own top.
                        HomePageFragment.this.loveScrollY = HomePageFragment.this
                                .getViewByPosition(0, HomePageFragment.this.recyclerView)
                                .getTop()
                                + HomePageFragment.this.recyclerView.getTop();
                    } catch (final Exception e) {
                        HomePageFragment.this.loveScrollY = 0;
                    }

                    HomePageFragment.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("ZodiacPageTab", "scroll to " + HomePageFragment.this.loveScrollY);
                                HomePageFragment.this.scrollView.smoothScrollTo(0,
                                        HomePageFragment.this.loveScrollY);
                            } catch (final Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else {
            Log.i("ZodiacPageTab", "Love nok");
            this.loveLayout.setVisibility(View.INVISIBLE);
        }

        // Work tile for tomorrow: loads only when the image URL is non-null.
        if (this.horoscopeData.getDays().getTomorrow().getMeteo().getWorkImage() != null) {
            Log.i("ZodiacPageTab", "draw work");
            Picasso.get().load(
                    this.horoscopeData.getDays().getTomorrow().getMeteo().getWorkImage())
                    .into((ImageView) this.rootView
                    .findViewById(R.id.meteo_img2));
            final TextViewFont1 textView = this.rootView
                    .findViewById(R.id.meteo_text2);
            textView.setText(R.string.hp_quot_rub2_titre);

            this.workLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.i("ZodiacPageTab", "onClick() ListView Meteo WORK");
                    try {
                        HomePageFragment.this.workScrollY = HomePageFragment.this
                                .getViewByPosition(1, HomePageFragment.this.recyclerView)
                                .getTop()
                                + HomePageFragment.this.recyclerView.getTop();
                    } catch (final Exception e) {
                        HomePageFragment.this.workScrollY = 0;
                    }

                    HomePageFragment.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("ZodiacPageTab", "scroll to " + HomePageFragment.this.workScrollY);
                                HomePageFragment.this.scrollView.smoothScrollTo(0,
                                        HomePageFragment.this.workScrollY);
                            } catch (final Throwable e) {
                            }
                        }
                    }, 100);

                }
            });
        }
        else {
            Log.i("ZodiacPageTab", "Work nok");
            this.workLayout.setVisibility(View.INVISIBLE);
        }

        // Wellness tile for tomorrow, using the same null check and scroll-to-position-2 listener.
        if (this.horoscopeData.getDays().getTomorrow().getMeteo().getWellnessImage() != null) {
            Log.i("ZodiacPageTab", "draw health");
            Picasso.get().load(
                    this.horoscopeData.getDays().getTomorrow().getMeteo().getWellnessImage())
                    .into((ImageView) this.rootView
                    .findViewById(R.id.meteo_img4));
            final TextViewFont1 textView = this.rootView
                    .findViewById(R.id.meteo_text4);
            textView.setText(R.string.hp_quot_rub4_titre);

            this.wellnessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("ZodiacPageTab", "onClick() ListView Meteo WELLNESS");

                    try {
                        HomePageFragment.this.wellnessScrollY = HomePageFragment.this
                                .getViewByPosition(2, HomePageFragment.this.recyclerView)
                                .getTop()
                                + HomePageFragment.this.recyclerView.getTop();
                    } catch (final Exception e) {
                        HomePageFragment.this.wellnessScrollY = 0;
                    }

                    HomePageFragment.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("ZodiacPageTab", "scroll to " + HomePageFragment.this.wellnessScrollY);
                                HomePageFragment.this.scrollView.smoothScrollTo(0,
                                        HomePageFragment.this.wellnessScrollY);
                            } catch (final Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else {
            Log.i("ZodiacPageTab", "Wellness nok");
            this.wellnessLayout.setVisibility(View.INVISIBLE);
        }
        Log.i("ZodiacPageTab",
                "populateMeteoViewTomorrow() END with timestamp="
                        + System.currentTimeMillis());
    }

    /**
     * The weekly page has no tiles: all three are set to GONE, which removes them from the layout,
     * and no images or listeners are set.
     */
    public void populateMeteoViewWeekly() {
        Log.i("ZodiacPageTab", "populateMeteoViewWeekly() BEGIN with timestamp=" + System.currentTimeMillis());
        this.loveLayout.setVisibility(View.GONE);
        this.workLayout.setVisibility(View.GONE);
        this.wellnessLayout.setVisibility(View.GONE);
        Log.i("ZodiacPageTab", "populateMeteoViewWeekly() END with timestamp=" + System.currentTimeMillis());
    }

    /**
     * Same steps as populateMeteoViewToday, reading every image from yesterday's meteo data.
     */
    public void populateMeteoViewYesterday() {
        Log.i("ZodiacPageTab",
                "populateMeteoViewYesterday() BEGIN with timestamp="
                        + System.currentTimeMillis());
        // Visibility is reset before the null checks below decide which tiles to hide.
        this.loveLayout.setVisibility(View.VISIBLE);
        this.workLayout.setVisibility(View.VISIBLE);
        this.wellnessLayout.setVisibility(View.VISIBLE);

        // Love tile for yesterday; null image hides it.
        if (this.horoscopeData.getDays().getYesterday().getMeteo().getLoveImage() != null) {
            Log.i("ZodiacPageTab", "draw love");
            Picasso.get().load(
                    this.horoscopeData.getDays().getYesterday().getMeteo().getLoveImage())
                    .into((ImageView) this.rootView
                    .findViewById(R.id.meteo_img1));
            final TextViewFont1 textView = this.rootView
                    .findViewById(R.id.meteo_text1);
            textView.setText(R.string.hp_quot_rub1_titre);

            this.loveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.i("ZodiacPageTab", "onClick() ListView Meteo LOVE");
                    try {
                        HomePageFragment.this.loveScrollY = HomePageFragment.this
                                .getViewByPosition(0, HomePageFragment.this.recyclerView)
                                .getTop()
                                + HomePageFragment.this.recyclerView.getTop();
                    } catch (final Exception e) {
                        HomePageFragment.this.loveScrollY = 0;
                    }

                    HomePageFragment.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("ZodiacPageTab", "scroll to " + HomePageFragment.this.loveScrollY);
                                HomePageFragment.this.scrollView.smoothScrollTo(0,
                                        HomePageFragment.this.loveScrollY);
                            } catch (final Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else {
            Log.i("ZodiacPageTab", "Love nok");
            this.loveLayout.setVisibility(View.INVISIBLE);
        }

        // Work tile for yesterday, scrolling to position 1 on click.
        if (this.horoscopeData.getDays().getYesterday().getMeteo().getWorkImage() != null) {
            Log.i("ZodiacPageTab", "draw work");
            Picasso.get().load(
                    this.horoscopeData.getDays().getYesterday().getMeteo().getWorkImage())
                    .into((ImageView) this.rootView
                    .findViewById(R.id.meteo_img2));
            final TextViewFont1 textView = this.rootView
                    .findViewById(R.id.meteo_text2);
            textView.setText(R.string.hp_quot_rub2_titre);

            this.workLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.i("ZodiacPageTab", "onClick() ListView Meteo WORK");
                    try {
                        HomePageFragment.this.workScrollY = HomePageFragment.this
                                .getViewByPosition(1, HomePageFragment.this.recyclerView)
                                .getTop()
                                + HomePageFragment.this.recyclerView.getTop();
                    } catch (final Exception e) {
                        HomePageFragment.this.workScrollY = 0;
                    }

                    HomePageFragment.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("ZodiacPageTab", "scroll to " + HomePageFragment.this.workScrollY);
                                HomePageFragment.this.scrollView.smoothScrollTo(0,
                                        HomePageFragment.this.workScrollY);
                            } catch (final Throwable e) {
                            }
                        }
                    }, 100);

                }
            });
        }
        else {
            Log.i("ZodiacPageTab", "Work nok");
            this.workLayout.setVisibility(View.INVISIBLE);
        }

        // Wellness tile for yesterday, scrolling to position 2 on click.
        if (this.horoscopeData.getDays().getYesterday().getMeteo().getWellnessImage() != null) {
            Log.i("ZodiacPageTab", "draw health");
            Picasso.get().load(
                    this.horoscopeData.getDays().getYesterday().getMeteo().getWellnessImage())
                    .into((ImageView) this.rootView
                    .findViewById(R.id.meteo_img4));
            final TextViewFont1 textView = this.rootView
                    .findViewById(R.id.meteo_text4);
            textView.setText(R.string.hp_quot_rub4_titre);

            this.wellnessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("ZodiacPageTab", "onClick() ListView Meteo WELLNESS");
                    try {
                        HomePageFragment.this.wellnessScrollY = HomePageFragment.this
                                .getViewByPosition(2, HomePageFragment.this.recyclerView)
                                .getTop()
                                + HomePageFragment.this.recyclerView.getTop();
                    } catch (final Exception e) {
                        HomePageFragment.this.wellnessScrollY = 0;
                    }

                    HomePageFragment.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("ZodiacPageTab", "scroll to " + HomePageFragment.this.wellnessScrollY);
                                HomePageFragment.this.scrollView.smoothScrollTo(0,
                                        HomePageFragment.this.wellnessScrollY);
                            } catch (final Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else {
            Log.i("ZodiacPageTab", "Wellness nok");
            this.wellnessLayout.setVisibility(View.INVISIBLE);
        }
        Log.i("ZodiacPageTab",
                "populateMeteoViewYesterday() END with timestamp="
                        + System.currentTimeMillis());
    }

    /**
     * Reloads data from the host activity and asks the adapter to rebind; message is only logged.
     */
    public void refresh(final String message) {
        final ZodiacActivity activity = ((ZodiacActivity) this.getActivity());
        // Returns without changes when the fragment is detached, the activity has no loader, or
        // the loader has no horoscopes yet, so horoscopeData keeps its old value.
        if (activity == null || activity.getHoroscopeLoader() == null
                || activity.getHoroscopeLoader().getHoroscopes() == null) {
            return;
        }
        Log.d("ZodiacPageTab", "begin update " + message);
        // Only horoscopeData is replaced; the adapters' key lists and the tiles are not rebuilt,
        // so cards rebind new values into the same slots.
        this.horoscopeData = ((ZodiacActivity) this.getActivity()).getHoroscopeLoader().getHoroscopes();

        Log.d("ZodiacPageTab", "DB " + this.horoscopeData.getDays().toString());
        // adapter is set only in onCreateView, and stays null if the page name matched none of the
        // four pages: such a page has no cards to rebind.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        Log.d("ZodiacPageTab", "end update");
    }

    /**
     * Builds the whole page each time the view is created, including after the detach and attach
     * in setUserVisibleHint.
     */
    @Override
    @SuppressLint({"SetTextI18n"})
    public View onCreateView(final LayoutInflater inflater,
                                 final ViewGroup container, final Bundle savedInstanceState) {

        // Kept in rootView because the populate methods look up their tile views through it later.
        this.rootView = inflater.inflate(R.layout.pager_item_recyclerview,
                container, false);

        // Lets the layout extend under the system bars; this call replaces any UI visibility flags
        // already set on the decor view.
        this.requireActivity().getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Get page data
        if (this.getArguments() != null) {
            // The argument defaults to "Today" only when arguments exist but lack the key; with no
            // arguments homePageView stays empty.
            this.homePageView = this.getArguments().getString("HomePageView", "Today");
        }
        // Init
        this.scrollView = this.rootView.findViewById(R.id.parent);

        // Set Barometre color
        final ImageView barometre = this.rootView
                .findViewById(R.id.hp_barometre);
        // The barometer icon is tinted white with SRC_ATOP, so its opaque pixels take the colour
        // and transparent ones stay clear.
        final int iconColor = ContextCompat.getColor(this.requireActivity()
                        .getApplicationContext(),
                android.R.color.white);
        barometre.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        // Init recycler view
        this.recyclerView = this.rootView.findViewById(R.id.recyclerView);
        // The card list starts visible on every page.
        this.recyclerView.setVisibility(View.VISIBLE);

        // A vertical LinearLayoutManager stacks the cards from top to bottom.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.requireActivity()
                .getApplicationContext()));
        // With nested scrolling off, the tile listeners scroll the outer NestedScrollView to reach
        // a card rather than the list itself.
        ViewCompat.setNestedScrollingEnabled(
                this.recyclerView, false);
        // Overscroll effects show only when the content is larger than the list.
        this.recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS);
        this.recyclerView.setFocusable(false);

        // Init groups
        this.loveLayout = this.rootView.findViewById(R.id.meteo_layout1);
        // The tiles map to meteo_layout1, meteo_layout2 and meteo_layout4, matching meteo_img1,
        // img2 and img4 in the populate methods.
        this.workLayout = this.rootView.findViewById(R.id.meteo_layout2);
        this.wellnessLayout = this.rootView.findViewById(R.id.meteo_layout4);

        // Init
        this.recapText = this.rootView
                .findViewById(R.id.homepage_recap);

        // The selected sign name, upper-cased, heads the recap text; the next statement fetches
        // horoscopeData from the activity's loader for that sign, passing this fragment along, and
        // must finish before the populate methods and adapters read it.
        final String signName = ((ZodiacActivity) this.requireActivity()).getSelectedZodiacName()
                .toUpperCase();

        // Get horoscope data
        this.horoscopeData = ((ZodiacActivity) this.requireActivity()).getHoroscopeLoader().fetch(this.getActivity(), this, ((ZodiacActivity) this.requireActivity()).getSelectedZodiacName());


        // Stays empty for the weekly page, which uses getWeekTitle instead.
        String displayCurrentDate = "";
        // cal starts at the current moment and is shifted one day back or ahead for yesterday and
        // tomorrow.
        final Calendar cal = Calendar.getInstance();
        // Full date style in the default language and country, so weekday and month names follow
        // the device locale.
        final Format formatter = DateFormat.getDateInstance(DateFormat.FULL,
                new Locale(Locale.getDefault().getLanguage(), Locale
                        .getDefault().getCountry()));

        // Any Throwable from the steps below, such as missing data in horoscopeData, is printed
        // and the partly built view is still returned.
        try {
            // Tiles are filled before the adapter is created; both read horoscopeData, which must
            // already hold the chosen day.
            if (this.homePageView.equalsIgnoreCase("yesterday")) {
                this.populateMeteoViewYesterday();
                this.adapter = new YesterdayAdapter();
                // Subtracting one from DAY_OF_MONTH rolls into the previous month or year when
                // needed.
                cal.add(Calendar.DAY_OF_MONTH, -1);
                displayCurrentDate = formatter.format(cal.getTimeInMillis());
                // Only the first character is upper-cased, since some locales start the full date
                // with a lowercase weekday name.
                displayCurrentDate = displayCurrentDate.substring(0, 1)
                        .toUpperCase() + displayCurrentDate.substring(1);

                // The recap shows two lines: the sign name, then the capitalized date.
                this.recapText.setText(signName + "\n" + displayCurrentDate);
                // Raised to the front so it draws above overlapping siblings in its parent.
                this.recapText.bringToFront();
            } else if (this.homePageView.equalsIgnoreCase("today")) {
                // Today uses cal without shifting it.
                this.populateMeteoViewToday();
                this.adapter = new TodayAdapter();
                displayCurrentDate = formatter.format(cal.getTimeInMillis());
                displayCurrentDate = displayCurrentDate.substring(0, 1)
                        .toUpperCase() + displayCurrentDate.substring(1);

                this.recapText.setText(signName + "\n" + displayCurrentDate);
                this.recapText.bringToFront();
            } else if (this.homePageView.equalsIgnoreCase("tomorrow")) {
                this.populateMeteoViewTomorrow();
                this.adapter = new TomorrowAdapter();
                // Adding one to DAY_OF_MONTH rolls into the next month or year when needed.
                cal.add(Calendar.DAY_OF_MONTH, +1);
                displayCurrentDate = formatter.format(cal.getTimeInMillis());
                displayCurrentDate = displayCurrentDate.substring(0, 1)
                        .toUpperCase() + displayCurrentDate.substring(1);

                this.recapText.setText(signName + "\n" + displayCurrentDate);
                this.recapText.bringToFront();
            } else if (this.homePageView.equalsIgnoreCase("weekly")) {
                // Weekly hides all tiles and uses getWeekTitle for the second recap line in place
                // of a single date.
                this.populateMeteoViewWeekly();
                this.adapter = new WeeklyAdapter();
                this.recapText.setText(signName + "\n" + this.getWeekTitle());
                this.recapText.bringToFront();
            }

            // When homePageView matched no page, adapter is still null and the list shows no
            // cards.
            this.recyclerView.setAdapter(this.adapter);
        } catch (final Throwable t) {
            // The stack trace goes to standard error; nothing is shown to the user.
            t.printStackTrace();
        }
        // The view is returned even when building the page failed part way.
        return this.rootView;
    }
}
