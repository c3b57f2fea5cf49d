package welredex.common.sql;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.sql.DataSource;

/**
 * A data source that hands out MAConnection wrappers over physical connections. Closing a wrapper
 * gives its physical connection back: under KEEP_ON_RETURN it stays open in the pool (at most
 * maxConnPoolSize idle ones, a negative size meaning no limit) for the next getConnection, under
 * CLOSE_ON_RETURN it is closed. Each physical connection caches up to maxCachedPStmts prepared
 * statements (none when 0 or less): closing a statement handed out by a wrapper keeps it for the
 * next prepare of the same SQL on that connection. A new physical connection first runs the
 * on-connect script, when one is given.
 * <p>
 * A data source built over one given connection shares that connection among all its wrappers and
 * never closes it: it belongs to the caller.
 */
abstract public class MADataSource implements DataSource
{
	/**
	 * A physical connection is closed when its wrapper is closed.
	 */
	public static final int CLOSE_ON_RETURN = 0;

	/**
	 * A physical connection is kept open in the pool when its wrapper is closed.
	 */
	public static final int KEEP_ON_RETURN = 1;

	private final int connReturnPolicy;
	private final int maxCachedPStmts;
	private final String onConnScript;
	private final int maxConnPoolSize;

	private final LinkedList idle = new LinkedList();
	/**
	 * Raised by reset; a physical connection of an earlier generation is closed when returned.
	 */
	private int generation;
	/**
	 * The one connection of a data source built over a given connection, else null.
	 */
	private Physical shared;

	private PrintWriter logWriter;
	private int loginTimeout;

	/**
	 * Builds a pooling data source (KEEP_ON_RETURN) whose physical connections come from
	 * openPhysicalConnection.
	 */
	protected MADataSource( int maxCachedPStmts, String onConnScript, int maxConnPoolSize )
	{
		this( KEEP_ON_RETURN, maxCachedPStmts, onConnScript, maxConnPoolSize );
	}

	private MADataSource( int connReturnPolicy, int maxCachedPStmts, String onConnScript,
						int maxConnPoolSize )
	{
		this.connReturnPolicy = connReturnPolicy;
		this.maxCachedPStmts = maxCachedPStmts;
		this.onConnScript = onConnScript;
		this.maxConnPoolSize = maxConnPoolSize;
	}

	/**
	 * Opens a new physical connection. The pool calls this whenever getConnection finds no idle
	 * connection; the on-connect script is run on the result afterwards.
	 */
	abstract protected Connection openPhysicalConnection() throws SQLException;

	/**
	 * A data source over the one given connection, caching up to maxCachedPStmts statements on it.
	 */
	public static MADataSource createDataSource( final Connection conn, int maxCachedPStmts )
		throws SQLException
	{
		MADataSource ds = new MADataSource( KEEP_ON_RETURN, maxCachedPStmts, null, 0 )
		{
			protected Connection openPhysicalConnection()
			{
				return conn;
			}
		};
		ds.shared = ds.new Physical( conn );
		return ds;
	}

	/**
	 * Like createDataSource(conn, maxCachedPStmts), after setting the connection's auto-commit mode.
	 */
	public static MADataSource createDataSource( Connection conn, int maxCachedPStmts,
												boolean autoCommit )
		throws SQLException
	{
		conn.setAutoCommit( autoCommit );
		return createDataSource( conn, maxCachedPStmts );
	}

	/**
	 * A data source whose physical connections come from another data source; under
	 * CLOSE_ON_RETURN a returned connection is closed, which gives it back to that data source.
	 */
	public static MADataSource createDataSource( final DataSource source, int connReturnPolicy,
												int maxCachedPStmts, String onConnScript )
		throws SQLException
	{
		return new MADataSource( connReturnPolicy, maxCachedPStmts, onConnScript, -1 )
		{
			protected Connection openPhysicalConnection() throws SQLException
			{
				return source.getConnection();
			}
		};
	}

	/**
	 * A data source whose physical connections are opened through DriverManager.
	 */
	public static MADataSource createDataSource( final String url, final String uid,
												final String pwd, int connReturnPolicy,
												int maxCachedPStmts, String onConnScript,
												int maxConnPoolSize )
		throws SQLException
	{
		return new MADataSource( connReturnPolicy, maxCachedPStmts, onConnScript, maxConnPoolSize )
		{
			protected Connection openPhysicalConnection() throws SQLException
			{
				return DriverManager.getConnection( url, uid, pwd );
			}
		};
	}

	public Connection getConnection() throws SQLException
	{
		Physical phys = shared;
		if ( phys == null )
		{
			synchronized ( this )
			{
				if ( !idle.isEmpty() )
				{
					phys = (Physical) idle.removeFirst();
				}
			}
		}
		if ( phys == null )
		{
			Connection conn = openPhysicalConnection();
			ConnectionHelper.runOnConnScript( conn, onConnScript );
			phys = new Physical( conn );
		}
		return (Connection) Proxy.newProxyInstance( MAConnection.class.getClassLoader(),
			new Class[] { MAConnection.class }, new Handle( phys ) );
	}

	/**
	 * The credentials of this data source are fixed when it is built.
	 */
	public Connection getConnection( String username, String password ) throws SQLException
	{
		throw new SQLFeatureNotSupportedException( "getConnection(user, password)" );
	}

	/**
	 * Returns a connection, out of auto-commit mode, for a transaction made of several statements.
	 * The object returned is that java.sql.Connection.
	 */
	public Object createTransactionContext() throws SQLException
	{
		Connection conn = getConnection();
		conn.setAutoCommit( false );
		return conn;
	}

	/**
	 * Commits or rolls back the transaction, puts the connection back in auto-commit mode and closes
	 * it. A failed commit is rolled back.
	 */
	public void closeTransactionContext( Object txnctx, boolean commit ) throws SQLException
	{
		Connection conn = (Connection) txnctx;
		try
		{
			if ( commit )
			{
				conn.commit();
			}
			else
			{
				conn.rollback();
			}
		}
		catch ( SQLException e )
		{
			if ( commit )
			{
				conn.rollback();
			}
			throw e;
		}
		finally
		{
			try
			{
				conn.setAutoCommit( true );
			}
			finally
			{
				conn.close();
			}
		}
	}

	/**
	 * Discards the pooled connections, after a failure: idle ones are closed now, those in use when
	 * they are returned. The cached statements of a shared connection are closed; the connection
	 * itself stays open.
	 */
	public void reset()
	{
		LinkedList old;
		synchronized ( this )
		{
			generation++;
			old = new LinkedList( idle );
			idle.clear();
		}
		Iterator it = old.iterator();
		while ( it.hasNext() )
		{
			( (Physical) it.next() ).destroy();
		}
		if ( shared != null )
		{
			shared.clearStatements();
		}
	}

	/**
	 * Gives back a physical connection whose wrapper was closed; one found closed is dropped.
	 */
	private void release( Physical phys ) throws SQLException
	{
		if ( phys == shared )
		{
			return;
		}
		boolean open = !phys.conn.isClosed();
		synchronized ( this )
		{
			if ( open && connReturnPolicy == KEEP_ON_RETURN && phys.generation == generation
				&& ( maxConnPoolSize < 0 || idle.size() < maxConnPoolSize ) )
			{
				idle.addFirst( phys );
				return;
			}
		}
		phys.destroy();
	}

	public PrintWriter getLogWriter()
	{
		return logWriter;
	}

	public void setLogWriter( PrintWriter out )
	{
		logWriter = out;
	}

	public int getLoginTimeout()
	{
		return loginTimeout;
	}

	public void setLoginTimeout( int seconds )
	{
		loginTimeout = seconds;
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException( "getParentLogger" );
	}

	public Object unwrap( Class iface ) throws SQLException
	{
		if ( iface.isInstance( this ) )
		{
			return this;
		}
		throw new SQLException( "Not a wrapper for " + iface.getName() );
	}

	public boolean isWrapperFor( Class iface )
	{
		return iface.isInstance( this );
	}

	/**
	 * Calls a method on the object behind a wrapper, passing on the exception it throws.
	 */
	private static Object invoke( Object target, Method method, Object[] args ) throws Throwable
	{
		try
		{
			return method.invoke( target, args );
		}
		catch ( InvocationTargetException e )
		{
			throw e.getCause();
		}
	}

	/**
	 * A physical connection with its idle cached statements, kept by SQL text, least recently used
	 * first.
	 */
	private final class Physical implements PreparedStatementPool
	{
		final Connection conn;
		final int generation;
		private final LinkedHashMap statements = new LinkedHashMap( 16, 0.75f, true )
		{
			protected boolean removeEldestEntry( Map.Entry eldest )
			{
				if ( size() <= maxCachedPStmts )
				{
					return false;
				}
				closeQuietly( (Statement) eldest.getValue() );
				return true;
			}
		};

		Physical( Connection conn )
		{
			this.conn = conn;
			synchronized ( MADataSource.this )
			{
				this.generation = MADataSource.this.generation;
			}
		}

		public CallableStatement prepareCall( Connection c, String sql ) throws SQLException
		{
			return (CallableStatement) prepare( c, "C", sql, -1, -1 );
		}

		public CallableStatement prepareCall( Connection c, String sql, int resultSetType,
											int resultSetConcurrency ) throws SQLException
		{
			return (CallableStatement) prepare( c, "C", sql, resultSetType, resultSetConcurrency );
		}

		public PreparedStatement prepareStatement( Connection c, String sql ) throws SQLException
		{
			return prepare( c, "P", sql, -1, -1 );
		}

		public PreparedStatement prepareStatement( Connection c, String sql, int resultSetType,
												int resultSetConcurrency ) throws SQLException
		{
			return prepare( c, "P", sql, resultSetType, resultSetConcurrency );
		}

		/**
		 * Takes an idle cached statement for this SQL, or prepares a new one; c is the wrapper the
		 * statement answers to getConnection. Without a cache the plain statement is returned.
		 */
		private PreparedStatement prepare( Connection c, String kind, String sql, int type,
										int concur ) throws SQLException
		{
			boolean call = kind.equals( "C" );
			boolean plain = type == -1;
			if ( maxCachedPStmts <= 0 )
			{
				return newStatement( call, plain, sql, type, concur );
			}
			String key = kind + type + "/" + concur + ":" + sql;
			PreparedStatement ps;
			synchronized ( this )
			{
				ps = (PreparedStatement) statements.remove( key );
			}
			if ( ps == null )
			{
				ps = newStatement( call, plain, sql, type, concur );
			}
			Class iface = call ? CallableStatement.class : PreparedStatement.class;
			return (PreparedStatement) Proxy.newProxyInstance( iface.getClassLoader(),
				new Class[] { iface }, new StatementHandle( this, ps, key, c ) );
		}

		private PreparedStatement newStatement( boolean call, boolean plain, String sql, int type,
												int concur ) throws SQLException
		{
			if ( call )
			{
				return plain ? conn.prepareCall( sql ) : conn.prepareCall( sql, type, concur );
			}
			return plain ? conn.prepareStatement( sql ) : conn.prepareStatement( sql, type, concur );
		}

		/**
		 * Keeps a statement whose user closed it, unless one for the same SQL is kept already.
		 */
		synchronized void giveBack( String key, PreparedStatement ps )
		{
			if ( statements.containsKey( key ) )
			{
				closeQuietly( ps );
			}
			else
			{
				statements.put( key, ps );
			}
		}

		synchronized void clearStatements()
		{
			Iterator it = statements.values().iterator();
			while ( it.hasNext() )
			{
				closeQuietly( (Statement) it.next() );
			}
			statements.clear();
		}

		void destroy()
		{
			clearStatements();
			try
			{
				conn.close();
			}
			catch ( SQLException e )
			{
				// the connection is given up either way
			}
		}
	}

	private static void closeQuietly( Statement stmt )
	{
		try
		{
			stmt.close();
		}
		catch ( SQLException e )
		{
			// a statement that cannot be closed is dropped all the same
		}
	}

	/**
	 * The MAConnection handed out: close gives the physical connection back once, the prepare
	 * methods go through the statement cache, and every other call goes to the physical
	 * connection while the wrapper is open.
	 */
	private final class Handle implements InvocationHandler
	{
		private final Physical phys;
		private boolean closed;

		Handle( Physical phys )
		{
			this.phys = phys;
		}

		public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
		{
			String name = method.getName();
			if ( name.equals( "equals" ) && method.getParameterCount() == 1 )
			{
				return proxy == args[0] ? Boolean.TRUE : Boolean.FALSE;
			}
			if ( name.equals( "hashCode" ) && method.getParameterCount() == 0 )
			{
				return new Integer( System.identityHashCode( proxy ) );
			}
			if ( name.equals( "toString" ) && method.getParameterCount() == 0 )
			{
				return "MAConnection(" + phys.conn + ")";
			}
			synchronized ( this )
			{
				if ( name.equals( "close" ) )
				{
					if ( !closed )
					{
						closed = true;
						release( phys );
					}
					return null;
				}
				if ( name.equals( "isClosed" ) )
				{
					return closed || phys.conn.isClosed() ? Boolean.TRUE : Boolean.FALSE;
				}
				if ( closed )
				{
					throw new SQLException( "Connection is closed" );
				}
				if ( name.equals( "destroy" ) )
				{
					closed = true;
					phys.destroy();
					return null;
				}
			}
			if ( name.equals( "getConnection" ) )
			{
				return phys.conn;
			}
			if ( ( name.equals( "prepareStatement" ) || name.equals( "prepareCall" ) )
				&& ( args.length == 1 || args.length == 3 ) )
			{
				Connection self = (Connection) proxy;
				String sql = (String) args[0];
				if ( args.length == 1 )
				{
					return name.equals( "prepareCall" ) ? phys.prepareCall( self, sql )
						: phys.prepareStatement( self, sql );
				}
				int type = ( (Integer) args[1] ).intValue();
				int concur = ( (Integer) args[2] ).intValue();
				return name.equals( "prepareCall" ) ? phys.prepareCall( self, sql, type, concur )
					: phys.prepareStatement( self, sql, type, concur );
			}
			return MADataSource.invoke( phys.conn, method, args );
		}
	}

	/**
	 * A cached statement handed out: close gives it back to the cache once, getConnection answers
	 * the wrapper connection, every other call goes to the statement.
	 */
	private static final class StatementHandle implements InvocationHandler
	{
		private final Physical owner;
		private final PreparedStatement ps;
		private final String key;
		private final Connection conn;
		private boolean closed;

		StatementHandle( Physical owner, PreparedStatement ps, String key, Connection conn )
		{
			this.owner = owner;
			this.ps = ps;
			this.key = key;
			this.conn = conn;
		}

		public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
		{
			String name = method.getName();
			int count = method.getParameterCount();
			if ( name.equals( "equals" ) && count == 1 )
			{
				return proxy == args[0] ? Boolean.TRUE : Boolean.FALSE;
			}
			if ( name.equals( "hashCode" ) && count == 0 )
			{
				return new Integer( System.identityHashCode( proxy ) );
			}
			if ( name.equals( "close" ) && count == 0 )
			{
				synchronized ( this )
				{
					if ( !closed )
					{
						closed = true;
						if ( ps.isClosed() || ps.getConnection().isClosed() )
						{
							closeQuietly( ps );
						}
						else
						{
							owner.giveBack( key, ps );
						}
					}
				}
				return null;
			}
			if ( name.equals( "toString" ) && count == 0 )
			{
				return ps.toString();
			}
			if ( name.equals( "isClosed" ) && count == 0 )
			{
				return closed || ps.isClosed() ? Boolean.TRUE : Boolean.FALSE;
			}
			if ( closed )
			{
				throw new SQLException( "Statement is closed" );
			}
			if ( name.equals( "getConnection" ) && count == 0 )
			{
				return conn;
			}
			return MADataSource.invoke( ps, method, args );
		}
	}
}
