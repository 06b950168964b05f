/*
 * Prediction tab that shows the argument "prediction_line_1" and passes its text to
 * ContentManager.showLoveText for translation.
 */
package app.horoscope.homepage;

import app.divination.ContentManager;

/**
 * Palm result tab of prediction line 1.
 */
public class LoveTextListener extends PredictionTab {

    @Override
    String lineKey() {
        return "prediction_line_1";
    }

    @Override
    void translate(String text) {
        ContentManager.showLoveText(getActivity(), this, text);
    }
}
