/*
 * Translates English horoscope, hexagram and interpretation text into the device language with an
 * on-device ML Kit translator, then returns each result to the screen that asked for it.
 * initialize builds the shared translator and starts the model download, and that download sets
 * the ready flag. A translation request is sent only while ready is true; otherwise the call does
 * nothing. The love, career and wellness methods pass their result straight to a listener on the
 * UI thread. The hexagram, zodiac and entry methods send one request per field and leave storing
 * and redrawing to HexagramCallback, ZodiacCallback and InterpretationCallback.
 */
package app.divination;

import android.app.Activity;

import app.horoscope.homepage.CareerTextListener;
import app.horoscope.homepage.HexagramFragment;
import app.horoscope.homepage.HomePageFragment;
import app.horoscope.homepage.LoveTextListener;
import app.horoscope.homepage.WellnessTextListener;

import com.melnerex.horoscope.activity.HexagramsDisplayActivity;
import com.melnerex.horoscope.activity.ZodiacActivity;

import com.google.mlkit.common.model.DownloadConditions;

import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import java.util.Locale;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class ContentManager {

    /**
     * Null until initialize runs. The other methods use it only once ready is true, so a call made
     * before initialize sends nothing rather than failing.
     */
    public static Translator translator;
    /**
     * Device language code, for example "fr" under a French locale. initialize sets it and uses it
     * as the target of every translation.
     */
    public static String language;
    /**
     * True only after the model download succeeds, and set back to false if a download fails. It
     * gates every request; the two private field helpers rely on their callers' check.
     */
    private static boolean ready;

    /*
    *
    * Initialize data and translator
    *
    * @return nothing
    *
    * */
    public static void initialize() {

        // Get the language
        language = Locale.getDefault().getLanguage();

        // Build the translator
        TranslatorOptions options = new TranslatorOptions.Builder()
                .setSourceLanguage(TranslateLanguage.ENGLISH)
                .setTargetLanguage(language)
                .build();

        // Replaces any earlier client. ready keeps its previous value until the download started
        // below finishes, so calling initialize again does not switch translation off in the
        // meantime.
        translator = Translation.getClient(options);

        // Build the conditions
        DownloadConditions request = new DownloadConditions.Builder().build();

        // Set the listeners
        translator.downloadModelIfNeeded(request)
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object o) {
                        // Only a successful download turns translation on. Until then every show
                        // and translate method returns without sending anything.
                        ready = true;
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed download keeps translation off, so later calls send no requests
                        // until initialize runs again and succeeds.
                        ready = false;
                    }
                });
    }

    /*
    *
    * Show the love text
    *
    * @param activity Activity
    * @param listener LoveTextListener
    * @param text String
    *
    * @return nothing
    *
    * */
    public static void showLoveText(Activity activity, LoveTextListener listener, String text) {
        // While the model is not ready, nothing is sent and the listener is never called for this
        // text.
        if (ready) {
            translator.translate(text)
                    .addOnSuccessListener(new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            // The untyped listener delivers the translation as an Object, which is
                            // cast back to String. runOnUiThread makes sure the listener touches
                            // views only on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.showText((String) o);
                                }
                            });

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        // A failed translation calls nothing, so the listener receives no text for
                        // this request.
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
        }
    }

    /*
    *
    * Show the career text
    *
    * @param activity Activity
    * @param listener CareerTextListener
    * @param text String
    *
    * @return nothing
    *
    * */
    public static void showCareerText(Activity activity, CareerTextListener listener, String text) {
        // Same flow as showLoveText; only the listener type differs.
        if (ready) {
            translator.translate(text)
                    .addOnSuccessListener(new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            // Cast to String, then handed to the career listener on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.showText((String) o);
                                }
                            });

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
        }
    }

    /*
    *
    * Show the wellness text
    *
    * @param activity Activity
    * @param listener WellnessTextListener
    * @param text String
    *
    * @return nothing
    *
    * */
    public static void showWellnessText(Activity activity, WellnessTextListener listener, String text) {
        // Same flow as showLoveText, using the wellness listener.
        if (ready) {
            translator.translate(text)
                    .addOnSuccessListener(new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.showText((String) o);
                                }
                            });

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
        }
    }
    /*
    *
    * Translate every hexagram interpretation field for a specified key
    *
    * @param activity Activity
    * @param fragment HexagramFragment
    * @param key int
    *
    * @return nothing
    *
    * */
    public static void translateHexagram(Activity activity, HexagramFragment fragment, int key) {
       // Sends 20 requests for hexagram key: ten title fields and ten body fields. Each success
       // writes its text back into the same hexagram and calls showHexagram(key), so the fragment
       // redraws once for each field as it finishes.
       if (ready) {
           // activity must be a HexagramsDisplayActivity; any other type throws ClassCastException
           // before any request is sent.
           HexagramsDisplayActivity a = ((HexagramsDisplayActivity) activity);

           // Translate titles
           translateHexagramField(activity, fragment, key, "title_description", a.getIChingData().getData().getHexagrams().getHexagram(key).getTitleDescription());
           // Each field string must equal a case label in HexagramCallback.onSuccess. Otherwise
           // the translated text is dropped, though the redraw still happens.
           translateHexagramField(activity, fragment, key, "title_judgment", a.getIChingData().getData().getHexagrams().getHexagram(key).getTitleJudgment());
           translateHexagramField(activity, fragment, key, "title_image", a.getIChingData().getData().getHexagrams().getHexagram(key).getTitleImage());
           translateHexagramField(activity, fragment, key, "title_line1", a.getIChingData().getData().getHexagrams().getHexagram(key).getTitleLine1());
           translateHexagramField(activity, fragment, key, "title_line2", a.getIChingData().getData().getHexagrams().getHexagram(key).getTitleLine2());
           translateHexagramField(activity, fragment, key, "title_line3", a.getIChingData().getData().getHexagrams().getHexagram(key).getTitleLine3());
           translateHexagramField(activity, fragment, key, "title_line4", a.getIChingData().getData().getHexagrams().getHexagram(key).getTitleLine4());
           translateHexagramField(activity, fragment, key, "title_line5", a.getIChingData().getData().getHexagrams().getHexagram(key).getTitleLine5());
           translateHexagramField(activity, fragment, key, "title_line6", a.getIChingData().getData().getHexagrams().getHexagram(key).getTitleLine6());
           translateHexagramField(activity, fragment, key, "title_lineAll", a.getIChingData().getData().getHexagrams().getHexagram(key).getTitleLineAll());

           // Translate description
           translateHexagramField(activity, fragment, key ,"description", a.getIChingData().getData().getHexagrams().getHexagram(key).getDescription());
           // Translate judgment, image and lines

           translateHexagramField(activity, fragment, key ,"judgment", a.getIChingData().getData().getHexagrams().getHexagram(key).getJudgment());
           // Body fields use the same names without the "title_" prefix, and HexagramCallback
           // routes each one to its matching setter.
           translateHexagramField(activity, fragment, key ,"image", a.getIChingData().getData().getHexagrams().getHexagram(key).getImage());
           translateHexagramField(activity, fragment, key ,"line1", a.getIChingData().getData().getHexagrams().getHexagram(key).getLine1());
           translateHexagramField(activity, fragment, key ,"line2", a.getIChingData().getData().getHexagrams().getHexagram(key).getLine2());
           translateHexagramField(activity, fragment, key ,"line3", a.getIChingData().getData().getHexagrams().getHexagram(key).getLine3());
           translateHexagramField(activity, fragment, key ,"line4", a.getIChingData().getData().getHexagrams().getHexagram(key).getLine4());
           translateHexagramField(activity, fragment, key ,"line5", a.getIChingData().getData().getHexagrams().getHexagram(key).getLine5());
           translateHexagramField(activity, fragment, key ,"line6", a.getIChingData().getData().getHexagrams().getHexagram(key).getLine6());
           translateHexagramField(activity, fragment, key ,"lineAll", a.getIChingData().getData().getHexagrams().getHexagram(key).getLineAll());

       }
    }

    /*
    *
    * Translate a specific hexagram field
    *
    * @param activity Activity
    * @param fragment HexagramFragment
    * @param key int
    * @param field String
    * @param value String
    *
    * @return nothing
    *
    * */
    private static void translateHexagramField(Activity activity, HexagramFragment fragment, int key, String field, String value) {
        // No ready check here, because this is only reached inside translateHexagram's ready
        // branch. key becomes the callback's index, so the result is written to the hexagram it
        // was read from.
        translator.translate(value)
                .addOnSuccessListener(new HexagramCallback(field, activity, key, fragment))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /*
    *
    * Translate the zodiac infos to the user's language
    *
    * @param activity Activity
    * @param fragment HomePageFragment
    * @param day String
    *
    * @return nothing
    *
    * */
    public static void translateZodiac(Activity activity, HomePageFragment fragment, String day) {
        // day must be "today", "yesterday", "tomorrow" or "weekly". Any other value matches no
        // case and sends nothing, and a null day throws NullPointerException from the string
        // switch.
        if (ready) {
            switch (day) {
                case "today":
                    // Needs a ZodiacActivity, or the cast throws.
                    ZodiacActivity a = ((ZodiacActivity) activity);
                    // Each daily case sends three requests, love, career and wellness, so fragment
                    // is refreshed for this day up to three times.
                    translateZodiacField(activity, fragment, day, "love",  a.getHoroscopeLoader().getHoroscopes().getHoroscope().getToday().getZodiacText().getLoveText());
                    // The work text goes out under the topic "career", which ZodiacCallback stores
                    // with setCareer.
                    translateZodiacField(activity, fragment, day, "career", a.getHoroscopeLoader().getHoroscopes().getHoroscope().getToday().getZodiacText().getWorkText());
                    translateZodiacField(activity, fragment, day, "wellness", a.getHoroscopeLoader().getHoroscopes().getHoroscope().getToday().getZodiacText().getWellnessText());
                    break;
                case "yesterday":
                    ZodiacActivity b = ((ZodiacActivity) activity);
                    translateZodiacField(activity, fragment, day, "love",  b.getHoroscopeLoader().getHoroscopes().getHoroscope().getYesterday().getZodiacText().getLoveText());
                    translateZodiacField(activity, fragment, day, "career", b.getHoroscopeLoader().getHoroscopes().getHoroscope().getYesterday().getZodiacText().getWorkText());
                    translateZodiacField(activity, fragment, day, "wellness", b.getHoroscopeLoader().getHoroscopes().getHoroscope().getYesterday().getZodiacText().getWellnessText());
                    break;
                case "tomorrow":
                    ZodiacActivity c = ((ZodiacActivity) activity);
                    translateZodiacField(activity, fragment, day, "love",  c.getHoroscopeLoader().getHoroscopes().getHoroscope().getTomorrow().getZodiacText().getLoveText());
                    translateZodiacField(activity, fragment, day, "career", c.getHoroscopeLoader().getHoroscopes().getHoroscope().getTomorrow().getZodiacText().getWorkText());
                    translateZodiacField(activity, fragment, day, "wellness", c.getHoroscopeLoader().getHoroscopes().getHoroscope().getTomorrow().getZodiacText().getWellnessText());
                    break;
                case "weekly":
                    ZodiacActivity d = ((ZodiacActivity) activity);
                    // The weekly horoscope is one text, so the topic is empty; ZodiacCallback's
                    // weekly case never reads the topic.
                    translateZodiacField(activity, fragment, day, "", d.getHoroscopeLoader().getHoroscopes().getHoroscope().getWeekly().getText());
                    break;
            }

        }
    }

    /*
    *
    * Translate the zodiac infos to the user's language
    *
    * @param activity Activity
    * @param fragment HomePageFragment
    * @param day String
    * @param topic String
    * @param value String
    *
    * @return nothing
    *
    * */
    private static void translateZodiacField(Activity activity, HomePageFragment fragment, String day, String topic, String value) {
        // Relies on translateZodiac's ready check. day and topic travel inside the callback and
        // pick which setter receives the result.
        translator.translate(value)
                .addOnSuccessListener(new ZodiacCallback(day, activity, topic, fragment))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /*
    *
    * Translate the primary entry, and the secondary one when it is not empty
    *
    * @param activity Activity
    * @param primary String
    * @param secondary String
    *
    * @return nothing
    *
    * */
    public static void translateEntries(Activity activity, String primary, String secondary) {
        // For example, primary "A" with secondary "" sends one request with flag false. Primary
        // "A" with secondary "B" sends "A" with flag true, then "B" with flag false. secondary
        // must not be null, since isEmpty is called on it.
        translateEntry(activity, primary, !(secondary.isEmpty()));
                if (!secondary.isEmpty()) {
                    translateEntry(activity, secondary, false);
                }
    }

    /*
    *
    * Translate an interpretation entry and show it
    *
    * @param activity Activity
    * @param value String
    * @param flag boolean
    *
    * @return nothing
    *
    * */
    private static void translateEntry(Activity activity, String value, boolean flag) {
        // Each entry checks ready on its own, so translateEntries needs no check of its own; if
        // ready is false, neither entry is sent.
        if (ready) {
            translator.translate(value)
                    .addOnSuccessListener(new InterpretationCallback(activity, flag))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
        }
    }
}
