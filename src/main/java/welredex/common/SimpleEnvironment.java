package welredex.common;

import welredex.message.repository.MessageEnvironment;
import welredex.message.server.DBMSProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * An ExecutionEnvironment that holds the logger, data source and settings it is built with. Over a
 * consolidated database (one holding the server message store) the settings get the SQL dialect of
 * that database, as the server's own environment does; values already set are kept.
 */
public class SimpleEnvironment implements ExecutionEnvironment
{
	private Logger logger;
	private DataSource dataSource;
	private Properties props;

	public SimpleEnvironment( Logger logger, DataSource dataSource, Properties props )
	{
		this.logger = logger;
		this.dataSource = dataSource;
		this.props = props;
		try
		{
			Connection conn = dataSource.getConnection();
			try
			{
				if ( MessageEnvironment.isServerStore( conn ) )
				{
					DBMSProperties.setVendorSpecificProperties( conn, props );
				}
			}
			finally
			{
				conn.close();
			}
		}
		catch ( SQLException e )
		{
			// the dialect stays as set: the repositories report the first statement that fails
		}
	}

	public DataSource getDataSource()
	{
		return dataSource;
	}

	public Logger getLogger()
	{
		return logger;
	}

	/**
	 * Returns a logger named after the key, at the level of the default logger, or null when there
	 * is no default logger.
	 */
	public Logger getLogger( String key )
	{
		if ( logger == null )
		{
			return null;
		}
		return new Logger( key, logger.getLevel() );
	}

	public Properties getProperties()
	{
		return props;
	}

	/**
	 * The data source and its connections belong to whoever built this environment, so nothing is
	 * closed here.
	 */
	public void close()
	{
	}
}
