/*
 * Checks that a server started from a copy of the shipped JMS connector file, plus per-test
 * settings, moves messages between the store and an in-VM ActiveMQ broker in both directions. Each
 * test starts the server, then opens a JMS session on the broker and a store client through app(),
 * and then sends on one side and polls the other with deadline-bounded helpers. The fields hold
 * whatever the current test opened, and stop() releases it after every test, failed or not.
 * Failing is an H2 trigger that the tests install over SQL, and its static counters are shared
 * between the database thread and the test.
 */
package welredex.message.connector.jms;

import static org.junit.Assert.*;

import welredex.message.server.TestServer;
import welredex.qanywhere.serverstore.QABinaryMessage;
import welredex.qanywhere.serverstore.QAManager;
import welredex.qanywhere.serverstore.QAManagerFactory;
import welredex.qanywhere.serverstore.QAMessage;
import welredex.qanywhere.serverstore.QATextMessage;

import java.sql.SQLException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.h2.api.Trigger;
import org.junit.After;
import org.junit.Test;

/**
 * C6 and C7: the server started with config/jms-connector.properties bridges the store and the
 * in-VM broker that the connector's own JNDI settings create.
 */
public class JMSConnectorTest
{
    /** One property of each type, name then value. */
    private static final Object[] PROPS = { "b", true, "y", (byte) 1, "s", (short) 2, "i", 3,
                                            "l", 4L, "f", 5.5f, "d", 6.5, "k", "v" };

    /**
     * Each field stays null until a helper sets it, and stop() closes only the ones that were set.
     */
    private TestServer     server;
    private Connection     jms;
    private Session        session;
    private BrokerService  broker;
    private QAManager      app;

    /** Starts the server with a copy of the shipped JMS connector file plus the given settings. */
    private void start( String... extra ) throws Exception
    {
        // The server must come first: the connector's JNDI settings create the broker, and
        // connectJMS only attaches to a running one.
        startServer( extra );
        connectJMS();
    }

    private void startServer( String... extra ) throws Exception
    {
        server = TestServer.start( Collections.singletonMap( "welredex.qa.server.connectorPropertiesFiles",
                        TestServer.copyWith( "config/jms-connector.properties", extra ) ) );
    }

    private void connectJMS() throws Exception
    {
        // With create=false the vm: URL never starts an embedded broker, so connecting fails
        // unless a broker named localhost is already running in this JVM.
        jms = new ActiveMQConnectionFactory( "vm://localhost?create=false" ).createConnection();
        jms.start();
        // The session is non-transacted and auto-acknowledging, and receive and sendJMS share it.
        session = jms.createSession( false, Session.AUTO_ACKNOWLEDGE );
    }

    private QAManager app( String id ) throws Exception
    {
        // The manager is kept in the field so that stop() closes it even when an assertion fails.
        app = QAManagerFactory.getInstance().createQAManager();
        app.setProperty( QAManagerFactory.ID, id );
        app.setProperty( QAManagerFactory.CONN_PARMS, server.connectParams() );
        app.open();
        return app;
    }

    /** The next message stored for the manager's client (polled: a waiting receive wakes every 5 s). */
    private static QAMessage stored( QAManager c ) throws Exception
    {
        // The store is polled every 20 ms for up to 15 s, because a blocking receive would only
        // wake every 5 s.
        long deadline = System.currentTimeMillis() + 15000;
        QAMessage m;
        while( (m = c.getMessageNoWait()) == null && System.currentTimeMillis() < deadline ) {
            Thread.sleep( 20 );
        }
        // When the deadline passes, m is still null and the assertion fails.
        assertNotNull( "nothing stored", m );
        return m;
    }

    private Message receive( String queue ) throws Exception
    {
        // A new consumer is created and closed for each message, so successive calls take the
        // queue's messages one at a time in order.
        MessageConsumer c = session.createConsumer( new ActiveMQQueue( queue ) );
        Message m = c.receive( 15000 );
        c.close();
        assertNotNull( "nothing on " + queue, m );
        return m;
    }

    private void sendJMS( Message m ) throws Exception
    {
        // The connector's incoming side listens on gw.in, so every JMS message in these tests is
        // sent there.
        MessageProducer p = session.createProducer( new ActiveMQQueue( "gw.in" ) );
        p.send( m );
        p.close();
    }

    /** Waits until every message on the broker queue is acknowledged. */
    private void assertAcked( String queue ) throws Exception
    {
        // n is declared outside the loop so the last count read is still available for the final
        // assertion.
        long deadline = System.currentTimeMillis() + 5000, n;
        // The broker registered as localhost is looked up, and its count of messages still held on
        // the queue is read; anything not yet acknowledged stays counted. The loop ends at zero or
        // after 5 s.
        while( (n = BrokerRegistry.getInstance().lookup( "localhost" ).getDestination( new ActiveMQQueue(
                        queue ) ).getDestinationStatistics().getMessages().getCount()) > 0
                        && System.currentTimeMillis() < deadline ) {
            Thread.sleep( 20 );
        }
        assertEquals( "not acknowledged on " + queue, 0, n );
    }

    @After
    public void stop() throws Exception
    {
        // Resources are closed in the reverse order of opening; the broker field is set only by
        // newBroker.
        if( app != null ) {
            app.close();
        }
        if( jms != null ) {
            jms.close();
        }
        if( server != null ) {
            server.stop();
        }
        if( broker != null ) {
            broker.stop();
        }
    }

    /** C6: a text and a binary store message to the connector's address reach gw.out. */
    @Test
    public void storeToJMS() throws Exception
    {
        // No extra settings are given, so the shipped connector file is used as it is.
        start();
        QAManager s = app( "app1" );
        QATextMessage t = s.createTextMessage();
        t.setText( "hello" );
        t.setBooleanProperty( "b", true );
        t.setByteProperty( "y", (byte) 1 );
        t.setShortProperty( "s", (short) 2 );
        t.setIntProperty( "i", 3 );
        t.setLongProperty( "l", 4L );
        t.setFloatProperty( "f", 5.5f );
        t.setDoubleProperty( "d", 6.5 );
        t.setStringProperty( "k", "v" );
        t.setPriority( 7 );
        t.setReplyToAddress( "client1\\replies" );
        // With a time-to-live of 60000 ms, the check below accepts a JMS expiration between
        // now+40000 and now+60000, which allows up to 20 s between the put and the receive.
        s.putMessageTimeToLive( "jmsgw\\toJms", t, 60000 );
        QABinaryMessage b = s.createBinaryMessage();
        b.writeBinary( new byte[] { 1, 2, 3 } );
        b.setIntProperty( "n", 42 );
        // The address goes past the connector's own address, so the remainder "client2\\q" is
        // expected in ias_ToAddress on the JMS side.
        s.putMessage( "jmsgw\\toJms\\client2\\q", b );

        // The text message is expected first because the binary one was put after it.
        TextMessage jt = (TextMessage) receive( "gw.out" );
        long now = System.currentTimeMillis();
        assertEquals( "hello", jt.getText() );
        // PROPS holds each name at an even index and its value at the next one. getObjectProperty
        // must return the same boxed type, so a Byte 1 does not equal an Integer 1.
        for( int i = 0; i < PROPS.length; i += 2 ) {
            assertEquals( PROPS[i + 1], jt.getObjectProperty( (String) PROPS[i] ) );
        }
        assertEquals( 7, jt.getJMSPriority() );
        assertTrue( jt.getJMSExpiration() > now + 40000 && jt.getJMSExpiration() <= now + 60000 );
        assertEquals( "client1\\replies", jt.getStringProperty( "ias_ReplyToAddress" ) );
        // The store reply-to address travels in ias_ReplyToAddress, while JMSReplyTo points at
        // gw.in.
        assertEquals( new ActiveMQQueue( "gw.in" ), jt.getJMSReplyTo() );

        BytesMessage jb = (BytesMessage) receive( "gw.out" );
        byte[] body = new byte[10];
        // readBytes into the 10-byte buffer returns the number of bytes actually read, which is 3
        // here.
        assertEquals( 3, jb.readBytes( body ) );
        assertEquals( 42, jb.getIntProperty( "n" ) );
        assertEquals( "client2\\q", jb.getStringProperty( "ias_ToAddress" ) );
        // A put without a time-to-live must give expiration 0, which JMS treats as never expiring.
        assertEquals( 0, jb.getJMSExpiration() );
    }

    /** C7: a text and a bytes JMS message on gw.in are stored, then acknowledged. */
    @Test
    public void jmsToStore() throws Exception
    {
        // The default address applies to any incoming message that has no ias_ToAddress, such as
        // the bytes message below.
        start( "welredex.connector.incoming.defaultAddress", "client1\\dflt" );
        TextMessage t = session.createTextMessage( "from jms" );
        t.setStringProperty( "ias_ToAddress", "client1\\inbox" );
        for( int i = 0; i < PROPS.length; i += 2 ) {
            t.setObjectProperty( (String) PROPS[i], PROPS[i + 1] );
        }
        sendJMS( t );
        BytesMessage b = session.createBytesMessage();
        b.writeBytes( new byte[] { 9, 8 } );
        sendJMS( b );

        // The client is opened only after both sends, so the messages are already stored when it
        // polls.
        QAManager c = app( "client1" );
        QAMessage m1 = stored( c );
        QAMessage m2 = stored( c );
        // The two stored messages may arrive in either order, so they are swapped when needed to
        // make m1 the text one.
        if( m1 instanceof QABinaryMessage ) {
            QAMessage x = m1; m1 = m2; m2 = x;
        }
        assertEquals( "from jms", ((QATextMessage) m1).getText() );
        assertEquals( "client1\\inbox", m1.getAddress() );
        assertTrue( m1.getBooleanProperty( "b" ) );
        assertEquals( 1, m1.getByteProperty( "y" ) );
        assertEquals( 2, m1.getShortProperty( "s" ) );
        assertEquals( 3, m1.getIntProperty( "i" ) );
        assertEquals( 4L, m1.getLongProperty( "l" ) );
        assertEquals( 5.5f, m1.getFloatProperty( "f" ), 0 );
        assertEquals( 6.5, m1.getDoubleProperty( "d" ), 0 );
        assertEquals( "v", m1.getStringProperty( "k" ) );
        // The originator is expected to be jmsgw, the connector's address.
        assertEquals( "jmsgw", m1.getStringProperty( "ias_Originator" ) );
        assertEquals( "client1\\dflt", m2.getAddress() );
        byte[] body = new byte[10];
        assertEquals( 2, ((QABinaryMessage) m2).readBinary( body ) );
        // Once both messages are stored, gw.in must drain, which shows the connector acknowledges
        // only after storing.
        assertAcked( "gw.in" );
    }

    /** Fails the given number of inserts of delivery rows for a "flaky" queue, counting each try. */
    public static class Failing implements Trigger
    {
        /**
         * The counters are static because H2 creates the trigger instance itself. fails counts
         * down once per flaky insert, and tries counts each flaky insert.
         */
        static final AtomicInteger fails = new AtomicInteger(), tries = new AtomicInteger();

        public void fire( java.sql.Connection c, Object[] old, Object[] row ) throws SQLException
        {
            // Only rows whose second column ends with "flaky" are counted or failed; every other
            // insert passes.
            if( String.valueOf( row[1] ).endsWith( "flaky" ) ) {
                tries.incrementAndGet();
                // getAndDecrement returns the old value, so with fails=2 the first call sees 2 and
                // the second sees 1 and both throw. The third sees 0 and passes, and from then on
                // the value goes negative.
                if( fails.getAndDecrement() > 0 ) {
                    throw new SQLException( "store refused" );
                }
            }
        }
    }

    /**
     * C7: a message that can't be stored is not acknowledged but delivered again, and stored once
     * it can be; one that fails past the retry limit goes to the dead message destination.
     */
    @Test
    public void unstoredIsRetriedThenDeadLettered() throws Exception
    {
        // retry.max is 2, and the zero redelivery delays in the broker URL make redeliveries
        // immediate.
        start( "welredex.connector.incoming.retry.max", "2", "xjms.jndi.url",
               "vm://localhost?broker.persistent=false&broker.useJmx=false"
               + "&jms.redeliveryPolicy.initialRedeliveryDelay=0&jms.redeliveryPolicy.redeliveryDelay=0" );
        java.sql.Connection db = server.connect();
        // The trigger is created after the server has started, so only inserts made from then on
        // are affected.
        db.createStatement().execute( "CREATE TRIGGER failing BEFORE INSERT ON ml_qa_delivery FOR EACH ROW CALL '"
                        + Failing.class.getName() + "'" );
        db.close();
        Failing.tries.set( 0 );
        // Two refusals followed by a success give exactly 3 tries, as asserted below.
        Failing.fails.set( 2 );
        TextMessage t = session.createTextMessage( "retried" );
        t.setStringProperty( "ias_ToAddress", "client1\\flaky" );
        sendJMS( t );
        QAMessage m = stored( app( "client1" ) );
        assertEquals( "retried", ((QATextMessage) m).getText() );
        assertEquals( 3, Failing.tries.get() );

        Failing.tries.set( 0 );
        // 100 refusals outlast the limit: with retry.max 2 the message is tried 3 times, the first
        // delivery plus 2 redeliveries, and then goes to gw.dead.
        Failing.fails.set( 100 );
        t.setText( "dead" );
        sendJMS( t );
        assertEquals( "dead", ((TextMessage) receive( "gw.dead" )).getText() );
        assertEquals( 3, Failing.tries.get() );
        // A dead-lettered message must still be acknowledged on gw.in.
        assertAcked( "gw.in" );
    }

    /**
     * The broker is named localhost so that the create=false URLs of both this test and the
     * connector find it.
     */
    private void newBroker() throws Exception
    {
        broker = new BrokerService();
        broker.setBrokerName( "localhost" );
        broker.setPersistent( false );
        broker.setUseJmx( false );
        broker.start();
        connectJMS();
    }

    /**
     * Without a broker at the start, and after the broker is stopped and started again, the
     * connector connects in the background, attaches its listener again before any send, and
     * sends again; once closed it stays disconnected.
     */
    @Test
    public void brokerLossAndRecovery() throws Exception
    {
        // Only the server is started and no broker exists yet, so the connector must keep trying
        // in the background. The polling settings of 50 and 100 keep those tries close together.
        startServer( "xjms.jndi.url", "vm://localhost?create=false", "xjms.initialPollingFrequncy", "50",
                     "xjms.maxPollingFrequency", "100" );
        newBroker();
        QAManager c = app( "client1" );
        TextMessage t = session.createTextMessage( "first" );
        t.setStringProperty( "ias_ToAddress", "client1\\inbox" );
        sendJMS( t );
        assertEquals( "first", ((QATextMessage) stored( c )).getText() );

        // The test's own JMS connection is closed before the broker stops, and newBroker
        // reconnects it to the new broker.
        jms.close();
        broker.stop();
        broker.waitUntilStopped();
        newBroker();
        t = session.createTextMessage( "second" );
        t.setStringProperty( "ias_ToAddress", "client1\\inbox" );
        sendJMS( t );
        assertEquals( "second", ((QATextMessage) stored( c )).getText() );
        QATextMessage out = c.createTextMessage();
        out.setText( "after restart" );
        // This send proves that the outgoing path reconnected as well as the listener.
        c.putMessage( "jmsgw\\toJms", out );
        assertEquals( "after restart", ((TextMessage) receive( "gw.out" )).getText() );

        // The fields are set to null so that stop() does not close them a second time.
        app.close();
        app = null;
        jms.close();
        jms = null;
        server.stop();
        server = null;
        // After a 300 ms wait the broker must report no client connections, showing that the
        // stopped connector did not reconnect.
        Thread.sleep( 300 );
        assertEquals( 0, broker.getBroker().getClients().length );
    }
}
