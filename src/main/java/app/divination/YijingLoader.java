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

    private int pageNo;
    private Activity activity;
    private HexagramFragment listener;
    private final HexagramSet cache;

    public YijingLoader(Context context) {
        cache = new HexagramSet(new HexagramStore(context));
    }

    private void startLoad(String url, int page) {
        new Thread(() -> parseResponse(url, page)).start();
    }

    private void notifyUpdate() {
        listener.showHexagram(pageNo);
    }

    private void parseResponse(String url, int page) {
        try {
            Element document = Jsoup.connect(url).get();

            Elements clauses = document.j0("separateur");
            String[] clause  = new String[clauses.size()];
            for (int i = 0; i < clauses.size(); i++) {
                clause[i] = clauses.get(i).I0();
            }

            Elements comments = document.j0("prose_comment");
            String[] comment = new String[comments.size()];
            for (int i = 0; i < comments.size(); i++) {
                comment[i] = comments.get(i).I0();
            }

            cache.getStore().getHexagram(page).setSeparator0(clause[0]);
            cache.getStore().getHexagram(page).setSeparator1(clause[1]);
            cache.getStore().getHexagram(page).setSeparator2(clause[2]);
            cache.getStore().getHexagram(page).setSeparator3(clause[3]);
            cache.getStore().getHexagram(page).setSeparator4(clause[4]);
            cache.getStore().getHexagram(page).setSeparator5(clause[5]);
            cache.getStore().getHexagram(page).setSeparator6(clause[6]);
            cache.getStore().getHexagram(page).setSeparator7(clause[7]);
            cache.getStore().getHexagram(page).setSeparator8(clause[8]);
            if (clauses.size() > 9) {
                cache.getStore().getHexagram(page).setSeparator9(clause[9]);
            }

            cache.getStore().getHexagram(page).setProse0(comment[0]);
            cache.getStore().getHexagram(page).setProse1(comment[1]);
            cache.getStore().getHexagram(page).setProse2(comment[2]);
            cache.getStore().getHexagram(page).setProse3(comment[3]);
            cache.getStore().getHexagram(page).setProse4(comment[4]);
            cache.getStore().getHexagram(page).setProse5(comment[5]);
            cache.getStore().getHexagram(page).setProse6(comment[6]);
            cache.getStore().getHexagram(page).setProse7(comment[7]);
            cache.getStore().getHexagram(page).setProse8(comment[8]);
            if (comments.size() > 9) {
                cache.getStore().getHexagram(page).setProse9(comment[9]);
            }

            // The site serves English and French directly; other languages are translated
            if (ContentManager.language.equals("en") || ContentManager.language.equals("fr")) {
                activity.runOnUiThread(() -> notifyUpdate());
            } else {
                ContentManager.translateHexagram(activity, listener, page);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public HexagramSet getYijing() { return cache; }

    public HexagramSet loadHexagram(Activity activity, HexagramFragment listener, int page) {
        this.activity = activity;
        this.listener = listener;

        if (page == pageNo) { return cache; }

        pageNo = page;
        String url = "http://wengu.tartarie.com/wg/wengu.php?lang=en&l=Yijing&no=1"
                     .replace("no=1", "no=" + page);
        if (ContentManager.language.equals("en") || ContentManager.language.equals("fr")) {
            url = url.replace("lang=en", "lang=" + ContentManager.language);
        }

        startLoad(url, page);

        return cache;
    }
}
