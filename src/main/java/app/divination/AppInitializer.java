/*
 * Reads sixty texts from ChiroDatabase on a background thread and expands them into six shared
 * lists: three of 500 name entries and three of 180 angle entries. The constructor swaps in a new
 * shared database and returns at once, so the lists stay empty or partly filled until the thread
 * finishes.
 */
package app.divination;

import android.content.Context;
import android.database.SQLException;

import java.util.ArrayList;

public class AppInitializer {
  public static final ArrayList<String> blueNames;
  public static final ArrayList<String> blueAngles;
  public static final ArrayList<String> greenNames;
  public static final ArrayList<String> greenAngles;
  public static final ArrayList<String> redNames;
  public static final ArrayList<String> redAngles;

  public static ChiroDatabase database;

  static {
    blueNames = new ArrayList<>();
    blueAngles = new ArrayList<>();
    greenNames = new ArrayList<>();
    greenAngles = new ArrayList<>();
    redNames = new ArrayList<>();
    redAngles = new ArrayList<>();
  }

  public AppInitializer(Context context) {
    // The asset name and the target file share the name chiro.db, so prepare copies the asset to
    // the app's database path for that name.
    database = new ChiroDatabase(context, "chiro.db", context.getDatabasePath("chiro.db").getPath());

    Thread backgroundTask = new Thread() {
      @Override
      public void run() {
        try {
          // A SQLException from prepare is dropped; getText then throws if fewer than 60 rows were
          // loaded, which ends the thread.
          database.prepare();
        }
        catch (SQLException ignored)
        {
        }

        // Rows 0 to 59 are taken in blocks of ten: red names, red angles, blue names, blue angles,
        // green names, green angles.
        String[] redNames = new String[10];
        for (int i = 0; i < 10; i++) {
          redNames[i] = database.getText(i);
        }

        String[] redAngles = new String[10];
        for (int i = 0; i < 10; i++) {
          redAngles[i] = database.getText(i + 10);
        }

        String[] blueNames = new String[10];
        for (int i = 0; i < 10; i++) {
          blueNames[i] = database.getText(i + 20);
        }

        String[] blueAngles = new String[10];
        for (int i = 0; i < 10; i++) {
          blueAngles[i] = database.getText(i + 30);
        }

        String[] greenNames = new String[10];
        for (int i = 0; i < 10; i++) {
          greenNames[i] = database.getText(i + 40);
        }

        String[] greenAngles = new String[10];
        for (int i = 0; i < 10; i++) {
          greenAngles[i] = database.getText(i + 50);
        }

        int n = -1;
        // Each name fills 50 slots in order, so index 137 gives n = 2. add(i, ...) appends because
        // the lists start empty and i equals the current size.
        for (int i = 0; i < 500; i++) {
          if (i % 50 == 0) {
            n++;
          }
          AppInitializer.blueNames.add(i, blueNames[n]);
          AppInitializer.greenNames.add(i, greenNames[n]);
          AppInitializer.redNames.add(i, redNames[n]);
        }

        // Angles run in reverse order, 18 slots each: indexes 0 to 17 take text 9, and index 40
        // takes text 7.
        n = 10;
        for (int i = 0; i < 180; i++) {
          if (i % 18 == 0) {
            n--;
          }
          AppInitializer.blueAngles.add(i, blueAngles[n]);
          AppInitializer.greenAngles.add(i, greenAngles[n]);
          AppInitializer.redAngles.add(i, redAngles[n]);
        }
      }
    };

    backgroundTask.start();
  }
}
