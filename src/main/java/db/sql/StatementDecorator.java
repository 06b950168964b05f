/*
 * Wraps a DbExecutor and returns an executor to use in its place.
 */
package db.sql;

public interface StatementDecorator {
    DbExecutor decorate(DbExecutor executor);
}
