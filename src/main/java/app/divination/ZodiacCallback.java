/*
 * Stores one translated horoscope text in the matching day and topic slot of the ZodiacActivity's
 * horoscope data, then queues a refresh of that day on the UI thread. The outer switch picks the
 * day and the inner switch picks the topic. The strings are the ones translateZodiac sends.
 */
package app.divination;

import android.app.Activity;

import com.melnerex.horoscope.activity.ZodiacActivity;

import app.horoscope.homepage.HomePageFragment;

import com.google.android.gms.tasks.OnSuccessListener;

class ZodiacCallback implements OnSuccessListener {

    /**
     * One of "today", "yesterday", "tomorrow" or "weekly"; ZodiacRunnable also passes it to
     * refresh.
     */
    String day;
    Activity activity;
    /**
     * "love", "career" or "wellness" for the daily texts, and empty for weekly.
     */
    String topic;
    /**
     * May be null; ZodiacRunnable checks for that before refreshing.
     */
    HomePageFragment fragment;

    ZodiacCallback(String day, Activity activity, String topic, HomePageFragment fragment) {
        this.day = day;
        this.activity = activity;
        this.topic = topic;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object o) {

        // An unknown day or topic writes nothing but still triggers the refresh below, since the
        // runnable is queued after the switch.
        switch (day) {

            case "today":
                switch (topic) {
                    case "love":
                        ((ZodiacActivity) activity).getHoroscopeLoader().getHoroscopes().getHoroscope().getToday().getZodiacText().setLove((String) o);
                        break;
                    case "career":
                        ((ZodiacActivity) activity).getHoroscopeLoader().getHoroscopes().getHoroscope().getToday().getZodiacText().setCareer((String) o);
                        break;
                    case "wellness":
                        ((ZodiacActivity) activity).getHoroscopeLoader().getHoroscopes().getHoroscope().getToday().getZodiacText().setWellness((String) o);
                        break;

                }
                break;
            case "yesterday":
                switch (topic) {
                    case "love":
                        ((ZodiacActivity) activity).getHoroscopeLoader().getHoroscopes().getHoroscope().getYesterday().getZodiacText().setLove((String) o);
                        break;
                    case "career":
                        ((ZodiacActivity) activity).getHoroscopeLoader().getHoroscopes().getHoroscope().getYesterday().getZodiacText().setCareer((String) o);
                        break;
                    case "wellness":
                        ((ZodiacActivity) activity).getHoroscopeLoader().getHoroscopes().getHoroscope().getYesterday().getZodiacText().setWellness((String) o);
                        break;
                }
                break;
            case "tomorrow":
                switch (topic) {
                    case "love":
                        ((ZodiacActivity) activity).getHoroscopeLoader().getHoroscopes().getHoroscope().getTomorrow().getZodiacText().setLove((String) o);
                        break;
                    case "career":
                        ((ZodiacActivity) activity).getHoroscopeLoader().getHoroscopes().getHoroscope().getTomorrow().getZodiacText().setCareer((String) o);
                        break;
                    case "wellness":
                        ((ZodiacActivity) activity).getHoroscopeLoader().getHoroscopes().getHoroscope().getTomorrow().getZodiacText().setWellness((String) o);
                        break;
                }
                break;
            // The weekly horoscope is one text, so topic is not checked here.
            case "weekly":
                ((ZodiacActivity) activity).getHoroscopeLoader().getHoroscopes().getHoroscope().getWeekly().setText((String) o);
                break;
        }
        // Queued after the write, so refresh reads the translated text.
        activity.runOnUiThread(new ZodiacRunnable(this));
    }
}
