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
 * Palm result tab showing prediction line 1, translated when the device language is not English.
 */
public class LoveTextListener extends Fragment {
    private TextView predictionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prediction, container, false);
        predictionText = view.findViewById(R.id.prediction_text);
        if (getArguments().getBoolean("prediction_result")) {
            String text = getArguments().getString("prediction_line_1");
            predictionText.setText(text);
            if (!ContentManager.language.equals("en")) {
                ContentManager.showLoveText(getActivity(), this, text);
            }
        } else {
            predictionText.setText(R.string.no_prediction);
        }
        return view;
    }

    public void showText(String text) {
        predictionText.setText(text);
    }
}
