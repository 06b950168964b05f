package com.melnerex.horoscope.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import f6.FontApplier;

/**
 * A button in the font of TextViewFont1, fonts/font1.ttf.
 */
public class ButtonFont1 extends AppCompatButton {

    /**
     * Only this two-argument constructor exists, the one that layout inflation calls.
     */
    public ButtonFont1(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontApplier.apply(this);
    }
}
