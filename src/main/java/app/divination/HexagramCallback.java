/*
 * Receives one translated hexagram field and writes it into the hexagram data held by the
 * HexagramsDisplayActivity, then asks the fragment to redraw that hexagram on the UI thread.
 * ContentManager creates one instance per request, so field and index tie each result to exactly
 * one setter and one hexagram.
 */
package app.divination;

import android.app.Activity;

import com.melnerex.horoscope.activity.HexagramsDisplayActivity;

import app.horoscope.homepage.HexagramFragment;

import com.google.android.gms.tasks.OnSuccessListener;

class HexagramCallback implements OnSuccessListener {

    /**
     * Must match a case label below exactly; the names come from translateHexagram.
     */
    String field;
    Activity activity;
    /**
     * Hexagram key passed to getHexagram. HexagramRunnable also reads it to pick which hexagram to
     * show.
     */
    int index;
    /**
     * HexagramRunnable uses it without a null check, so it must be set.
     */
    HexagramFragment fragment;

    HexagramCallback(String field, Activity activity, int index, HexagramFragment fragment) {
        this.field = field;
        this.activity = activity;
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object o) {
        // The activity must be a HexagramsDisplayActivity. A field with no matching case stores
        // nothing but still reaches the redraw below.
        switch (field) {
            case "description":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setDescription((String) o);
                break;
            case "title_description":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setTitleDescription((String) o);
                break;
            case "title_judgment":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setTitleJudgment((String) o);
                break;
            case "title_image":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setTitleImage((String) o);
                break;
            case "title_line1":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setTitleLine1((String) o);
                break;
            case "title_line2":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setTitleLine2((String) o);
                break;
            case "title_line3":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setTitleLine3((String) o);
                break;
            case "title_line4":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setTitleLine4((String) o);
                break;
            case "title_line5":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setTitleLine5((String) o);
                break;
            case "title_line6":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setTitleLine6((String) o);
                break;
            case "title_lineAll":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setTitleLineAll((String) o);
                break;

            // Body fields; the ten title fields are handled above.
            case "judgment":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setJudgment((String) o);
                break;
            case "image":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setImage((String) o);
                break;
            case "line1":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setLine1((String) o);
                break;
            case "line2":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setLine2((String) o);
                break;
            case "line3":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setLine3((String) o);
                break;
            case "line4":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setLine4((String) o);
                break;
            case "line5":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setLine5((String) o);
                break;
            case "line6":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setLine6((String) o);
                break;
            case "lineAll":
                ((HexagramsDisplayActivity) activity).getIChingData().getData().getHexagrams().getHexagram(index).setLineAll((String) o);
                break;
        }
        // Queued after the store, so showHexagram reads the translated text. The runnable keeps
        // this callback to reach fragment and index.
        activity.runOnUiThread(new HexagramRunnable(this));
    }
}
