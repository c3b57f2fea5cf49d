/*
 * Builds a pooled DataSource from a Properties object, with subclass hooks supplying the driver
 * class, URL, credentials, on-connect script, return policy, statement-cache size and pool size,
 * all passed to MADataSource.createDataSource. The driver class is loaded before anything else,
 * and a missing class is rethrown as SQLException carrying the same message.
 */
package welredex.common.sql;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

abstract public class DataSourceHelper
{
	abstract protected String getDriverClassName(Properties props);

	abstract protected String getDBUrl(Properties props);

	abstract protected String getUid(Properties props);

	abstract protected String getPwd(Properties props);

	abstract protected String getOnConnScript(Properties props);

	abstract protected int getConnReturnPolicy(Properties props);

	abstract protected int getMaxCachedPStmts(Properties props);

	abstract protected int getMaxConnPoolSize(Properties props);

	/**
	 * Set only by the one-argument constructor and stays null after the no-argument one; the
	 * overloads without a props parameter pass it on to the hooks.
	 */
	private Properties props;

	public DataSourceHelper()
	{
	}

	public DataSourceHelper(Properties props)
	{
		this.props = props;
	}

	public DataSource createDataSource()
		throws SQLException
	{
		return createDataSource(null, null, props);
	}

	public DataSource createDataSource(Properties props)
		throws SQLException
	{
		return createDataSource(null, null, props);
	}

	public DataSource createDataSource(String uid, String pwd)
		throws SQLException
	{
		return createDataSource(uid, pwd, props);
	}

	public DataSource createDataSource(String uid, String pwd, Properties props)
		throws SQLException
	{
		try
		{
			String driverClassName = getDriverClassName(props);
			Class.forName(driverClassName);
		}
		catch(ClassNotFoundException e)
		{
			throw new SQLException(e.getMessage());
		}

		// Explicit credentials win, and a null uid or pwd falls back separately to its getUid or
		// getPwd hook.
		if (uid == null)
		{
			uid = getUid(props);
		}

		if (pwd == null)
		{
			pwd = getPwd(props);
		}

		return MADataSource.createDataSource(
		getDBUrl(props), uid, pwd,
		getConnReturnPolicy(props),
		getMaxCachedPStmts(props),
		getOnConnScript(props),
		getMaxConnPoolSize(props));
	}
}
