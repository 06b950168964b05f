package app.divination;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import app.model.HexagramRecord;
import u4.e_2;

public class HexagramDatabaseHelper extends i4.a_2 {

    private k4.k_2 dao = null;

    public HexagramDatabaseHelper(Context context) {
        super(context, "hexagrams.sqlite", null, 1);
    }

    @Override
    public void r(SQLiteDatabase db, t4.c_2 connectionSource) {

        try {
            // Creates the table for HexagramRecord. A SQLException is wrapped, so callers see an
            // unchecked failure.
            e_2.c(connectionSource, HexagramRecord.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The version is 1 and this body is empty, so a version change alters no schema.
     */
    @Override
    public void z(SQLiteDatabase db, t4.c_2 connectionSource, int oldVersion,
                     int newVersion) {
    }

    public k4.k_2<HexagramRecord, Long> getDao() {
        // The dao is built on the first call and reused afterwards.
        if (dao == null) {
            dao = l(HexagramRecord.class);
        }
        return dao;
    }
}
