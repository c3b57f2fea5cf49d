/*
 * Exercises MADataSource against in-memory H2 databases: keeping returned connections up to a pool
 * size, running an SQL script on each new physical connection, closing on return, caching closed
 * prepared statements by SQL text, and transaction contexts that commit or roll back. Every test
 * opens its own database through newUrl so no state crosses tests, and physical() unwraps the
 * MAConnection wrapper so tests can compare the driver connections behind it.
 */
package welredex.common.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class MADataSourceTest
{
	private static int dbCount;

	private static String newUrl()
	{
		// DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last connection
		// closes, so later connections see the same tables; the counter gives each call a new
		// database name.
		return "jdbc:h2:mem:mads" + ( ++dbCount ) + ";DB_CLOSE_DELAY=-1";
	}

	private static Connection physical( Connection c )
	{
		// Every connection handed out by MADataSource is cast to MAConnection here, so the unwrap
		// fails for any other type.
		return ( (MAConnection) c ).getConnection();
	}

	@Test
	public void keptConnectionsAreReusedUpToThePoolSize() throws Exception
	{
		// Returned connections are kept, the script runs on each new physical connection, and the
		// assertions below show that with a last argument of 1 only one idle connection is kept.
		MADataSource ds = MADataSource.createDataSource( newUrl(), "sa", "",
			MADataSource.KEEP_ON_RETURN, 0, "SET @STARTED = 1", 1 );
		Connection c1 = ds.getConnection();
		Connection c2 = ds.getConnection();
		Connection p1 = physical( c1 );
		Connection p2 = physical( c2 );
		assertNotSame( p1, p2 );
		// The session variable set by the script is visible on the second connection, so the
		// script ran on it too.
		assertEquals( "1", scalar( c2, "SELECT @STARTED" ) );
		c1.close();
		c2.close();
		// A second close of the same wrapper is tolerated.
		c2.close();
		assertTrue( c1.isClosed() );
		// The wrapper refuses use after close even though its physical connection stays open in
		// the pool.
		assertThrows( SQLException.class, c1::createStatement );
		assertFalse( "first returned stays pooled", p1.isClosed() );
		// The pool already holds p1, so the second returned physical connection is closed.
		assertTrue( "pool holds one", p2.isClosed() );

		Connection c3 = ds.getConnection();
		assertSame( p1, physical( c3 ) );
		c3.close();

		// reset closes the pooled physical connection, so the next request opens a new one.
		ds.reset();
		assertTrue( p1.isClosed() );
		Connection c4 = ds.getConnection();
		assertNotSame( p1, physical( c4 ) );
		c4.close();

		// a failing on-connect script closes the connection it was run on
		final String url = newUrl();
		final Connection[] opened = new Connection[1];
		// The override records the physical connection it opens so the test can check that the
		// failed script closed it.
		MADataSource bad = new MADataSource( 0, "SET NO_SUCH_SETTING 1", 1 )
		{
			protected Connection openPhysicalConnection() throws SQLException
			{
				return opened[0] = DriverManager.getConnection( url, "sa", "" );
			}
		};
		assertThrows( SQLException.class, bad::getConnection );
		assertTrue( opened[0].isClosed() );
	}

	@Test
	public void closeOnReturnClosesThePhysicalConnection() throws Exception
	{
		MADataSource ds = MADataSource.createDataSource( newUrl(), "sa", "",
			MADataSource.CLOSE_ON_RETURN, 0, null, 5 );
		Connection c = ds.getConnection();
		Connection p = physical( c );
		c.close();
		assertTrue( p.isClosed() );
	}

	@Test
	public void closedStatementsAreCachedPerSqlAndEvictedPastTheLimit() throws Exception
	{
		MADataSource ds = MADataSource.createDataSource( newUrl(), "sa", "",
			MADataSource.KEEP_ON_RETURN, 1, null, -1 );
		Connection c = ds.getConnection();
		PreparedStatement s1 = c.prepareStatement( "SELECT ?" );
		// A statement reports the wrapper as its connection, not the driver connection.
		assertSame( c, s1.getConnection() );
		// unwrap gives the driver statement, whose identity shows whether the cache handed it
		// back.
		PreparedStatement raw1 = s1.unwrap( PreparedStatement.class );
		s1.close();
		assertThrows( SQLException.class, s1::executeQuery );

		PreparedStatement s2 = c.prepareStatement( "SELECT ?" );
		// Preparing the same SQL again returns the cached driver statement.
		assertSame( raw1, s2.unwrap( PreparedStatement.class ) );
		// While s2 still holds the cached statement, the same SQL opens a second driver statement.
		PreparedStatement other = c.prepareStatement( "SELECT ?" );
		PreparedStatement rawOther = other.unwrap( PreparedStatement.class );
		assertNotSame( raw1, rawOther );
		s2.close();
		other.close();
		assertFalse( raw1.isClosed() );
		// Only one statement per SQL text is cached, so the second is closed when returned.
		assertTrue( "second copy of the same SQL is dropped", rawOther.isClosed() );

		PreparedStatement s3 = c.prepareStatement( "SELECT 1" );
		s3.close();
		// With a cache limit of 1, returning a statement for other SQL evicts and closes the older
		// one.
		assertTrue( "older statement evicted past one cached", raw1.isClosed() );
		c.close();
	}

	@Test
	public void transactionContextCommitsOrRollsBack() throws Exception
	{
		MADataSource ds = MADataSource.createDataSource( newUrl(), "sa", "",
			MADataSource.KEEP_ON_RETURN, 4, null, -1 );
		Connection setup = ds.getConnection();
		setup.createStatement().executeUpdate( "CREATE TABLE t (v INT)" );
		setup.close();

		// The context is a Connection; closing it with false rolls back the insert of 1, and with
		// true commits the insert of 2.
		Object txn = ds.createTransactionContext();
		insert( (Connection) txn, 1 );
		ds.closeTransactionContext( txn, false );
		txn = ds.createTransactionContext();
		insert( (Connection) txn, 2 );
		ds.closeTransactionContext( txn, true );
		assertTrue( ( (Connection) txn ).isClosed() );

		Connection c = ds.getConnection();
		// The connection handed out after the transaction contexts has auto-commit on.
		assertTrue( c.getAutoCommit() );
		// Only the committed value 2 is in the table, since 1 was rolled back.
		assertEquals( "2", scalar( c, "SELECT LISTAGG(v, ',') FROM t" ) );
		c.close();
	}

	private static String scalar( Connection c, String sql ) throws SQLException
	{
		ResultSet rs = c.createStatement().executeQuery( sql );
		rs.next();
		return rs.getString( 1 );
	}

	private static void insert( Connection c, int v ) throws SQLException
	{
		PreparedStatement ps = c.prepareStatement( "INSERT INTO t VALUES (?)" );
		ps.setInt( 1, v );
		ps.executeUpdate();
		ps.close();
	}
}
