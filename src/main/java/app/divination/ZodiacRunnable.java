/*
 * Refreshes the day whose text was just stored, and skips the refresh when the callback has no
 * fragment.
 */
package app.divination;

 class ZodiacRunnable implements Runnable {

     ZodiacCallback callback;

     ZodiacRunnable(ZodiacCallback callback) {
         this.callback = callback;
     }

     @Override
     public void run() {
         if (callback.fragment != null) { callback.fragment.refresh(callback.day); }
     }
 }
