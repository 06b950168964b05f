package app.divination;

import app.horoscope.homepage.HomePageFragment;

/**
 * Looks the page up when it runs rather than when it is posted, so a page registered in between
 * gets the refresh.
 */
class UiNotifier implements Runnable {

    final HoroscopeLoader loader;
    final String day;

    UiNotifier(HoroscopeLoader loader, String day) {
        this.loader = loader;
        this.day = day;
    }

    @Override
    public void run() {
        // A page not built yet reads the texts when it is
        HomePageFragment page = loader.listeners.get(day);
        if (page != null) { page.refresh(day); }
    }
}
