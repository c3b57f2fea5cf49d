package welredex.common.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A connection that exposes its underlying connection and can be destroyed.
 */
public interface MAConnection extends Connection
{
	/**
	 * Returns the underlying connection this one exposes.
	 */
	Connection getConnection();
	void destroy() throws SQLException;
}
