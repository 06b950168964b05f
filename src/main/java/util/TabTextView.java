package util;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title view of one tab in ZodiacSTL's tab strip.
 */
public class TabTextView extends AppCompatTextView {

    /**
     * Only this constructor exists, so the view cannot be inflated from XML.
     */
    public TabTextView(Context context) {
        super(context);
    }
}
