/*
 * Drives one client store against an in-memory H2 database: two incoming messages are seeded as
 * rows, a message is sent out, the first incoming one is acknowledged, and cancelling is tried on
 * both. Each step is checked through the status columns of the delivery, status-history and
 * sync-status tables. The static connection is shared by all helpers and must be opened, as the
 * test does first, before any of them runs.
 */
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
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QAAddress;
import welredex.objrepos.ObjectRepositoryException;

/**
 * A client's message store, the small-device variant, on H2 through the stand-in driver. Messages
 * from elsewhere are in the store as its synchronization leaves them (body, delivery and staging
 * rows).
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
		// Returns the first row's first two columns joined by a comma, or null when there is no
		// row; later rows are ignored.
		String s = rs.next() ? rs.getString( 1 ) + "," + rs.getString( 2 ) : null;
		st.close();
		return s;
	}

	/** A message from store s1 to this client's queue q, transmitted (sync status 1). */
	static void arrived( String id ) throws Exception
	{
		exec( "insert into ml_qa_user_group.ml_qa_repository_client (msgid, originator, priority, content, contentsize)"
			+ " values ('" + id + "', 's1', 4, X'6869', 2)" );
		// The address is Q, the client c1, a backslash and the queue q, the same form the sent
		// message gets below as Qs1\q.
		exec( "insert into ml_qa_user_group.ml_qa_delivery_client (msgid, address) values ('" + id + "', 'Qc1\\q')" );
		exec( "insert into ml_qa_user_group.ml_qa_delivery_staging_client_nosync values ('" + id + "', 'Qc1\\q', 1)" );
	}

	@Test
	public void putsGetsAcknowledgesAndCancels() throws Exception
	{
		Class.forName( "standin.db.DB2StandInDriver" );
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive until the JVM ends, and
		// NON_KEYWORDS=VALUE lets VALUE be used as a column name by the schema script.
		db = DriverManager.getConnection( "jdbc:standin:h2:mem:client1;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE" );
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

		TextMessageMA out = new TextMessageMA();
		out.setText( "to the server" );
		// The outgoing message gets delivery status 1 with this client c1 as originator.
		menv.sendMessage( out, new QAAddress( "s1", "q" ), "c1", 0 );
		assertEquals( "1,c1", row( "select status, originator from ml_qa_delivery_client d, ml_qa_repository_client r"
			+ " where d.msgid = r.msgid and address = 'Qs1\\q'" ) );

		MessageBean m = repos.get( "ID:1" );
		assertEquals( "s1", m.getOriginator() );
		assertEquals( 1, m.getStatus() );
		// Acknowledging sets status 60 and records s1 in the client column.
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

		// ID:2 is still only transmitted, so cancelling works: status 40 with s1 as target, a
		// history row with sync status 0, and the sync flag set to 2.
		repos.cancel( repos.get( "ID:2" ) );
		assertEquals( "40,s1", row( "select status, target from ml_qa_user_group.ml_qa_delivery_client where msgid = 'ID:2'" ) );
		assertEquals( "40,0", row( "select status, syncstatus from ml_qa_user_group.ml_qa_status_history_client_nosync" ) );
		assertEquals( "2,2", row( "select sync_flag, sync_flag from ml_qaagent_sync_status_nosync" ) );
		// Triggering send and receive moves the sync flag from 2 to 3.
		menv.triggerSendReceive();
		assertEquals( "3,3", row( "select sync_flag, sync_flag from ml_qaagent_sync_status_nosync" ) );
	}
}
