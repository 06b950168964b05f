/*
 * Scrapes daily and weekly horoscope texts for one zodiac sign from a web site into a shared
 * HoroscopeSet, and tells the matching home page when a day is ready. fetch records the calling
 * page under its view name. When the sign changes, fetch starts four worker threads, one each for
 * yesterday, today, tomorrow and the weekly page. Each worker downloads with Jsoup, drops its
 * result if the sign changed meanwhile, and writes texts into the set. It then posts a UiNotifier
 * to the UI thread for English, or hands off to ContentManager for translation. fetch returns the
 * set at once, still holding placeholders until the workers fill it.
 */
package app.divination;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import app.horoscope.model.HoroscopeGroup;
import app.horoscope.model.HoroscopeSet;
import app.horoscope.model.TodayText;
import app.horoscope.model.TomorrowText;
import app.horoscope.model.WeeklyText;
import app.horoscope.model.YesterdayText;
import app.horoscope.model.ZodiacText;

import com.melnerex.horoscope.R;

import app.horoscope.homepage.HomePageFragment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One instance serves several pages. The set it returns is the same object the workers write into,
 * so a page holding it sees their later writes.
 */
public class HoroscopeLoader {

    private HoroscopeSet horoscopes;
    /**
     * Written by fetch on the caller's thread and read by worker threads, hence volatile. It
     * starts null, so the first fetch never matches it and always loads.
     */
    private volatile String sign;
    /**
     * Each entry is both the day value put into the URL and the listener key used to notify that
     * day's page.
     */
    private static String[] days = { "yesterday", "today", "tomorrow" };
    // Indexed by the position of the horoscope panel on the page
    private static String[] categories = { "global", "wellness", "love", "career" };
    // The site's address is a setting (horoscope.site), so runs and tests can point it elsewhere
    private static String baseUrl = "/astrology/horoscope/?sign=taurus&day=yesterday";
    private ZodiacText yesterdayPanels;
    private ZodiacText todayPanels;
    private ZodiacText tomorrowPanels;
    // The pages share this loader: each day's texts go to the page of that day
    final Map<String, HomePageFragment> listeners = new HashMap<>();
    private Activity activity;
    private Context context;

    public HoroscopeLoader(Context context) {
        this.context = context;

        // Placeholders: each day starts with the unknow drawable URI for all three images and
        // empty texts, so pages have something to show before any download finishes.
        yesterdayPanels = new ZodiacText(getImageUri(R.drawable.unknow), "",
                                         getImageUri(R.drawable.unknow), "",
                                         getImageUri(R.drawable.unknow), "");
        todayPanels     = new ZodiacText(getImageUri(R.drawable.unknow), "",
                                         getImageUri(R.drawable.unknow), "",
                                         getImageUri(R.drawable.unknow), "");
        tomorrowPanels  = new ZodiacText(getImageUri(R.drawable.unknow), "",
                                         getImageUri(R.drawable.unknow), "",
                                         getImageUri(R.drawable.unknow), "");

        YesterdayText yesterday = new YesterdayText(yesterdayPanels);
        TodayText today         = new TodayText(todayPanels);
        TomorrowText tomorrow   = new TomorrowText(tomorrowPanels);
        WeeklyText weekly       = new WeeklyText("");

        // This single group is the one every worker reaches through getGroup.
        horoscopes = new HoroscopeSet(new HoroscopeGroup(yesterday, today, tomorrow, weekly));
    }

    private String getImageUri(int id) {
        Package appPackage = R.class.getPackage();
        Objects.requireNonNull(appPackage);
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                            "://" + appPackage.getName() +
                            "/" + id);

        return uri.toString();
    }

    private void loadInBackground(String day, String url) {
        // Copies sign into a local before the thread starts, so the worker compares against the
        // sign that was current when it was queued, not when it ran.
        String sign = this.sign;
        new Thread(() -> parseHoroscope(url, day, sign)).start();
    }

    /**
     * Runs on a worker thread and writes only into the shared set. The page is told afterwards, on
     * the UI thread for English or through ContentManager otherwise.
     */
    private void parseHoroscope(String url, String day, String sign) {
        try {
            Element document = Jsoup.connect(url).get();
            // A load for a sign the user has left since must not overwrite the new sign's texts
            if (!sign.equals(this.sign)) { return; }

            // The weekly page also falls through to the panel loop below. Since weekly matches no
            // case there, only the weekly text is set, and the notification goes out under the key
            // weekly.
            if (day.equals("weekly")) {
                // The weekly text is the second paragraph without emphasis
                Elements paragraphs = new Elements();
                // For example, paragraphs A (with an em), B and C give the list B, C, and C is
                // taken. With fewer than two such paragraphs, the weekly text keeps its old value.
                for (Element element : document.select("p")) {
                    if (element.select("em").isEmpty()) { paragraphs.add(element); }
                }

                // The loop acts only on index 1, so it amounts to reading paragraphs.get(1) when
                // the list has at least two entries.
                for (int i = 0; i < paragraphs.size(); i++) {
                    if (i == 1) {
                        // Strips any literal p tags from the paragraph's inner HTML before storing
                        // it.
                        String paragraph = paragraphs.get(i).html().replace("<p>", "").replace("</p>", "");
                        horoscopes.getGroup().getWeekly().setText(paragraph);

                        break;
                    }
                }
            }

            Elements elements = document.getElementsByClass("horoscope-panel");

            for (int i = 0; i < elements.size(); i++) {
                // Panel 0 (global) is skipped; panels 1, 2 and 3 go to wellness, love and career
                // through categories. A fifth panel would index past categories; that exception is
                // caught below, so this day's page is not notified.
                if (i > 0) {
                    String content = elements.get(i).html();

                    switch (day) {
                        case "today":
                            switch (categories[i]) {
                                case "love":
                                    horoscopes.getGroup().getToday().getZodiacText().setLove(content);
                                    break;
                                case "career":
                                    horoscopes.getGroup().getToday().getZodiacText().setCareer(content);
                                    break;
                                case "wellness":
                                    horoscopes.getGroup().getToday().getZodiacText().setWellness(content);
                                    break;
                            }
                            break;
                        case "tomorrow":
                            switch (categories[i]) {
                                case "love":
                                    horoscopes.getGroup().getTomorrow().getZodiacText().setLove(content);
                                    break;
                                case "career":
                                    horoscopes.getGroup().getTomorrow().getZodiacText().setCareer(content);
                                    break;
                                case "wellness":
                                    horoscopes.getGroup().getTomorrow().getZodiacText().setWellness(content);
                                    break;
                            }
                            break;
                        case "yesterday":
                            switch (categories[i]) {
                                case "love":
                                    horoscopes.getGroup().getYesterday().getZodiacText().setLove(content);
                                    break;
                                case "career":
                                    horoscopes.getGroup().getYesterday().getZodiacText().setCareer(content);
                                    break;
                                case "wellness":
                                    horoscopes.getGroup().getYesterday().getZodiacText().setWellness(content);
                                    break;
                            }
                            break;
                    }
                }
            }
            // activity is whichever Activity was passed to the latest fetch, which may differ from
            // the one current when this load started.
            if (ContentManager.language.equals("en")) {
                activity.runOnUiThread(new UiNotifier(this, day));
            } else {
                // listeners.get(day) is null when no page has registered under this day's name,
                // such as weekly.
                ContentManager.translateZodiac(activity, listeners.get(day), day);
            }
        } catch (Exception exception) {
            // Network or parse failures end the load with only a stack trace; the texts keep their
            // previous values and no page is told.
            exception.printStackTrace();
        }
    }

    /**
     * Read on every fetch, so a changed horoscope.site property applies from the next sign change
     * on.
     */
    private static String site() {
        return System.getProperty("horoscope.site", "https://www.prokerala.com");
    }

    public HoroscopeSet getHoroscopes() { return horoscopes; }

    /**
     * sign must not be null, or sign.equals throws. Calling again with the same sign only
     * re-registers the page and returns the current set.
     */
    public HoroscopeSet fetch(Activity activity, HomePageFragment listener, String sign) {
        this.activity = activity;
        // The key is the page's view name in lower case, which must equal a day name for that page
        // to be notified; for example, Today becomes today. A later page with the same key
        // replaces the earlier one.
        listeners.put(listener.homePageView.toLowerCase(), listener);

        if (sign.equals(this.sign)) { return horoscopes; }

        // Set before the threads start, so any worker still running for the previous sign sees the
        // change and discards its result.
        this.sign = sign;
        for (String day : days) {
            String url = (site() + baseUrl).replace("yesterday", day)
                                .replace("taurus", sign);

            loadInBackground(day, url);
        }
        // For example, sign leo gives site() + /astrology/weekly-horoscope/leo.html.
        loadInBackground("weekly", (site() + "/astrology/weekly-horoscope/sagittarius.html")
                                   .replace("sagittarius", sign));

        return horoscopes;
    }
}
