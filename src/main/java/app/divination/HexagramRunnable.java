/*
 * Redraws the hexagram whose field was just translated, calling showHexagram with the callback's
 * fragment and index.
 */
package app.divination;

class HexagramRunnable implements Runnable {

    HexagramCallback callback;

    HexagramRunnable(HexagramCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.showHexagram(callback.index);
    }
}
