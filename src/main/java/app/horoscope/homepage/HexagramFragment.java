/*
 * Shows one hexagram's text as a page: a picture, a short definition and up to nine titled
 * sections (description, judgment, image, lines one to six and all lines). onCreateView reads the
 * Hexagram parcelable from its arguments and asks the host HexagramsDisplayActivity's YijingLoader
 * for a HexagramSet through loadHexagram(activity, this, num). It then keeps the nine title/body
 * view pairs in fields and fills them from that set. showHexagram refills the same fields from the
 * set the activity's loader holds at call time. Both paths look a hexagram up in getHexagrams() by
 * number and skip any section whose body is empty.
 */
package app.horoscope.homepage;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.divination.YijingLoader;
import app.horoscope.model.Hexagram;
import app.horoscope.model.HexagramSet;

import com.melnerex.horoscope.R;
import com.melnerex.horoscope.activity.HexagramsDisplayActivity;
import com.melnerex.horoscope.util.TextViewFont1;

import java.util.Objects;

public class HexagramFragment extends Fragment {

    /**
     * Taken from the host activity in onCreateView; showHexagram asks the activity for its loader
     * again and does not read this field.
     */
    YijingLoader yijingLoader;
    /**
     * Each section has a title view and a body view, all found in onCreateView and null until
     * then; showHexagram dereferences them for any non-empty section, so it must not run before
     * onCreateView.
     */
    private TextViewFont1 titleDescriptionView;
    private TextViewFont1 descriptionView;

    private TextViewFont1 titleJudgmentView;
    private TextViewFont1 judgmentView;

    private TextViewFont1 titleImageView;
    private TextViewFont1 imageView;

    private TextViewFont1 titleLine1View;
    private TextViewFont1 line1View;

    private TextViewFont1 titleLine2View;
    private TextViewFont1 line2View;

    private TextViewFont1 titleLine3View;
    private TextViewFont1 line3View;

    private TextViewFont1 titleLine4View;
    private TextViewFont1 line4View;

    private TextViewFont1 titleLine5View;
    private TextViewFont1 line5View;

    private TextViewFont1 titleLine6View;
    private TextViewFont1 line6View;

    private TextViewFont1 titleLineAllView;
    private TextViewFont1 lineAllView;

    /**
     * Fills the section views for the hexagram stored under hexagramNumber in the activity's
     * current HexagramSet. It returns without touching any view when there is no host activity, no
     * loader or no loaded data.
     */
    public void showHexagram(int hexagramNumber) {
        // getActivity() is null while the fragment is detached; the cast throws ClassCastException
        // if the host is not a HexagramsDisplayActivity.
        HexagramsDisplayActivity activity = (HexagramsDisplayActivity) getActivity();

        if (activity != null && activity.getIChingData() != null) {
            HexagramSet icingData = activity.getIChingData().getData();

            // A null set means there is nothing to show, so every view keeps its current text.
            if (icingData == null)
                return;
            else {
                // A section is written only when its body text is non-empty. Views for empty
                // sections keep whatever text they already had; the loader only hands this
                // fragment its own hexagram.
                if (!icingData.getHexagrams().get(hexagramNumber).getDescription().isEmpty()) {
                    // The title is wrapped in a SpannableString with one UnderlineSpan from 0 to
                    // its length, so the whole title is underlined; for a nine-character title the
                    // span covers indices 0 to 9. A null title would make the SpannableString
                    // constructor throw, so every non-empty body needs a title.
                    String titleDescriptionViewText = icingData.getHexagrams().get(hexagramNumber).getDescriptionTitle();
                    SpannableString spanString1 = new SpannableString(titleDescriptionViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleDescriptionViewText.length(), 0);
                    titleDescriptionView.setText((spanString1));
                    // The body is set as a plain string, so only the title carries the underline.
                    descriptionView.setText(icingData.getHexagrams().get(hexagramNumber).getDescription());
                }
                // Judgment, image and the line sections below repeat the same test, title and body
                // steps with their own getters and view pair.
                if (!icingData.getHexagrams().get(hexagramNumber).getJudgment().isEmpty()) {
                    String titleJudgmentViewText = icingData.getHexagrams().get(hexagramNumber).getJudgmentTitle();
                    SpannableString spanString1 = new SpannableString(titleJudgmentViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleJudgmentViewText.length(), 0);
                    titleJudgmentView.setText((spanString1));
                    judgmentView.setText(icingData.getHexagrams().get(hexagramNumber).getJudgment());
                }
                if (!icingData.getHexagrams().get(hexagramNumber).getImage().isEmpty()) {
                    String titleImageViewText = icingData.getHexagrams().get(hexagramNumber).getImageTitle();
                    SpannableString spanString1 = new SpannableString(titleImageViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleImageViewText.length(), 0);
                    titleImageView.setText((spanString1));
                    imageView.setText(icingData.getHexagrams().get(hexagramNumber).getImage());
                }
                // The six line sections are independent of each other, so a hexagram with text for
                // only some lines fills only those pairs.
                if (!icingData.getHexagrams().get(hexagramNumber).getLine1().isEmpty()) {
                    String titleLine1ViewText = icingData.getHexagrams().get(hexagramNumber).getLine1Title();
                    SpannableString spanString1 = new SpannableString(titleLine1ViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleLine1ViewText.length(), 0);
                    titleLine1View.setText((spanString1));
                    line1View.setText(icingData.getHexagrams().get(hexagramNumber).getLine1());
                }
                if (!icingData.getHexagrams().get(hexagramNumber).getLine2().isEmpty()) {
                    String titleLine2ViewText = icingData.getHexagrams().get(hexagramNumber).getLine2Title();
                    SpannableString spanString1 = new SpannableString(titleLine2ViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleLine2ViewText.length(), 0);
                    titleLine2View.setText((spanString1));
                    line2View.setText(icingData.getHexagrams().get(hexagramNumber).getLine2());
                }
                if (!icingData.getHexagrams().get(hexagramNumber).getLine3().isEmpty()) {
                    String titleLine3ViewText = icingData.getHexagrams().get(hexagramNumber).getLine3Title();
                    SpannableString spanString1 = new SpannableString(titleLine3ViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleLine3ViewText.length(), 0);
                    titleLine3View.setText((spanString1));
                    line3View.setText(icingData.getHexagrams().get(hexagramNumber).getLine3());
                }
                if (!icingData.getHexagrams().get(hexagramNumber).getLine4().isEmpty()) {
                    String titleLine4ViewText = icingData.getHexagrams().get(hexagramNumber).getLine4Title();
                    SpannableString spanString1 = new SpannableString(titleLine4ViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleLine4ViewText.length(), 0);
                    titleLine4View.setText((spanString1));
                    line4View.setText(icingData.getHexagrams().get(hexagramNumber).getLine4());
                }
                if (!icingData.getHexagrams().get(hexagramNumber).getLine5().isEmpty()) {
                    String titleLine5ViewText = icingData.getHexagrams().get(hexagramNumber).getLine5Title();
                    SpannableString spanString1 = new SpannableString(titleLine5ViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleLine5ViewText.length(), 0);
                    titleLine5View.setText((spanString1));
                    line5View.setText(icingData.getHexagrams().get(hexagramNumber).getLine5());
                }
                if (!icingData.getHexagrams().get(hexagramNumber).getLine6().isEmpty()) {
                    String titleLine6ViewText = icingData.getHexagrams().get(hexagramNumber).getLine6Title();
                    SpannableString spanString1 = new SpannableString(titleLine6ViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleLine6ViewText.length(), 0);
                    titleLine6View.setText((spanString1));
                    line6View.setText(icingData.getHexagrams().get(hexagramNumber).getLine6());
                }
                // The all-lines section comes last; like the others it leaves its views untouched
                // when getLineAll() is empty.
                if (!icingData.getHexagrams().get(hexagramNumber).getLineAll().isEmpty()) {
                    String titleLineAllViewText = icingData.getHexagrams().get(hexagramNumber).getLineAllTitle();
                    SpannableString spanString1 = new SpannableString(titleLineAllViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleLineAllViewText.length(), 0);
                    titleLineAllView.setText((spanString1));
                    lineAllView.setText(icingData.getHexagrams().get(hexagramNumber).getLineAll());
                }
            }
        }
    }

    /**
     * Builds the page for the hexagram passed under the "hex" key of getArguments().
     * The parcelable must be present, or hex.getNumber() fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.hexagram_fragment, container, false);
        Hexagram hex = getArguments().getParcelable("hex");
        // num serves both as the argument to loadHexagram and as the key for every getHexagrams()
        // lookup below.
        int num = hex.getNumber();

        // The picture and the short definition come straight from the parcelable, not from the
        // loaded set, so they appear even when every section of the set is empty.
        ImageView imageSourceView = view.findViewById(R.id.image_source);
        imageSourceView.setImageResource(hex.getImageResource());

        TextViewFont1 textView = view.findViewById(R.id.definition);
        textView.setText(hex.getDescription());

        // requireNonNull throws at once if the fragment has no host, and the cast needs the host
        // to be a HexagramsDisplayActivity.
        yijingLoader = ((HexagramsDisplayActivity) Objects.requireNonNull(getActivity())).getIChingData();
        // loadHexagram receives this fragment and the number and returns a HexagramSet that is
        // read immediately below. Its getHexagrams() must hold an entry for num, or the lookups
        // that follow throw.
        HexagramSet icingData = yijingLoader.loadHexagram(getActivity(), this, num);
        // The views are found before the fill below and kept in fields so that showHexagram can
        // rewrite them later.
        titleDescriptionView = view.findViewById(R.id.title_description);
        descriptionView = view.findViewById(R.id.description);
        titleJudgmentView = view.findViewById(R.id.title_judgment);
        judgmentView = view.findViewById(R.id.judgment);
        titleImageView = view.findViewById(R.id.title_image);
        imageView = view.findViewById(R.id.image);
        titleLine1View = view.findViewById(R.id.title_line1);
        line1View = view.findViewById(R.id.line1);
        titleLine2View = view.findViewById(R.id.title_line2);
        line2View = view.findViewById(R.id.line2);
        titleLine3View = view.findViewById(R.id.title_line3);
        line3View = view.findViewById(R.id.line3);
        titleLine4View = view.findViewById(R.id.title_line4);
        line4View = view.findViewById(R.id.line4);
        titleLine5View = view.findViewById(R.id.title_line5);
        line5View = view.findViewById(R.id.line5);
        titleLine6View = view.findViewById(R.id.title_line6);
        line6View = view.findViewById(R.id.line6);
        titleLineAllView = view.findViewById(R.id.title_lineAll);
        lineAllView = view.findViewById(R.id.lineAll);

        // Same fill as in showHexagram, done once from the set just returned; sections with an
        // empty body keep the text the layout was inflated with.
        if (!icingData.getHexagrams().get(num).getDescription().isEmpty()) {
            String titleDescriptionViewText = icingData.getHexagrams().get(num).getDescriptionTitle();
                    SpannableString spanString1 = new SpannableString(titleDescriptionViewText);
                    spanString1.setSpan(new UnderlineSpan(), 0, titleDescriptionViewText.length(), 0);
            titleDescriptionView.setText((spanString1));
            descriptionView.setText(icingData.getHexagrams().get(num).getDescription());
        }
        // Each section from here on uses its own spanString variable, but the steps match the
        // description block.
        if (!icingData.getHexagrams().get(num).getJudgment().isEmpty()) {
            String titleJudgmentViewText = icingData.getHexagrams().get(num).getJudgmentTitle();
            SpannableString spanString2 = new SpannableString(titleJudgmentViewText);
            spanString2.setSpan(new UnderlineSpan(), 0, titleJudgmentViewText.length(), 0);
            titleJudgmentView.setText((spanString2));
            judgmentView.setText(icingData.getHexagrams().get(num).getJudgment());
        }
        if (!icingData.getHexagrams().get(num).getImage().isEmpty()) {
            String titleImageViewText = icingData.getHexagrams().get(num).getImageTitle();
            SpannableString spanString3 = new SpannableString(titleImageViewText);
            spanString3.setSpan(new UnderlineSpan(), 0, titleImageViewText.length(), 0);
            titleImageView.setText((spanString3));
            imageView.setText(icingData.getHexagrams().get(num).getImage());
        }
        if (!icingData.getHexagrams().get(num).getLine1().isEmpty()) {
            String titleLine1ViewText = icingData.getHexagrams().get(num).getLine1Title();
            SpannableString spanString4 = new SpannableString(titleLine1ViewText);
            spanString4.setSpan(new UnderlineSpan(), 0, titleLine1ViewText.length(), 0);
            titleLine1View.setText((spanString4));
            line1View.setText(icingData.getHexagrams().get(num).getLine1());
        }
        if (!icingData.getHexagrams().get(num).getLine2().isEmpty()) {
            String titleLine2ViewText = icingData.getHexagrams().get(num).getLine2Title();
            SpannableString spanString5 = new SpannableString(titleLine2ViewText);
            spanString5.setSpan(new UnderlineSpan(), 0, titleLine2ViewText.length(), 0);
            titleLine2View.setText((spanString5));
            line2View.setText(icingData.getHexagrams().get(num).getLine2());
        }
        if (!icingData.getHexagrams().get(num).getLine3().isEmpty()) {
            String titleLine3ViewText = icingData.getHexagrams().get(num).getLine3Title();
            SpannableString spanString6 = new SpannableString(titleLine3ViewText);
            spanString6.setSpan(new UnderlineSpan(), 0, titleLine3ViewText.length(), 0);
            titleLine3View.setText((spanString6));
            line3View.setText(icingData.getHexagrams().get(num).getLine3());
        }
        if (!icingData.getHexagrams().get(num).getLine4().isEmpty()) {
            String titleLine4ViewText = icingData.getHexagrams().get(num).getLine4Title();
            SpannableString spanString7 = new SpannableString(titleLine4ViewText);
            spanString7.setSpan(new UnderlineSpan(), 0, titleLine4ViewText.length(), 0);
            titleLine4View.setText((spanString7));
            line4View.setText(icingData.getHexagrams().get(num).getLine4());
        }
        if (!icingData.getHexagrams().get(num).getLine5().isEmpty()) {
            String titleLine5ViewText = icingData.getHexagrams().get(num).getLine5Title();
            SpannableString spanString8 = new SpannableString(titleLine5ViewText);
            spanString8.setSpan(new UnderlineSpan(), 0, titleLine5ViewText.length(), 0);
            titleLine5View.setText((spanString8));
            line5View.setText(icingData.getHexagrams().get(num).getLine5());
        }
        if (!icingData.getHexagrams().get(num).getLine6().isEmpty()) {
            String titleLine6ViewText = icingData.getHexagrams().get(num).getLine6Title();
            SpannableString spanString9 = new SpannableString(titleLine6ViewText);
            spanString9.setSpan(new UnderlineSpan(), 0, titleLine6ViewText.length(), 0);
            titleLine6View.setText((spanString9));
            line6View.setText(icingData.getHexagrams().get(num).getLine6());
        }
        if (!icingData.getHexagrams().get(num).getLineAll().isEmpty()) {
            String titleLineAllViewText = icingData.getHexagrams().get(num).getLineAllTitle();
            SpannableString spanString10 = new SpannableString(titleLineAllViewText);
            spanString10.setSpan(new UnderlineSpan(), 0, titleLineAllViewText.length(), 0);
            titleLineAllView.setText((spanString10));
            lineAllView.setText(icingData.getHexagrams().get(num).getLineAll());
        }
        return view;
    }
}
