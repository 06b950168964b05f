/*
 * Downloads the text of one hexagram page from a web site on a worker thread, stores its parts in
 * a shared HexagramSet, and tells a HexagramFragment to show it. loadHexagram records the activity
 * and fragment and skips the download when the same page was the last one asked for; otherwise it
 * builds the page URL and calls startLoad. parseResponse fills the cached hexagram from the site's
 * separateur and prose_comment elements. It then notifies on the UI thread, or passes the page to
 * ContentManager for translation. pageNo marks the last page asked for and is reset to 0 when a
 * load fails.
 */
package app.divination;

import android.app.Activity;
import android.content.Context;

import app.horoscope.homepage.HexagramFragment;

import app.horoscope.model.HexagramSet;
import app.horoscope.model.HexagramStore;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YijingLoader {

    /**
     * Starts at 0, so a request for page 0 returns the cache without loading.
     */
    private int pageNo;
    private Activity activity;
    private HexagramFragment listener;
    private final HexagramSet cache;

    public YijingLoader(Context context) {
        cache = new HexagramSet(new HexagramStore(context));
    }

    // Each load answers the page that asked for it, even when a later page has asked since; its
    // newest fragment when that page has been asked for again (the screen reopened or turned)
    private void startLoad(String url, int page) {
        // The fragment is read here, on the caller's thread, so the worker keeps the one that
        // asked even if listener changes before the download finishes.
        HexagramFragment fragment = listener;
        new Thread(() -> parseResponse(url, page, fragment)).start();
    }

    /**
     * For example, page 5 finishing while pageNo is still 5 goes to the current listener; if
     * pageNo has moved to 6, it goes to the fragment that asked for 5.
     */
    private void notifyUpdate(HexagramFragment fragment, int page) {
        (page == pageNo ? listener : fragment).showHexagram(page);
    }

    private void parseResponse(String url, int page, HexagramFragment fragment) {
        try {
            Element document = Jsoup.connect(url).get();

            // Clauses and comments are matched by position: 0 description, 1 judgment, 2 image, 3
            // to 8 lines one to six, and an optional 9 for all lines.
            Elements clauses = document.getElementsByClass("separateur");
            String[] clause  = new String[clauses.size()];
            for (int i = 0; i < clauses.size(); i++) {
                clause[i] = clauses.get(i).html();
            }

            Elements comments = document.getElementsByClass("prose_comment");
            String[] comment = new String[comments.size()];
            for (int i = 0; i < comments.size(); i++) {
                comment[i] = comments.get(i).html();
            }

            // Fewer than nine clauses or comments make an index run past its array. That is caught
            // below, leaving the setters already applied in place.
            cache.getStore().getHexagram(page).setTitleDescription(clause[0]);
            cache.getStore().getHexagram(page).setTitleJudgment(clause[1]);
            cache.getStore().getHexagram(page).setTitleImage(clause[2]);
            cache.getStore().getHexagram(page).setTitleLine1(clause[3]);
            cache.getStore().getHexagram(page).setTitleLine2(clause[4]);
            cache.getStore().getHexagram(page).setTitleLine3(clause[5]);
            cache.getStore().getHexagram(page).setTitleLine4(clause[6]);
            cache.getStore().getHexagram(page).setTitleLine5(clause[7]);
            cache.getStore().getHexagram(page).setTitleLine6(clause[8]);
            if (clauses.size() > 9) {
                cache.getStore().getHexagram(page).setTitleLineAll(clause[9]);
            }

            cache.getStore().getHexagram(page).setDescription(comment[0]);
            cache.getStore().getHexagram(page).setJudgment(comment[1]);
            cache.getStore().getHexagram(page).setImage(comment[2]);
            cache.getStore().getHexagram(page).setLine1(comment[3]);
            cache.getStore().getHexagram(page).setLine2(comment[4]);
            cache.getStore().getHexagram(page).setLine3(comment[5]);
            cache.getStore().getHexagram(page).setLine4(comment[6]);
            cache.getStore().getHexagram(page).setLine5(comment[7]);
            cache.getStore().getHexagram(page).setLine6(comment[8]);
            if (comments.size() > 9) {
                cache.getStore().getHexagram(page).setLineAll(comment[9]);
            }

            // The site serves English and French directly; other languages are translated
            if (ContentManager.language.equals("en") || ContentManager.language.equals("fr")) {
                activity.runOnUiThread(() -> notifyUpdate(fragment, page));
            } else {
                ContentManager.translateHexagram(activity, page == pageNo ? listener : fragment, page);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Not loaded: asking for this page again fetches it again
            pageNo = 0;
        }
    }

    public HexagramSet getData() { return cache; }

    public HexagramSet loadHexagram(Activity activity, HexagramFragment listener, int page) {
        this.activity = activity;
        this.listener = listener;

        if (page == pageNo) { return cache; }

        // Set before the download starts, so a repeat call for the same page while it loads
        // returns the cache without a second request.
        pageNo = page;
        // The site's address is a setting (yijing.site), so runs and tests can point it elsewhere
        String url = (System.getProperty("yijing.site", "http://wengu.tartarie.com") + "/wg/wengu.php?lang=en&l=Yijing&no=1")
                     .replace("no=1", "no=" + page);
        // For example, page 12 in French gives lang=fr&l=Yijing&no=12. Other languages keep
        // lang=en and are translated after loading.
        if (ContentManager.language.equals("en") || ContentManager.language.equals("fr")) {
            url = url.replace("lang=en", "lang=" + ContentManager.language);
        }

        startLoad(url, page);

        return cache;
    }
}
