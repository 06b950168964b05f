/*
 * Text view that runs FontApplier on itself, then sets the typeface loaded from the asset
 * fonts/font1.ttf.
 */
package com.melnerex.horoscope.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import f6.FontApplier;

public class TextViewFont1 extends AppCompatTextView {


    public TextViewFont1(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        FontApplier.apply(this);
        // Loads the file again for each new view.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/font1.ttf");
        setTypeface(myTypeface);
    }

}
