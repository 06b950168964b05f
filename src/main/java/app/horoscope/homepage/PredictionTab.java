package app.horoscope.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.divination.ContentManager;

import com.melnerex.horoscope.R;

/**
 * Palm result tab showing one prediction line, translated when the device language is not
 * English.
 */
public abstract class PredictionTab extends Fragment {
    private TextView predictionText;

    /** The argument that holds this tab's prediction line. */
    abstract String lineKey();

    /** Asks ContentManager to translate the text, which comes back through showText. */
    abstract void translate(String text);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prediction, container, false);
        predictionText = view.findViewById(R.id.prediction_text);
        // Without a prediction result, the tab shows no_prediction and reads no line.
        if (getArguments().getBoolean("prediction_result")) {
            String text = getArguments().getString(lineKey());
            // The untranslated text shows at once, and showText replaces it when the translation
            // arrives.
            predictionText.setText(text);
            // Any language code other than "en" sends the text off to translate.
            if (!ContentManager.language.equals("en")) {
                translate(text);
            }
        } else {
            predictionText.setText(R.string.no_prediction);
        }
        return view;
    }

    /**
     * Call this only after onCreateView has set the text view.
     */
    public void showText(String text) {
        predictionText.setText(text);
    }
}
