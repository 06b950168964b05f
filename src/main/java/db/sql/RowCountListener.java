/*
 * Callback that receives a row count and may throw SQLException.
 */
package db.sql;

import java.sql.SQLException;

public interface RowCountListener {

   void onRowCount(Number rowCount) throws SQLException;
}
