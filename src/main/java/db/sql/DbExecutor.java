package db.sql;

import java.io.Closeable;
import java.sql.SQLException;

import cache.ResultCache;
import field.FieldInfo;

import query.QueryBuilder;
import query.RowMapper;

public interface DbExecutor extends Closeable {
    /**
     * A single lock object shared by every implementation, because interface fields are static.
     */
    Object lock = new Object();

    /**
     * The parameter names do not match their types, so read them by type.
     */
    DbStatement createStatement(String name, QueryBuilder.QueryKind size, FieldInfo[] includes, int type, boolean excludes);

    <T> Object executeMapped(String sql, Object[] args, FieldInfo[] includes, RowMapper<T> excludes, ResultCache type) throws SQLException;

    int executeUpdate(String sql, Object[] args, FieldInfo[] includes) throws SQLException;

    long executeInsert(String sql) throws SQLException;

    /**
     * The listener receives the row count through onRowCount.
     */
    int executeBatch(String sql, Object[] args, FieldInfo[] includes, RowCountListener excludes) throws SQLException;
}
