/*
 * Copies the chiro SQLite file from assets to dbPath, opens it read-only and caches the Texte
 * column of table chiro in memory. prepare sets the order: open the file, or else create the
 * helper's database and copy the asset, then load the texts if the cache is empty.
 */
package app.divination;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ChiroDatabase extends SQLiteOpenHelper {

  /**
   * These are static, so every ChiroDatabase shares them; constructing a new instance changes the
   * asset and path that earlier instances use.
   */
  private static String dbAssetName;
  private static String dbPath;
  private final Context context;
  private final ArrayList<String> texts = new ArrayList<>();
  /**
   * Read-only handle on the copied file, separate from the database SQLiteOpenHelper manages; null
   * until isDatabaseOpen succeeds.
   */
  private SQLiteDatabase database;

  public ChiroDatabase(Context context, String dbAsset, String path) {
    super(context, dbAsset, null, 1);

    dbAssetName = dbAsset;
    dbPath = path;
    this.context = context;
  }

  /**
   * Needs database to be open already; rows are appended in cursor order, and prepare calls this
   * only while texts is empty.
   */
  private void loadTexts() {
    Cursor cursor = database.query("chiro", null, null, null, null, null, null);

    if (cursor.moveToFirst()) {
      do {
        String text = cursor.getString(cursor.getColumnIndex("Texte"));
        texts.add(text);
      } while (cursor.moveToNext());
    }
    cursor.close();
  }

  private boolean isDatabaseOpen() {
    if (database != null) {
      return true;
    }
    try {
      // A missing or unreadable file returns false rather than throwing.
      database = SQLiteDatabase.openDatabase(ChiroDatabase.dbPath, null, SQLiteDatabase.OPEN_READONLY);
      return database != null;
    } catch (Exception e) {
      return false;
    }
  }

  private void copyFromAssets() {
    InputStream inputStream;
    try {
      inputStream = context.getAssets().open(ChiroDatabase.dbAssetName);
    } catch (IOException e1) {
      e1.printStackTrace();
      return;
    }
    OutputStream outputStream;
    try {
      outputStream = new FileOutputStream(ChiroDatabase.dbPath);
    } catch (FileNotFoundException e2) {
      e2.printStackTrace();
      try {
        inputStream.close();
      } catch (IOException e3) {
        e3.printStackTrace();
      }
      return;
    }
    byte[] buffer = new byte[1024];
    while (true) {
      try {
        int size = inputStream.read(buffer);
        // read returns -1 at end of stream; only then are both streams closed and the copied file
        // opened.
        if (size <= 0) {
          try {
            outputStream.flush();
            outputStream.close();
            inputStream.close();
          } catch (IOException e6) {
            e6.printStackTrace();
          }
          isDatabaseOpen();
          return;
        }
        outputStream.write(buffer, 0, size);
      } catch (IOException e5) {
        e5.printStackTrace();
        try {
          inputStream.close();
          outputStream.close();
          return;
        } catch (IOException e7) {
          e7.printStackTrace();
          return;
        }
      }
    }
  }

  @Override
  public synchronized void close() {
    if (this.database != null) {
      this.database.close();
    }
    // Nulling the field lets a later isDatabaseOpen reopen the file; super.close closes the
    // helper's own database.
    this.database = null;
    super.close();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void prepare() {
    if (!isDatabaseOpen()) {
      // On a missing file this creates an empty helper database in the app's database directory,
      // with no tables because onCreate adds none. That directory then exists for the
      // FileOutputStream in copyFromAssets when dbPath lies inside it.
      getReadableDatabase();
      copyFromAssets();
    }
    if (getTexts().size() == 0) {
      loadTexts();
    }
  }

  public String getText(int index) {
    // Throws IndexOutOfBoundsException for any index at or past the number of loaded rows.
    return texts.get(index);
  }

  public ArrayList<String> getTexts() {
    return texts;
  }
}
