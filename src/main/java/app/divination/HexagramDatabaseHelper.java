/*
 * ORMLite helper for hexagrams.sqlite. The first open creates the Hexagram table, and
 * getHexagramDao hands out one shared HexagramDao whose insert and getAll go through an
 * unchecked-exception DAO.
 */
package app.divination;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

import app.horoscope.model.Hexagram;

public class HexagramDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private HexagramDao dao = null;

    public HexagramDatabaseHelper(Context context) {
        // The version is 1 and onUpgrade is empty, so a change to the Hexagram schema reaches only
        // databases that are created afresh.
        super(context, "hexagrams.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

        try {
            // Creates the table for Hexagram. A SQLException is wrapped, so callers see an
            // unchecked failure.
            TableUtils.createTable(connectionSource, Hexagram.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
                     int newVersion) {
    }

    public HexagramDao getHexagramDao() {
        // The DAO is built on the first call and reused afterwards; HexagramDao is an inner class,
        // so it draws its DAO from this helper.
        if (dao == null) {
            dao = new HexagramDao();
        }
        return dao;
    }

    /**
     * The hexagram table under the names its callers use; ORMLite's SQLException comes out
     * unchecked.
     */
    public class HexagramDao {

        /**
         * Fetched from the outer helper when the HexagramDao is built, so each HexagramDao holds
         * one DAO for the Hexagram table, keyed by Integer.
         */
        private final RuntimeExceptionDao<Hexagram, Integer> table =
                getRuntimeExceptionDao(Hexagram.class);

        public void insert(Hexagram hexagram) { table.create(hexagram); }

        public List<Hexagram> getAll() { return table.queryForAll(); }
    }
}
