/*
 * Supplies callable and prepared statements for a connection passed in on each call, with
 * overloads that mirror Connection's prepareCall and prepareStatement, with or without result-set
 * type and concurrency.
 */
package welredex.common.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface PreparedStatementPool
{
	CallableStatement prepareCall( Connection conn, String sql )
	throws SQLException;

	CallableStatement prepareCall( Connection conn,
									String sql, int resultSetType, int resultSetConcurrency )
	throws SQLException;

	PreparedStatement prepareStatement( Connection conn, String sql )
	throws SQLException;

	PreparedStatement prepareStatement( Connection conn,
										String sql, int resultSetType, int resultSetConcurrency )
	throws SQLException;
}
