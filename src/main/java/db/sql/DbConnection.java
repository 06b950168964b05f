/*
 * Declares a Closeable connection that turns SQL text into DbExecutor objects, freshly prepared or
 * cached, takes them back through release or discard, and reports its ormlite DatabaseType.
 */
package db.sql;

import java.io.Closeable;
import java.sql.SQLException;

import com.j256.ormlite.db.DatabaseType;

public interface DbConnection extends Closeable {

    DbExecutor prepareStatement(String sql) throws SQLException;

    DbExecutor lookupStatement(String sql);

    void releaseStatement(DbExecutor executor);

    DbExecutor prepareCachedStatement(String sql) throws SQLException;

    void discardStatement(DbExecutor executor);

    DatabaseType getDatabaseType();

    boolean hasStatement(DbExecutor executor) throws SQLException;
}
