package welredex.common.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Subclasses read each connection setting from a Properties object, and createConnection combines
 * them into one JDBC connection.
 */
abstract public class ConnectionHelper
{
	abstract protected String getDriverClassName(Properties props);

	abstract protected String getDBUrl(Properties props);

	abstract protected String getUid(Properties props);

	abstract protected String getPwd(Properties props);

	abstract protected String getOnConnScript(Properties props);


	public ConnectionHelper()
	{
	}


	public Connection createConnection(String uid, String pwd, Properties props)
		throws SQLException
	{
		Connection conn;

		try
		{
			String driverClassName = getDriverClassName(props);
			// The driver class is loaded before DriverManager.getConnection so that a driver which
			// registers itself on load can be found. A missing class becomes an SQLException that
			// keeps only the message.
			Class.forName(driverClassName);
		}
		catch(ClassNotFoundException e)
		{
			throw new SQLException(e.getMessage());
		}

		String url = getDBUrl(props);

		// Credentials passed in win, and the properties supply only those given as null.
		if (uid == null)
		{
			uid = getUid(props);
		}

		if (pwd == null)
		{
			pwd = getPwd(props);
		}

		conn = DriverManager.getConnection(url, uid, pwd);

		// Execute startup script, if defined
		String startup = getOnConnScript(props);

		runOnConnScript(conn, startup);

		return conn;
	}

	/**
	 * Runs the on-connect script on a newly opened connection; a null or empty script runs
	 * nothing. If the script fails, the connection is closed and the script's error is thrown.
	 */
	static void runOnConnScript(Connection conn, String startup) throws SQLException
	{
		if ((startup != null) && (startup.length() > 0))
		{
			try
			{
				Statement stmt = conn.createStatement();
				try
				{
					stmt.executeUpdate(startup);
				}
				finally
				{
					stmt.close();
				}
			}
			catch(SQLException e)
			{
				try
				{
					conn.close();
				}
				catch(SQLException ignored)
				{
				}
				throw e;
			}
		}
	}
}
