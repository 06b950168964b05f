/*
 * Shows two hexagrams with their images and descriptions, followed by one combined interpretation
 * text. The hexagram numbers arrive as 1-based intent extras and index both the list from
 * HexagramDatabaseHelper and the texts in HexagramDatabase.database. English text is built and
 * shown directly. For other languages, the raw texts go to ContentManager.translateEntries, and
 * setInterpretation is the public way to put text into the interpretation view.
 */
package com.melnerex.horoscope.activity;

import app.divination.ContentManager;
import app.divination.HexagramDatabase;
import app.divination.HexagramDatabaseHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnerex.horoscope.Horoscope;
import com.melnerex.horoscope.R;
import com.melnerex.horoscope.util.TextViewFont1;

import g5.ThemeHelper;

import app.horoscope.model.Hexagram;

import java.util.List;

public class InterpretationActivity extends AppCompatActivity {

    // variables for First Hex and Changed Hex
    int firstHexagram = -1;
    int secondHexagram = -1;
    // Text Views for interpretation
    TextViewFont1 interpretationText;
    // Store Interpretation Text
    String accumulatedText = "";

    // set or accumulate the interpretation text
    public void setInterpretation(String text, boolean isLast) {

        // if it's not last
        if (!isLast) {

            // append to accumulatedText
            if (accumulatedText.isEmpty()) {

                // With nothing stored, a non-last text is shown as is and the stored state stays
                // empty.
                interpretationText.setText(text);
                return;
            } else {

                // Joins stored and new text, e.g. "A" and "B" become A, a blank line, the
                // hex_change heading with a colon, a blank line, then B.
                String newAppendedText = accumulatedText + "\n\n" + this.getResources().getString(R.string.hex_change) + ":\n\n" + text;
                interpretationText.setText(newAppendedText);
                // Clearing text makes the assignment below empty the store, so the next pair
                // starts fresh.
                text = "";
            }
        }

        // Reached for a last text, which is only stored and not shown until a non-last call
        // follows.
        accumulatedText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // apply the theme
        ThemeHelper.applyTheme(this);

        setContentView(R.layout.activity_interpretation);

        // get the intent
        Intent intent = getIntent();

        // get extras
        Bundle extra = intent.getExtras();

        if (extra != null) {

            firstHexagram = extra.getInt("hex1");
            secondHexagram = extra.getInt("hex2");
        }

        // get Hexagrams
        List<Hexagram> hexagrams = new HexagramDatabaseHelper(getApplicationContext()).getHexagramDao().getAll();
        // The extras are 1-based, so hex1 of 1 reads list index 0.
        Hexagram firstHexagramData = hexagrams.get(firstHexagram-1);
        Hexagram secondHexagramData = hexagrams.get(secondHexagram-1);

        ImageView hex1 = findViewById(R.id.interp_hex1);
        ImageView hex2 = findViewById(R.id.interp_hex2);

        hex1.setImageResource(firstHexagramData.getImageResource());
        TextViewFont1 hex1Def = findViewById(R.id.interp_def1);
        hex1Def.setText(firstHexagramData.getDescription());

        hex2.setImageResource(secondHexagramData.getImageResource());
        TextViewFont1 hex2Def = findViewById(R.id.interp_def2);
        hex2Def.setText(secondHexagramData.getDescription());

        // view for the overall interpretation
        interpretationText = findViewById(R.id.interp_text);

        // get interpretation string
        String hexInterp1 = HexagramDatabase.database.getText(secondHexagram - 1);
        // hexInterp1 holds the second hexagram's text. The first hexagram's text is added only
        // when the numbers differ, so hex1 = hex2 = 7 yields just getText(6).
        String hexInterp2 = secondHexagram != firstHexagram ? HexagramDatabase.database.getText(firstHexagram - 1) : "";

        if (ContentManager.language.equals("en")) {

            // Same layout that setInterpretation produces: second hexagram text, then the heading
            // and the first hexagram text when present.
            if (!hexInterp2.isEmpty()) hexInterp1 += "\n\n" + this.getResources().getString(R.string.hex_change) + ":\n\n" + hexInterp2;
            interpretationText.setText(hexInterp1);
        } else
            ContentManager.translateEntries(this, hexInterp1, hexInterp2);

        ((Horoscope) this.getApplicationContext()).startPurchase(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
