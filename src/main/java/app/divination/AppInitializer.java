package app.divination;

import android.content.Context;
import android.database.SQLException;

import java.util.ArrayList;

public class AppInitializer {
  public static final ArrayList<String> hexagramTitles;
  public static final ArrayList<String> lineTitles;
  public static final ArrayList<String> hexagramTexts;
  public static final ArrayList<String> lineTexts;
  public static final ArrayList<String> hexagramJudgments;
  public static final ArrayList<String> lineImages;

  /**
   * Each constructor call replaces this field, while the lists below stay shared by every
   * instance.
   */
  public static ChiroDatabase database;

  static {
    hexagramTitles = new ArrayList<>();
    lineTitles = new ArrayList<>();
    hexagramTexts = new ArrayList<>();
    lineTexts = new ArrayList<>();
    hexagramJudgments = new ArrayList<>();
    lineImages = new ArrayList<>();
  }

  public AppInitializer(Context context) {
    database = new ChiroDatabase(context, "chiro.db", context.getDatabasePath("chiro.db").getPath());

    // This thread fills the lists after the constructor returns, so right after construction they
    // may still be empty.
    Thread backgroundTask = new Thread() {
      @Override
      public void run() {
        try {
          database.prepare();
        }
        catch (SQLException ignored)
        {
        }

        // The six arrays read rows 0 to 59 in blocks of ten. texts must hold at least 60 entries,
        // or getText throws.
        String[] hexagramJudgments = new String[10];
        for (int i = 0; i < 10; i++) {
          hexagramJudgments[i] = database.getText(i);
        }

        String[] lineImages = new String[10];
        for (int i = 0; i < 10; i++) {
          lineImages[i] = database.getText(i + 10);
        }

        String[] hexagramTitles = new String[10];
        for (int i = 0; i < 10; i++) {
          hexagramTitles[i] = database.getText(i + 20);
        }

        String[] lineTitles = new String[10];
        for (int i = 0; i < 10; i++) {
          lineTitles[i] = database.getText(i + 30);
        }

        String[] hexagramTexts = new String[10];
        for (int i = 0; i < 10; i++) {
          hexagramTexts[i] = database.getText(i + 40);
        }

        String[] lineTexts = new String[10];
        for (int i = 0; i < 10; i++) {
          lineTexts[i] = database.getText(i + 50);
        }

        // n rises every 50 entries: i from 0 to 49 uses index 0, and i from 450 to 499 uses index
        // 9.
        int n = -1;
        for (int i = 0; i < 500; i++) {
          if (i % 50 == 0) {
            n++;
          }
          AppInitializer.hexagramTitles.add(i, hexagramTitles[n]);
          AppInitializer.hexagramTexts.add(i, hexagramTexts[n]);
          AppInitializer.hexagramJudgments.add(i, hexagramJudgments[n]);
        }

        // n falls every 18 entries, so the order is reversed: i from 0 to 17 uses index 9, and i
        // from 162 to 179 uses index 0.
        n = 10;
        for (int i = 0; i < 180; i++) {
          if (i % 18 == 0) {
            n--;
          }
          AppInitializer.lineTitles.add(i, lineTitles[n]);
          AppInitializer.lineTexts.add(i, lineTexts[n]);
          AppInitializer.lineImages.add(i, lineImages[n]);
        }
      }
    };

    backgroundTask.start();
  }
}
