/*
 * Checks the web-service connector against a loopback HTTP or HTTPS service, and for TLS also
 * through a CONNECT proxy running in a daemon thread. A test queues answers, starts the service
 * with serve, and starts the server with start, which also opens the app1 client. It then puts
 * requests with put, polls replies with reply, and reads the delivery row's status with
 * awaitStatus. handle runs on the service's threads, records each request and picks its answer by
 * the request count, so answers and requests are shared across threads in copy-on-write lists.
 */
package welredex.message.connector.ws;

import static org.junit.Assert.*;

import welredex.message.connector.GatewayInitializationException;
import welredex.message.server.TestServer;
import welredex.qanywhere.serverstore.QABinaryMessage;
import welredex.qanywhere.serverstore.QAManager;
import welredex.qanywhere.serverstore.QAManagerFactory;
import welredex.qanywhere.serverstore.QAMessage;
import welredex.qanywhere.serverstore.QATextMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.junit.After;
import org.junit.Test;

/**
 * C8: the server started with a copy of config/ws-connector.properties posts the store messages
 * addressed to "wsgw" to a web service on 127.0.0.1 and stores each reply for the reply-to
 * address.
 */
public class WSConnectorTest
{
    /** What the service answers: status and body for each request in turn, the last repeated. */
    private final List<Object[]> answers = new CopyOnWriteArrayList<>();
    /** Each request seen: method, URI, SOAPAction, Content-Type, Authorization, body. */
    private final List<String[]> requests = new CopyOnWriteArrayList<>();
    /**
     * Holds the first line of each request the proxy receives.
     */
    private final List<String> proxied = new CopyOnWriteArrayList<>();
    private HttpServer service;
    private ServerSocket proxy;
    private TestServer server;
    private QAManager app;

    @After
    public void stop() throws Exception
    {
        if( app != null ) {
            app.close();
        }
        if( server != null ) {
            server.stop();
        }
        if( service != null ) {
            // stop(0) returns without waiting for exchanges still in progress.
            service.stop( 0 );
        }
        if( proxy != null ) {
            proxy.close();
        }
    }

    /** Answers: status, body, then optionally a delay in ms before answering. */
    private void answer( Object... a )
    {
        // Answers are used in the order they were added.
        answers.add( a );
    }

    /** Starts the loopback web service, over TLS when tls is given. */
    private int serve( SSLContext tls ) throws Exception
    {
        // Port 0 lets the system choose a free port, and serve returns the chosen port for the
        // URL.
        InetSocketAddress at = new InetSocketAddress( "127.0.0.1", 0 );
        service = tls == null ? HttpServer.create( at, 0 ) : HttpsServer.create( at, 0 );
        if( tls != null ) {
            ((HttpsServer) service).setHttpsConfigurator( new HttpsConfigurator( tls ) );
        }
        // A single context at the root handles every path, including /svc and /tls.
        service.createContext( "/", this::handle );
        service.start();
        return service.getAddress().getPort();
    }

    private void handle( HttpExchange x ) throws java.io.IOException
    {
        // The request is recorded before answering, so requests.size() is this request's 1-based
        // number.
        requests.add( new String[] { x.getRequestMethod(), x.getRequestURI().toString(),
                                     x.getRequestHeaders().getFirst( "SOAPAction" ),
                                     x.getRequestHeaders().getFirst( "Content-Type" ),
                                     x.getRequestHeaders().getFirst( "Authorization" ),
                                     new String( x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 ) } );
        // The index is min(count, answers)-1. With three answers, requests 1, 2 and 3 get answers
        // 0, 1 and 2, and any later request keeps answer 2. At least one answer must be queued
        // before the first request arrives.
        Object[] a = answers.get( Math.min( requests.size(), answers.size() ) - 1 );
        if( a.length > 2 ) {
            try {
                // The delay lets an answer outlast the connector's socket time-out, as 1500 ms
                // does against 500 in timeOutsAreRetried.
                Thread.sleep( (Integer) a[2] );
            }
            catch( InterruptedException e ) {
                // If interrupted during the delay, the handler returns without answering.
                return;
            }
        }
        byte[] body = ((String) a[1]).getBytes( StandardCharsets.UTF_8 );
        // The status comes from a[0], and the length is fixed to the body's byte count.
        x.sendResponseHeaders( (Integer) a[0], body.length );
        x.getResponseBody().write( body );
        x.close();
    }

    /** Starts the server with a copy of the shipped connector file, its URL and the given settings. */
    private void start( String url, String... extra ) throws Exception
    {
        // webservice.url goes first, followed by the extra name/value pairs, all passed to
        // copyWith.
        String[] pairs = new String[extra.length + 2];
        pairs[0] = "webservice.url";
        pairs[1] = url;
        System.arraycopy( extra, 0, pairs, 2, extra.length );
        server = TestServer.start( Collections.singletonMap( "welredex.qa.server.connectorPropertiesFiles",
                        TestServer.copyWith( "config/ws-connector.properties", pairs ) ) );
        // The client is opened after the server because connectParams needs the running server.
        app = QAManagerFactory.getInstance().createQAManager();
        app.setProperty( QAManagerFactory.ID, "app1" );
        app.setProperty( QAManagerFactory.CONN_PARMS, server.connectParams() );
        app.open();
    }

    /** Puts a text request for the service with the given request ID (none when null) and properties. */
    private QAMessage put( String queue, String text, String requestId, String... props ) throws Exception
    {
        QATextMessage m = app.createTextMessage();
        m.setText( text );
        if( requestId != null ) {
            // A null ID leaves the property unset, which the no-ID case relies on.
            m.setStringProperty( "ias_ws_RequestID", requestId );
        }
        for( int i = 0; i < props.length; i += 2 ) {
            m.setStringProperty( props[i], props[i + 1] );
        }
        // Replies go to app1\\replies, which the same app1 client reads in reply().
        m.setReplyToAddress( "app1\\replies" );
        // The queue name after wsgw\\ is the one awaitStatus later looks up.
        app.putMessage( "wsgw\\" + queue, m );
        return m;
    }

    /** The next reply, polled for until the deadline. */
    private QABinaryMessage reply( long timeout ) throws Exception
    {
        // The client is polled every 50 ms, and null is returned at the deadline; the short 100 ms
        // waits with assertNull rely on this.
        long end = System.currentTimeMillis() + timeout;
        QAMessage m;
        while( (m = app.getMessageNoWait()) == null && System.currentTimeMillis() < end ) {
            Thread.sleep( 50 );
        }
        return (QABinaryMessage) m;
    }

    private static String body( QABinaryMessage m ) throws Exception
    {
        // The 1000-byte buffer caps the body that is read, and Math.max keeps a negative count
        // from readBinary out of the String constructor.
        byte[] b = new byte[1000];
        int n = m.readBinary( b );
        return new String( b, 0, Math.max( n, 0 ), StandardCharsets.UTF_8 );
    }

    /** Waits for the request's delivery status. */
    private void awaitStatus( String queue, int status ) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        int now = -1;
        while( System.currentTimeMillis() < end ) {
            // A new SQL connection is opened for each poll and closed in finally, and -1 stands
            // for no row.
            Connection c = server.connect();
            try {
                ResultSet rs = c.createStatement().executeQuery(
                                "select status from ml_qa_delivery where address = 'Qwsgw\\" + queue + "'" );
                now = rs.next() ? rs.getInt( 1 ) : -1;
            }
            finally {
                c.close();
            }
            // Returns as soon as the status matches; after 15 s the assertion reports the last
            // status seen.
            if( now == status ) {
                return;
            }
            Thread.sleep( 100 );
        }
        assertEquals( status, now );
    }

    /** C8: a text and a binary request are posted; each 200 answer is stored as the reply. */
    @Test
    public void postsRequestsAndStoresReplies() throws Exception
    {
        answer( 200, "<r>one</r>" );
        // The query string ?x=1 must be kept in the posted request URI.
        start( "http://127.0.0.1:" + serve( null ) + "/svc?x=1" );
        // The SoapAction property is expected as a quoted SOAPAction header, and the response name
        // and namespace are copied onto the reply.
        QAMessage t = put( "svc", "<q>one</q>", "r1", "ias_ws_SoapAction", "urn:doIt",
                           "ias_ws_ResponseName", "doItResponse", "ias_ws_ResponseNamespace", "urn:ns" );

        QABinaryMessage r = reply( 15000 );
        assertNotNull( r );
        assertEquals( "<r>one</r>", body( r ) );
        assertEquals( "app1\\replies", r.getAddress() );
        assertEquals( t.getMessageID(), r.getInReplyToID() );
        assertEquals( 200, r.getIntProperty( "ias_ws_StatusCode" ) );
        assertEquals( "r1", r.getStringProperty( "ias_ws_RequestID" ) );
        assertEquals( "doItResponse", r.getStringProperty( "ias_ws_ResponseName" ) );
        assertEquals( "urn:ns", r.getStringProperty( "ias_ws_ResponseNamespace" ) );
        assertTrue( r.getBooleanProperty( "ias_WebService" ) );
        String[] q = requests.get( 0 );
        // Authorization is null because no credentials are configured.
        assertArrayEquals( new String[] { "POST", "/svc?x=1", "\"urn:doIt\"", "text/xml; charset=\"utf-8\"",
                                          null, "<q>one</q>" }, q );

        QABinaryMessage b = app.createBinaryMessage();
        b.writeBinary( "<q>two</q>".getBytes( StandardCharsets.UTF_8 ) );
        b.setStringProperty( "ias_ws_RequestID", "r2" );
        b.setReplyToAddress( "app1\\replies" );
        app.putMessage( "wsgw\\bin", b );
        r = reply( 15000 );
        assertEquals( "r2", r.getStringProperty( "ias_ws_RequestID" ) );
        // A message without a SoapAction property is posted without a SOAPAction header.
        assertArrayEquals( new String[] { "POST", "/svc?x=1", null, "text/xml; charset=\"utf-8\"", null,
                                          "<q>two</q>" }, requests.get( 1 ) );
        // Answered requests end with status 60, while the rejected ones in later tests end with
        // 50.
        awaitStatus( "svc", 60 );
        awaitStatus( "bin", 60 );
    }

    /** C8: a 500 answer is stored as a 502 reply with the error body; the request is rejected. */
    @Test
    public void non200IsRepliedAsErrorAndRejected() throws Exception
    {
        answer( 500, "<fault/>" );
        start( "http://127.0.0.1:" + serve( null ) + "/" );
        put( "svc", "<q/>", "r1" );
        QABinaryMessage r = reply( 15000 );
        // A 500 answer becomes a 502 reply whose status message contains 500.
        assertEquals( 502, r.getIntProperty( "ias_ws_StatusCode" ) );
        assertTrue( r.getStringProperty( "ias_ws_StatusMessage" ), r.getStringProperty(
                        "ias_ws_StatusMessage" ).contains( "500" ) );
        assertEquals( "<fault/>", body( r ) );
        awaitStatus( "svc", 50 );
        // A single request shows that a 500 answer is not retried.
        assertEquals( 1, requests.size() );
    }

    /** C8: a refused connection is retried without a reply, then given up past the retry limit. */
    @Test
    public void refusedIsRetriedThenRejected() throws Exception
    {
        // A free port is bound and then released, so connecting to it is refused.
        ServerSocket s = new ServerSocket( 0, 1, java.net.InetAddress.getByName( "127.0.0.1" ) );
        int port = s.getLocalPort();
        s.close();
        // With retry.max 1 the request ends at status 50, and no reply is stored.
        start( "http://127.0.0.1:" + port + "/", "welredex.connector.outgoing.retry.max", "1" );
        put( "svc", "<q/>", "r1" );
        awaitStatus( "svc", 50 );
        assertNull( reply( 100 ) );
    }

    /** C8: a socket time-out and a 408 answer are retried without a reply until a 200 comes. */
    @Test
    public void timeOutsAreRetried() throws Exception
    {
        // The first answer is delayed 1500 ms against a 500 ms socket time-out, the second is a
        // 408, and the third succeeds, giving 3 requests.
        answer( 200, "late", 1500 );
        answer( 408, "again" );
        answer( 200, "<r/>" );
        start( "http://127.0.0.1:" + serve( null ) + "/", "webservice.socket.timeout", "500" );
        put( "svc", "<q/>", "r1" );
        QABinaryMessage r = reply( 15000 );
        assertEquals( "<r/>", body( r ) );
        assertEquals( 3, requests.size() );
        awaitStatus( "svc", 60 );
        // Neither the late answer nor the 408 may leave a reply behind.
        assertNull( reply( 100 ) );
    }

    /**
     * C8 over TLS through a CONNECT proxy: the tunnel is made to the service and TLS is layered
     * on it, the server certificate checked against the trusted one and its name.
     */
    @Test
    public void postsOverTlsThroughProxy() throws Exception
    {
        File dir = Files.createTempDirectory( "ws-tls" ).toFile();
        File ks = new File( dir, "ks.p12" ), pem = new File( dir, "ws.pem" );
        // The directory is registered first, and deleteOnExit deletes in reverse order of
        // registration, so the files go before the directory.
        dir.deleteOnExit();
        ks.deleteOnExit();
        pem.deleteOnExit();
        // The CN and O in the certificate's name must match the certificateName and
        // certificateCompany settings given to start below.
        keytool( "-genkeypair", "-alias", "ws", "-keyalg", "RSA", "-dname", "CN=wsTest, OU=QA, O=Welredex",
                 "-validity", "2", "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "secret" );
        // The certificate is exported in PEM form (-rfc) for the trustedCertificates setting.
        keytool( "-exportcert", "-rfc", "-alias", "ws", "-keystore", ks.getPath(), "-storepass", "secret",
                 "-file", pem.getPath() );
        KeyManagerFactory kmf = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
        kmf.init( KeyStore.getInstance( ks, "secret".toCharArray() ), "secret".toCharArray() );
        SSLContext tls = SSLContext.getInstance( "TLS" );
        // The server side only needs its key managers, so the trust managers and the random source
        // are left null.
        tls.init( kmf.getKeyManagers(), null, null );
        answer( 200, "<secure/>" );
        int port = serve( tls );
        proxy = new ServerSocket( 0, 5, java.net.InetAddress.getByName( "127.0.0.1" ) );
        // A daemon thread does not keep the JVM alive, and its accept loop ends when stop() closes
        // the socket.
        Thread p = new Thread( this::proxy );
        p.setDaemon( true );
        p.start();

        start( "https://127.0.0.1:" + port + "/tls", "webservice.http.proxy.host", "127.0.0.1",
               "webservice.http.proxy.port", "" + proxy.getLocalPort(),
               "webservice.tls.trustedCertificates", pem.getPath(),
               "webservice.tls.certificateName", "wsTest", "webservice.tls.certificateCompany", "Welredex" );
        put( "svc", "<q>tls</q>", "r1" );
        QABinaryMessage r = reply( 15000 );
        assertEquals( "<secure/>", body( r ) );
        assertEquals( "<q>tls</q>", requests.get( 0 )[5] );
        // The proxy's first line must be a CONNECT to the service's host and port, which shows the
        // request went through the tunnel.
        assertTrue( proxied.toString(), proxied.get( 0 ).startsWith( "CONNECT 127.0.0.1:" + port + " " ) );
    }

    private static void keytool( String... args ) throws Exception
    {
        List<String> cmd = new ArrayList<>();
        // keytool is taken from the running JDK's java.home.
        cmd.add( System.getProperty( "java.home" ) + "/bin/keytool" );
        Collections.addAll( cmd, args );
        // Error output is merged with standard output, and it is all read before waitFor so a full
        // pipe cannot block the process; the assertion message shows this output.
        Process p = new ProcessBuilder( cmd ).redirectErrorStream( true ).start();
        String out = new String( p.getInputStream().readAllBytes() );
        assertEquals( out, 0, p.waitFor() );
    }

    /** A CONNECT proxy: reads the request head, connects to the target and relays both ways. */
    private void proxy()
    {
        try {
            while( true ) {
                Socket c = proxy.accept();
                InputStream in = c.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                // The head is read one byte at a time up to the blank line that ends it, or until
                // the stream ends.
                while( !head.toString( "ISO-8859-1" ).endsWith( "\r\n\r\n" ) ) {
                    int b = in.read();
                    if( b < 0 ) {
                        break;
                    }
                    head.write( b );
                }
                String line = head.toString( "ISO-8859-1" ).split( "\r\n" )[0];
                proxied.add( line );
                String[] target = line.split( " " )[1].split( ":" );
                Socket t = new Socket( target[0], Integer.parseInt( target[1] ) );
                // After the 200 reply, bytes are relayed both ways in separate threads, so the TLS
                // handshake passes through the proxy unread.
                c.getOutputStream().write( "HTTP/1.1 200 Connection established\r\n\r\n".getBytes( "ISO-8859-1" ) );
                // The same input stream is reused, so any bytes the client sent after the head are
                // still relayed.
                relay( in, t.getOutputStream() );
                relay( t.getInputStream(), c.getOutputStream() );
            }
        }
        catch( Exception e ) {
            // The proxy socket is closed after the test.
        }
    }

    private static void relay( InputStream in, OutputStream out )
    {
        Thread t = new Thread( () -> {
            try {
                in.transferTo( out );
                // The output is closed when the input ends, so the other side sees the end of the
                // stream.
                out.close();
            }
            catch( Exception e ) {
                // Either side closed.
            }
        } );
        t.setDaemon( true );
        t.start();
    }

    /**
     * A request without a request ID is rejected unposted; the service's credentials answer its
     * challenge.
     */
    @Test
    public void requestIdAndCredentials() throws Exception
    {
        answer( 200, "<r/>" );
        int port = serve( null );
        // The root context is replaced so that it can carry a Basic authenticator that accepts
        // only joe/pw.
        service.removeContext( "/" );
        service.createContext( "/", this::handle ).setAuthenticator( new BasicAuthenticator( "ws" ) {
            public boolean checkCredentials( String user, String password )
            {
                return user.equals( "joe" ) && password.equals( "pw" );
            }
        } );
        start( "http://127.0.0.1:" + port + "/", "webservice.http.authName", "joe",
               "webservice.http.password.e", "pw" );
        // A request without an ID must end at status 50 with no reply and no post to the service.
        put( "noid", "<q/>", null );
        awaitStatus( "noid", 50 );
        assertNull( reply( 100 ) );
        assertEquals( 0, requests.size() );
        put( "svc", "<q/>", "r1" );
        assertEquals( "<r/>", body( reply( 15000 ) ) );
        assertEquals( 1, requests.size() );
        // The post that answered the challenge carried Basic credentials.
        assertTrue( requests.get( 0 )[4].startsWith( "Basic " ) );
    }

    /** The settings a connector can't start with. */
    @Test
    public void badSettingsAreRefused() throws Exception
    {
        // A missing URL, one that cannot be parsed, and an ftp URL must each make the WSRequest
        // constructor throw GatewayInitializationException; if the constructor returns instead,
        // fail(url) fires.
        for( String url : new String[] { null, "no url", "ftp://127.0.0.1/" } ) {
            Properties p = new Properties();
            if( url != null ) {
                p.setProperty( "webservice.url", url );
            }
            try {
                new WSRequest( p );
                fail( url );
            }
            catch( GatewayInitializationException e ) {
                // refused
            }
        }
    }
}
