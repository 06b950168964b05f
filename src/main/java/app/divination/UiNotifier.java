package app.divination;

class UiNotifier implements Runnable {

    final HoroscopeLoader loader;
    final String day;

    UiNotifier(HoroscopeLoader loader, String day) {
        this.loader = loader;
        this.day = day;
    }

    @Override
    public void run() { loader.listener.refresh(day); }
}
