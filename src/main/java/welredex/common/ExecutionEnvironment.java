package welredex.common;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * What the repositories and connectors run in: a logger, a data source and the live settings.
 */
public interface ExecutionEnvironment
{
	/**
	 * Returns the data source the repositories take their connections from.
	 */
	DataSource getDataSource();

	/**
	 * Returns the default logger, which may be null.
	 */
	Logger getLogger();

	/**
	 * Returns a logger for the given key (for example a remote user id).
	 */
	Logger getLogger( String key );

	/**
	 * Returns the settings themselves, not a copy: changes made to them are seen by later readers.
	 */
	Properties getProperties();

	/**
	 * Releases the resources of this environment.
	 */
	void close();
}
