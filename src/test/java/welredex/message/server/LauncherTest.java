/*
 * Checks the Launcher lifecycle as the host drives it through TestServer. One test starts the
 * server and checks that ExecutionManager.mgr is set and is also the context's user listener
 * factory, that the welredex.server connector is open, and that its state is stored in
 * ml_qa_global_props. It then stops the server and waits until no new non-daemon threads are left.
 * The other test drives each start-up failure and checks the exception message and that
 * ExecutionManager.mgr stays null. The server field is shared with tearDown, which stops whatever
 * a test left running.
 */
package welredex.message.server;

import org.junit.After;
import org.junit.Test;
import welredex.message.MessageResources;
import welredex.message.connector.ConnectorState;
import welredex.message.rules.ExecutionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;

/**
 * J1: the host starts the message server with its ServerContext and stops it on shutdown.
 */
public class LauncherTest {

    /**
     * The server currently prepared or running. A test sets it to null once it has stopped the
     * server itself, so tearDown does not stop it a second time.
     */
    private TestServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        // TestServer sets this property on every construction, and one test points it at a missing
        // file; clearing it keeps either value from reaching the next test.
        System.clearProperty("welredex.qa.server.propertiesFile");
    }

    @Test
    public void startsAsTheHostDoesAndStopsWithoutLeftoverThreads() throws Exception {
        // Threads alive before start are recorded so that the leftover check at the end counts
        // only threads created by the server.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        server = TestServer.start(null);

        assertNotNull(ExecutionManager.mgr);
        // The execution manager itself, not a separate object, is registered as the host context's
        // user listener factory.
        assertSame(ExecutionManager.mgr, server.ctx.getUserListenerFactory());
        assertTrue(ExecutionManager.mgr.connectors.exists("welredex.server"));
        assertEquals(ConnectorState.OPENED,
            ExecutionManager.mgr.connectors.get("welredex.server").getState());
        // The state is read back over a separate JDBC connection, which shows it was written to
        // the table and not only held in memory.
        Connection c = server.connect();
        try {
            PreparedStatement ps = c.prepareStatement(
                "select value from ml_qa_global_props where client = ? and name = ?");
            ps.setString(1, "welredex.server");
            ps.setString(2, "welredex.connector.state");
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals(String.valueOf(ConnectorState.OPENED), rs.getString(1));
        } finally {
            c.close();
        }

        server.stop();
        // Cleared before the assertions below, so tearDown does not stop the server again if one
        // of them fails.
        server = null;
        assertNull(ExecutionManager.mgr);
        // Threads may take a moment to end after stop, so the scan is repeated every 50 ms for up
        // to 5 seconds.
        long deadline = System.currentTimeMillis() + 5000;
        Set<Thread> left;
        // The loop ends when nothing is left, when the deadline passes, or when pause() reports an
        // interrupt; pause() is evaluated last, so it only sleeps when another round is needed.
        do {
            left = new HashSet<Thread>();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Daemon threads and threads that existed before start are ignored.
                if (!t.isDaemon() && t.isAlive() && !before.contains(t)) {
                    left.add(t);
                }
            }
        } while (!left.isEmpty() && System.currentTimeMillis() < deadline && pause());
        // Comparing against an empty set puts the names of any leftover threads in the failure
        // message.
        assertEquals(Collections.emptySet(), left);
    }

    @Test
    public void startUpErrorsGiveTheirMessages() throws Exception {
        String missing = "no-such-dir/missing.file";
        // Each call with overrides prepares a fresh server, so each case has the shipped settings
        // plus exactly one bad value.
        assertStartFails(Collections.singletonMap("welredex.qa.server.transmissionRulesFile", missing),
            MessageResources.XMIT_RULES_FILE_NOT_FOUND.toString(missing));
        assertStartFails(Collections.singletonMap("welredex.qa.server.messageCleanupRulesFile", missing),
            MessageResources.XMIT_RULES_FILE_NOT_FOUND.toString(missing));
        assertStartFails(Collections.singletonMap("welredex.qa.db.pstmtCacheSize", "abc"),
            MessageResources.INVALID_PROPERTY.toString("welredex.qa.db.pstmtCacheSize"));

        // The property is set after prepare because prepare itself writes the property with its
        // own temporary file; setting it afterwards makes the launcher look for the missing path.
        // The null overrides below reuse this prepared server.
        server = TestServer.prepare(null);
        System.setProperty("welredex.qa.server.propertiesFile", missing);
        assertStartFails(null, MessageResources.SERVER_PROPS_FILE_NOT_FOUND.toString(missing));

        // A separate database is used, so dropping the table affects only this case.
        server = TestServer.prepare(null);
        Connection c = server.connect();
        try {
            c.createStatement().execute("drop table ml_qa_notifications");
        } finally {
            c.close();
        }
        try {
            server.start();
            fail("started without ml_qa_notifications");
        } catch (Launcher.LauncherException e) {
            // The expected text is built with an empty second argument and compared only as a
            // prefix, so whatever the real message carries after the table name is not compared.
            assertTrue(e.getMessage(), e.getMessage().startsWith(
                MessageResources.SCHEMA_PROBLEM.toString("ml_qa_notifications", "")));
        }
        assertNull(ExecutionManager.mgr);
    }

    /** Starts on a prepared server (a new one when overrides are given) and expects the message. */
    private void assertStartFails(Map<String, String> overrides, String message) throws Exception {
        // With null overrides the server already in the field is started as it is; otherwise any
        // earlier server is stopped and replaced.
        if (overrides != null) {
            if (server != null) {
                server.stop();
            }
            server = TestServer.prepare(overrides);
        }
        try {
            server.start();
            fail("started despite: " + message);
        } catch (Launcher.LauncherException e) {
            assertEquals(message, e.getMessage());
        }
        // A failed start must leave no execution manager behind.
        assertNull(ExecutionManager.mgr);
    }

    /**
     * Returns false when interrupted, which ends the polling loop in the lifecycle test instead of
     * letting it spin without sleeping.
     */
    private static boolean pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }
}
