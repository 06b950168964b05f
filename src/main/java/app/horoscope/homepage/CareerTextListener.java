/*
 * Prediction tab that shows the argument "prediction_line_3" and passes its text to
 * ContentManager.showCareerText for translation.
 */
package app.horoscope.homepage;

import app.divination.ContentManager;

/**
 * Palm result tab of prediction line 3.
 */
public class CareerTextListener extends PredictionTab {

    @Override
    String lineKey() {
        return "prediction_line_3";
    }

    @Override
    void translate(String text) {
        ContentManager.showCareerText(getActivity(), this, text);
    }
}
