/*
 * Declares a Closeable executor that runs SQL with bound arguments: mapped queries through a
 * GenericRowMapper and ObjectCache, updates, inserts returning a long, and batches that report
 * counts to a RowCountListener.
 */
package db.sql;

import java.io.Closeable;
import java.sql.SQLException;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.field.FieldType;

import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.GenericRowMapper;

public interface DbExecutor extends Closeable {
    /**
     * Interface fields are implicitly static and final, so this one object is shared by every
     * implementation.
     */
    Object lock = new Object();

    DbStatement createStatement(String sql, StatementBuilder.StatementType statementType, FieldType[] argFieldTypes, int resultFlags, boolean cacheStore);

    <T> Object executeMapped(String sql, Object[] args, FieldType[] argFieldTypes, GenericRowMapper<T> rowMapper, ObjectCache objectCache) throws SQLException;

    int executeUpdate(String sql, Object[] args, FieldType[] argFieldTypes) throws SQLException;

    long executeInsert(String sql) throws SQLException;

    int executeBatch(String sql, Object[] args, FieldType[] argFieldTypes, RowCountListener listener) throws SQLException;
}
