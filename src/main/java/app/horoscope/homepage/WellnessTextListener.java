/*
 * Prediction tab that shows the argument "prediction_line_2" and passes its text to
 * ContentManager.showWellnessText for translation.
 */
package app.horoscope.homepage;

import app.divination.ContentManager;

/**
 * Palm result tab of prediction line 2.
 */
public class WellnessTextListener extends PredictionTab {

    @Override
    String lineKey() {
        return "prediction_line_2";
    }

    @Override
    void translate(String text) {
        ContentManager.showWellnessText(getActivity(), this, text);
    }
}
