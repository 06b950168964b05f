package db.sql;

import java.io.Closeable;
import java.sql.SQLException;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.field.FieldType;

import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.GenericRowMapper;

public interface DbExecutor extends Closeable {
    /**
     * A single lock object shared by every implementation, because interface fields are static.
     */
    Object lock = new Object();

    /**
     * The parameter names do not match their types, so read them by type.
     */
    DbStatement createStatement(String name, StatementBuilder.StatementType size, FieldType[] includes, int type, boolean excludes);

    <T> Object executeMapped(String sql, Object[] args, FieldType[] includes, GenericRowMapper<T> excludes, ObjectCache type) throws SQLException;

    int executeUpdate(String sql, Object[] args, FieldType[] includes) throws SQLException;

    long executeInsert(String sql) throws SQLException;

    /**
     * The listener receives the row count through onRowCount.
     */
    int executeBatch(String sql, Object[] args, FieldType[] includes, RowCountListener excludes) throws SQLException;
}
