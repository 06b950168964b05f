package db.sql;

import java.io.Closeable;
import java.sql.SQLException;

import cache.ResultCache;
import field.ColumnType;

/**
 * Statement handle. Closing it releases the underlying resources.
 */
public interface DbStatement extends Closeable {

    DbResultSet executeQuery(ResultCache keyFormat) throws SQLException;

    void setMaxRows(int size) throws SQLException;

    int getUpdateCount() throws SQLException;

    /**
     * The binding for each index carries an explicit column type.
     */
    void bindParameter(int index, Object data, ColumnType type) throws SQLException;
}
