/*
 * Declares a Closeable cursor over query results, read by column index, moved with first and next,
 * and able to look up an index from a column name.
 */
package db.sql;

import java.io.Closeable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;

import com.j256.ormlite.dao.ObjectCache;

public interface DbResultSet extends Closeable {

   byte[] getBytes(int index);

   char getChar(int index) throws SQLException;

   ObjectCache getFetchKey();

   /**
    * Getters such as getInt return primitives, so this is the way to tell a SQL NULL from a zero.
    */
   boolean isNullAt(int idx);

   boolean first();

   int getColumnCount();

   double getDouble(int index);

   float getFloat(int index);

   int getInt(int index);

   long getLong(int index);

   short getShort(int index);

   String getString(int index);

   boolean next();

   Timestamp getTimestamp(int columnIndex) throws SQLException;

   ObjectCache getKey();

   int findColumn(String columnName) throws SQLException;

   BigDecimal getBigDecimal(int columnIndex) throws SQLException;

   boolean getBoolean(int index);

   byte getByte(int index);
}
