/*
 * Declares a Closeable prepared statement whose parameters are bound by index with an ormlite
 * SqlType, then run as a query yielding a DbResultSet or read for an update count.
 */
package db.sql;

import java.io.Closeable;
import java.sql.SQLException;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.field.SqlType;

public interface DbStatement extends Closeable {

    DbResultSet executeQuery(ObjectCache objectCache) throws SQLException;

    void setMaxRows(int size) throws SQLException;

    int getUpdateCount() throws SQLException;

    void bindParameter(int index, Object data, SqlType type) throws SQLException;
}
