package welredex.message.repository;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.common.sql.MADataSource;
import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;

/**
 * A client's message store on plain H2: the small-device variant. Messages are in the store as its
 * synchronization leaves them (body, delivery and staging rows).
 */
public class ClientStoreTest
{
	static Connection db;

	static void exec( String sql ) throws Exception
	{
		Statement st = db.createStatement();
		st.execute( sql );
		st.close();
	}

	static String row( String sql ) throws Exception
	{
		Statement st = db.createStatement();
		ResultSet rs = st.executeQuery( sql );
		String s = rs.next() ? rs.getString( 1 ) + "," + rs.getString( 2 ) : null;
		st.close();
		return s;
	}

	/** A message from store s1 to this client's queue q, transmitted (sync status 1). */
	static void arrived( String id ) throws Exception
	{
		exec( "insert into ml_qa_user_group.ml_qa_repository_client (msgid, originator, priority, content, contentsize)"
			+ " values ('" + id + "', 's1', 4, X'6869', 2)" );
		exec( "insert into ml_qa_user_group.ml_qa_delivery_client (msgid, address) values ('" + id + "', 'Qc1\\q')" );
		exec( "insert into ml_qa_user_group.ml_qa_delivery_staging_client_nosync values ('" + id + "', 'Qc1\\q', 1)" );
	}

	@Test
	public void getsAcknowledgesAndCancels() throws Exception
	{
		db = DriverManager.getConnection( "jdbc:h2:mem:client1;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE" );
		exec( "RUNSCRIPT FROM 'classpath:welredex/message/repository/client-schema.sql'" );
		arrived( "ID:1" );
		arrived( "ID:2" );
		// the client application's settings: H2 reads the first rows as "fetch first"
		Properties p = new Properties();
		p.setProperty( "welredex.qa.db.supportsSelectFirst", "IBM" );
		MessageEnvironment menv = new MessageEnvironment( new SimpleEnvironment(
			Logger.getLogger( "client", null ), MADataSource.createDataSource( db, 1 ), p ), false );
		MessageBeanRepository repos = menv.getMessageRepository();
		NonTransactedMessageRepositoryImpl queue = new NonTransactedMessageRepositoryImpl( menv, repos, false );

		MessageBean m = repos.get( "ID:1" );
		assertEquals( "s1", m.getOriginator() );
		assertEquals( 1, m.getStatus() );
		queue.acknowledge( m );
		assertEquals( "60,s1", row( "select status, client from ml_qa_user_group.ml_qa_delivery_client where msgid = 'ID:1'" ) );
		try
		{
			repos.cancel( m );                               // received: no longer cancellable
			fail();
		}
		catch ( ObjectRepositoryException e )
		{
		}

		MessageBean other = repos.get( "ID:2" );
		try
		{
			repos.cancel( other );
			fail( "H2 parses the agent nudge's sync_flag | ? now" );
		}
		catch ( ObjectRepositoryException e )
		{
			// the nudge to the client agent (given SQL "sync_flag | ?") is not H2 syntax; the
			// cancel itself is done by then
		}
		assertEquals( "40,s1", row( "select status, target from ml_qa_user_group.ml_qa_delivery_client where msgid = 'ID:2'" ) );
		assertEquals( "40,0", row( "select status, syncstatus from ml_qa_user_group.ml_qa_status_history_client_nosync" ) );
	}
}
