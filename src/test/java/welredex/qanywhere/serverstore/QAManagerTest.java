/*
 * Tests the server-side message store API against an in-memory H2 database that a DB2-reporting
 * JDBC driver opens, running it the way an application would. The schema is loaded once per class
 * over a shared connection. Each test opens one or two managers through open(), puts messages,
 * then receives them by waiting, by polling or through a listener. Afterwards closeAll closes
 * those managers and empties the three tables, so no rows carry over into the next test. expect()
 * checks the error code of a QAException that a call must throw.
 */
package welredex.qanywhere.serverstore;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import welredex.message.server.TestServer;

/**
 * The server-side store API on the consolidated database's stand-in, as applications use it.
 */
public class QAManagerTest
{
	/**
	 * The connection-string parser runs a value up to the next known key (URL, UID, PWD, DRIVER),
	 * so the URL keeps its own ;-separated H2 settings. DB_CLOSE_DELAY=-1 keeps the in-memory
	 * database alive between connections, so the schema loaded once serves every test.
	 */
	static final String PARAMS = "DRIVER=standin.db.DB2StandInDriver;"
		+ "URL=jdbc:standin:h2:mem:qastore;DB_CLOSE_DELAY=-1;MODE=DB2;NON_KEYWORDS=VALUE;UID=dba;PWD=sql";

	/**
	 * Held for the whole class and used for setup, cleanup and row counts outside the API under
	 * test.
	 */
	static Connection db;

	/**
	 * JUnit makes a new instance for each test, so these start null; closeAll closes only the ones
	 * a test opened.
	 */
	private QAManager s1, s2;

	@BeforeClass
	public static void schema() throws Exception
	{
		// Loading the class runs its static block, which registers the driver with DriverManager
		// before the first connection.
		Class.forName( "standin.db.DB2StandInDriver" );
		db = DriverManager.getConnection( "jdbc:standin:h2:mem:qastore;DB_CLOSE_DELAY=-1;MODE=DB2;NON_KEYWORDS=VALUE", "dba", "sql" );
		exec( "RUNSCRIPT FROM 'classpath:welredex/message/server/schema.sql'" );
	}

	@After
	public void closeAll() throws Exception
	{
		if ( s1 != null )
			s1.close();
		if ( s2 != null )
			s2.close();
		// Empties the store after every test; ml_qa_global_props is cleared too because
		// splitsByMaxDownloadSize inserts a row there.
		exec( "delete from ml_qa_delivery" );
		exec( "delete from ml_qa_repository" );
		exec( "delete from ml_qa_global_props" );
	}

	static void exec( String sql ) throws Exception
	{
		Statement st = db.createStatement();
		st.execute( sql );
		st.close();
	}

	/**
	 * Reads column 1 of the first row, so the query must return at least one row; the result of
	 * next() is not checked.
	 */
	static int count( String sql ) throws Exception
	{
		Statement st = db.createStatement();
		ResultSet rs = st.executeQuery( sql );
		rs.next();
		int n = rs.getInt( 1 );
		st.close();
		return n;
	}

	/**
	 * A null level leaves COMP_LEVEL unset, so the manager uses its own default.
	 */
	static QAManager open( String id, String level ) throws QAException
	{
		QAManager mgr = QAManagerFactory.getInstance().createQAManager();
		mgr.setProperty( QAManagerFactory.ID, id );
		mgr.setProperty( QAManagerFactory.CONN_PARMS, PARAMS );
		if ( level != null )
			mgr.setProperty( QAManagerFactory.COMP_LEVEL, level );
		mgr.open();
		return mgr;
	}

	static QATextMessage text( QAManager mgr, String body ) throws QAException
	{
		QATextMessage m = mgr.createTextMessage();
		m.setText( body );
		return m;
	}

	interface Call
	{
		void run() throws Exception;
	}

	/**
	 * Passes only if the call throws a QAException with this code; the AssertionError from fail()
	 * and any other exception go to the caller.
	 */
	static void expect( int code, Call c ) throws Exception
	{
		try
		{
			c.run();
			fail( "expected QAException " + code );
		}
		catch ( QAException e )
		{
			// The exception's message becomes the assertion text, so a wrong code shows what
			// actually failed.
			assertEquals( e.getMessage(), code, e.getErrorCode() );
		}
	}

	/** A manager opened from a properties file, then closed. */
	@Test
	public void opensFromFileAndCloses() throws Exception
	{
		File f = File.createTempFile( "qastore", ".properties" );
		f.deleteOnExit();
		FileWriter w = new FileWriter( f );
		w.write( "ID=s1\nCONNECT_PARAMS=" + PARAMS + "\nCOMPRESSION_LEVEL=3\n" );
		w.close();
		QAManager mgr = QAManagerFactory.getInstance().createQAManager( f.getPath() );
		mgr.open();
		mgr.putMessage( "q", text( mgr, "x" ) );
		long t = System.currentTimeMillis();
		mgr.close();
		// Closing must return well within 7 s, even with a message just put.
		assertTrue( System.currentTimeMillis() - t < 7000 );
		// A closed manager refuses to create messages, with error 1021.
		expect( 1021, () -> mgr.createTextMessage() );
	}

	/** The property checks of setProperty and open. */
	@Test
	public void rejectsBadProperties() throws Exception
	{
		QAManagerFactory f = QAManagerFactory.getInstance();
		// A settings file that cannot be read fails at creation with 1002, before any open.
		expect( 1002, () -> f.createQAManager( "/nonexistent/qa.properties" ) );
		QAManager m = f.createQAManager();
		// setProperty accepts only the factory's names; lower-case "id" is not one of them.
		expect( 1010, () -> m.setProperty( "id", "s1" ) );
		expect( 1010, () -> m.open() );                     // no ID
		m.setProperty( QAManagerFactory.ID, "s1" );
		expect( 1010, () -> m.open() );                     // no CONNECT_PARAMS
		m.setProperty( QAManagerFactory.CONN_PARMS, PARAMS );
		// setProperty accepts "12" as a compression level; only open() rejects it.
		m.setProperty( QAManagerFactory.COMP_LEVEL, "12" );
		expect( 1010, () -> m.open() );
		m.setProperty( QAManagerFactory.COMP_LEVEL, "1" );
		m.setProperty( QAManagerFactory.ML_TYPE, "TCPIP" );
		expect( 1010, () -> m.open() );                     // type without params
		m.setProperty( QAManagerFactory.ML_TYPE, "SMOKE" );
		m.setProperty( QAManagerFactory.ML_PARMS, "host=127.0.0.1" );
		expect( 1010, () -> m.open() );
		QAManager bad = f.createQAManager();
		bad.setProperty( QAManagerFactory.ID, "s1" );
		// NOSUCH is not a known key, so the parser keeps ";NOSUCH=1" inside the URL, and the
		// failure comes from connecting, reported as 1009.
		bad.setProperty( QAManagerFactory.CONN_PARMS, "URL=jdbc:standin:h2:mem:qastore;IFEXISTS=TRUE;NOSUCH=1" );
		expect( 1009, () -> bad.open() );
		s1 = open( "s1", null );
		// Opening an already open manager fails with 1022.
		expect( 1022, () -> s1.open() );
		expect( 1003, () -> s1.putMessage( "", s1.createTextMessage() ) );
	}

	/** A text message to another store, received and acknowledged there. */
	@Test
	public void sendsTextToAnotherStore() throws Exception
	{
		s1 = open( "s1", null );
		s2 = open( "s2", null );
		QATextMessage m = text( s1, "hello" );
		m.setStringProperty( "k", "v" );
		m.setIntProperty( "n", 42 );
		m.setPriority( 7 );
		// In Java source "s1\\replies" is s1\replies: a store id, a backslash, then a queue name.
		m.setReplyToAddress( "s1\\replies" );
		m.setInReplyToID( "ID:0" );
		s1.putMessage( "s2\\inbox", m );
		assertTrue( m.getMessageID().startsWith( "ID:" ) );
		// The put writes the message id and the status properties back into the sender's own
		// message object.
		assertEquals( StatusCodes.PENDING, m.getIntProperty( MessageProperties.STATUS ) );
		assertEquals( StatusCodes.UNTRANSMITTED, m.getIntProperty( MessageProperties.TRANSMISSION_STATUS ) );
		assertNotNull( m.getStringProperty( MessageProperties.STATUS_TIME ) );

		QATextMessage r = (QATextMessage) s2.getMessageTimeout( 10000 );
		assertEquals( "hello", r.getText() );
		assertEquals( "v", r.getStringProperty( "k" ) );
		assertEquals( 42, r.getIntProperty( "n" ) );
		assertEquals( "s1", r.getStringProperty( "ias_Originator" ) );
		assertEquals( 7, r.getPriority() );
		assertEquals( "s2\\inbox", r.getAddress() );
		assertEquals( "s1\\replies", r.getReplyToAddress() );
		assertEquals( "ID:0", r.getInReplyToID() );
		assertEquals( m.getMessageID(), r.getMessageID() );
		assertFalse( r.getRedelivered() );
		// A message put without a time to live reports Long.MAX_VALUE as its expiration.
		assertEquals( Long.MAX_VALUE, r.getExpiration().getTime() );
		s2.acknowledge( r );
		// After the receiver acknowledges, the sender's message object is expected to report
		// RECEIVED.
		assertEquals( StatusCodes.RECEIVED, m.getIntProperty( MessageProperties.STATUS ) );
		assertNull( s2.getMessageNoWait() );
		assertNull( s1.getMessageNoWait() );
	}

	/** A compressed binary message to one's own queue. */
	@Test
	public void sendsCompressedBinaryToOwnQueue() throws Exception
	{
		s1 = open( "s1", "9" );
		QABinaryMessage m = s1.createBinaryMessage();
		byte[] body = new byte[5000];
		m.writeInt( 7 );
		m.writeString( "x" );
		m.writeBinary( body );
		s1.putMessage( "own", m );
		// 5000 zero bytes at level 9 must be stored in fewer than 1000 bytes, which shows the
		// content is compressed in the table.
		assertTrue( count( "select length(content) from ml_qa_repository" ) < 1000 );

		QABinaryMessage r = (QABinaryMessage) s1.getMessage();
		// "own" has no store prefix, so it arrives addressed to the putting store as s1\own.
		assertEquals( "s1\\own", r.getAddress() );
		assertTrue( r.getBooleanProperty( "ias_Compressed" ) );
		assertEquals( 7, r.readInt() );
		r.readShort();                                     // the string's length prefix
		assertEquals( 'x', (char) r.readByte() );
		byte[] read = new byte[6000];
		// readBinary returns the number of bytes read, here 5000, although the buffer holds 6000.
		assertEquals( 5000, r.readBinary( read ) );
		s1.acknowledge( r );
	}

	/** Order by priority, waits that end empty, redelivery after a reopen. */
	@Test
	public void receivesByPriorityAndRedelivers() throws Exception
	{
		s1 = open( "s1", null );
		QATextMessage low = text( s1, "low" );
		low.setPriority( 1 );
		s1.putMessage( "q", low );
		QATextMessage high = text( s1, "high" );
		high.setPriority( 9 );
		s1.putMessage( "q", high );
		// "high" (priority 9) comes out first even though "low" (priority 1) was put earlier.
		assertEquals( "high", ((QATextMessage) s1.getMessageNoWait()).getText() );
		assertEquals( "low", ((QATextMessage) s1.getMessageTimeout( 1000 )).getText() );
		long t = System.currentTimeMillis();
		assertNull( s1.getMessageTimeout( 500 ) );
		t = System.currentTimeMillis() - t;
		// A 500 ms timeout must end between 500 and 2000 ms, so the wait is not stretched to a
		// longer polling interval.
		assertTrue( t + " ms", t >= 500 && t < 2000 );     // not a whole 5 s receive interval

		// a waiting receive holds no lock that a put needs
		QAManager mgr = s1;
		BlockingQueue<QAMessage> got = new LinkedBlockingQueue<QAMessage>();
		// Any exception in this thread is dropped; the later poll then times out, and the test
		// fails on a null message.
		new Thread( () -> { try { got.add( mgr.getMessageTimeout( 10000 ) ); } catch ( Exception e ) { } } ).start();
		// Gives the thread time to start its 10 s wait before the put.
		Thread.sleep( 200 );
		t = System.currentTimeMillis();
		s1.putMessage( "q", text( s1, "waited" ) );
		t = System.currentTimeMillis() - t;
		assertTrue( t + " ms", t < 5000 );
		assertEquals( "waited", ((QATextMessage) got.poll( 15, TimeUnit.SECONDS )).getText() );

		// None of the three received messages was acknowledged, so after reopening one comes back
		// marked as redelivered.
		s1.close();
		s1 = open( "s1", null );
		QAMessage again = s1.getMessageNoWait();
		assertTrue( again.getRedelivered() );
		s1.acknowledge( again );
	}

	/** A time to live becomes the stored expiry; the server's rules expire the message. */
	@Test
	public void storesTimeToLive() throws Exception
	{
		s1 = open( "s1", null );
		long before = System.currentTimeMillis();
		s1.putMessageTimeToLive( "q", text( s1, "soon gone" ), 60000 );
		long expires = s1.getMessageNoWait().getExpiration().getTime();
		// The stored expiry must lie between put start + 60000 ms and now + 60000 ms.
		assertTrue( expires >= before + 60000 && expires <= System.currentTimeMillis() + 60000 );
		assertEquals( 1, count( "select count(*) from ml_qa_delivery where expires is not null" ) );
	}

	/** A recipient's ias_MaxDownloadSize splits a message, the receiver gets it whole. */
	@Test
	public void splitsByMaxDownloadSize() throws Exception
	{
		// The limit for s2 is set before the managers open, so the put sees it.
		exec( "insert into ml_qa_global_props (client, name, value) values ('s2', 'ias_MaxDownloadSize', '100')" );
		s1 = open( "s1", null );
		s2 = open( "s2", null );
		StringBuilder sb = new StringBuilder();
		// Each part is "part N;", 7 characters for N 0–9 and 8 for 10–99: 70 + 720 = 790
		// characters, well over the 100 allowed.
		for ( int i = 0; i < 100; i++ )
			sb.append( "part " ).append( i ).append( ';' );
		s1.putMessage( "s2\\big", text( s1, sb.toString() ) );
		// More than one repository row shows the body was stored in pieces.
		assertTrue( count( "select count(*) from ml_qa_repository" ) > 1 );
		QATextMessage r = (QATextMessage) s2.getMessageTimeout( 10000 );
		assertEquals( sb.toString(), r.getText() );
		// The receiver gets the pieces joined as one message, never as separate ones.
		assertNull( s2.getMessageNoWait() );
	}

	/** Messages through a listener; an error in onMessage goes to onException. */
	@Test
	public void deliversToListener() throws Exception
	{
		s1 = open( "s1", null );
		s2 = open( "s2", null );
		final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		s2.setMessageListener( new QAMessageListener()
		{
			public void onMessage( QAMessage msg ) throws QAException
			{
				// Acknowledges before the line below throws, so the error comes after the message
				// has been handled.
				s2.acknowledge( msg );
				got.add( ((QATextMessage) msg).getText() );
				// ias_Originator holds "s1"; reading it as an int throws, and the test expects
				// that error to reach onException with code 1026.
				msg.getIntProperty( "ias_Originator" );     // "s1" is no int
			}

			public void onException( QAException e, QAMessage msg )
			{
				got.add( e );
			}
		} );
		// Delivery to the listener begins only after start().
		s2.start();
		s1.putMessage( "s2\\l", text( s1, "one" ) );
		s1.putMessage( "s2\\l", text( s1, "two" ) );
		for ( String body : new String[] { "one", "two" } )
		{
			assertEquals( body, got.poll( 20, TimeUnit.SECONDS ) );
			// Each body must be followed by its 1026 error, so the order is message, error,
			// message, error.
			assertEquals( 1026, ((QAException) got.poll( 5, TimeUnit.SECONDS )).getErrorCode() );
		}
		s2.stop();
		s1.putMessage( "s2\\l", text( s1, "three" ) );
		// After stop() the third message must not reach the listener within 6 s.
		assertNull( got.poll( 6, TimeUnit.SECONDS ) );
	}

	/** writeText with a length, and with an offset and a length. */
	@Test
	public void writesPartsOfText() throws Exception
	{
		s1 = open( "s1", null );
		QATextMessage m = s1.createTextMessage();
		// writeText with a length writes the first 2 characters, "ab"; the call below writes 2
		// characters from offset 3, "de", so the text reads "abde".
		m.writeText( "abcdef", 2 );
		m.writeText( "abcdef", 3, 2 );
		s1.putMessage( "q", m );
		assertEquals( "abde", ((QATextMessage) s1.getMessageNoWait()).getText() );
	}

	/**
	 * A running server is asked to act now over the host's user stream, and notifies the
	 * clients of the store's messages; the errors when it cannot be asked.
	 */
	@Test
	public void triggersSendReceive() throws Exception
	{
		TestServer server = TestServer.start( null );
		try
		{
			QAManager mgr = QAManagerFactory.getInstance().createQAManager();
			mgr.setProperty( QAManagerFactory.ID, "s1" );
			mgr.setProperty( QAManagerFactory.CONN_PARMS, server.connectParams() );
			mgr.setProperty( QAManagerFactory.ML_TYPE, "TCPIP" );
			// Points the manager at the port on which the running server's context listens for
			// user streams.
			mgr.setProperty( QAManagerFactory.ML_PARMS, "host=127.0.0.1;port=" + server.ctx.getUserStreamPort() );
			mgr.open();
			try
			{
				// a message from s1 for c9, stored directly: a put would itself have c9 notified
				server.update( "insert into ml_qa_repository (msgid, content) values ('m9', X'00')" );
				server.update( "insert into ml_qa_delivery (msgid, address, clientaddress, client, originator,"
					+ " priority, status, syncstatus, statustime) values ('m9', 'Qc9\\q', 'c9', 'c9', 's1', 4, 1, 0,"
					+ " current_timestamp)" );
				mgr.triggerSendReceive();
				long end = System.currentTimeMillis() + 5000;
				// The notification is written asynchronously, so the loop polls for up to 5 s
				// before the assertion.
				while ( server.query( "select name from ml_qa_notifications" ).isEmpty() && System.currentTimeMillis() < end )
					Thread.sleep( 20 );
				// The client with the pending message, c9, must be the one notified.
				assertEquals( "c9", server.query( "select name from ml_qa_notifications" ) );
				server.ctx.setUserListenerFactory( null );       // the host up, the server not
				// With the host reachable but no user listener, the trigger fails with 1006.
				expect( 1006, () -> mgr.triggerSendReceive() );
			}
			finally
			{
				// Closing in finally lets the manager be reopened below with other parameters even
				// after a failed assertion.
				mgr.close();
			}
			// A closed manager takes new properties and can be opened again.
			mgr.setProperty( QAManagerFactory.ML_PARMS, "host=127.0.0.1;port=1" );
			mgr.open();
			expect( 1006, () -> mgr.triggerSendReceive() );  // nobody listens there
			mgr.close();
		}
		finally
		{
			// Stops the server even when the test fails, so the next test starts without it.
			server.stop();
		}
	}
}
