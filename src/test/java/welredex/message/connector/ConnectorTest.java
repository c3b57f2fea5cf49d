/*
 * Drives whole connector scenarios on a TestServer: connector settings are written to temporary
 * files listed in connectorPropertiesFiles, the server is started, and a client manager named
 * "app" puts messages or sends management requests to the server connector. Outcomes are read back
 * from the ml_qa_* tables through srv.connect(), and the await helpers poll because connectors act
 * on their own threads. ScriptedConnection, named as the native connection, holds the shared
 * attempts and times lists and a receive listener per connector name; the message text given to it
 * decides how each attempt ends. Teardown closes the second repository, the client and the server,
 * then resets ScriptedConnection.
 */
package welredex.message.connector;

import static org.junit.Assert.*;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.msg.MAMessageFactory;
import welredex.message.qa.QAAddress;
import welredex.message.rules.ExecutionManager;
import welredex.message.server.MLDataSource;
import welredex.message.server.TestServer;
import welredex.qanywhere.serverstore.QAManager;
import welredex.qanywhere.serverstore.QAManagerFactory;
import welredex.qanywhere.serverstore.QAMessage;
import welredex.qanywhere.serverstore.QATextMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/**
 * The connector jobs on a server started as the host starts it: connectors from the
 * connectorPropertiesFiles setting and from clients carrying connector properties, messages put
 * by an application through the server store API.
 */
public class ConnectorTest {

    static final String GROUP = "welredex.message.connector.group.GroupConnector";
    static final String SCRIPTED = ScriptedConnection.class.getName();

    /**
     * srv and app are set by prepare; other is set only by the two-server test, and each is closed
     * in teardown when present.
     */
    TestServer srv;
    QAManager app;
    ConnectorRepository other;

    @After
    public void stop() throws Exception {
        if (other != null)
            other.closeAll();
        if (app != null)
            app.close();
        if (srv != null)
            srv.stop();
        // ScriptedConnection's lists and listeners are static, so they are reset after each test.
        ScriptedConnection.reset();
    }

    /** Connector settings: address, native class, then name/value pairs; polls every second. */
    static Properties conn(String address, String nativeClass, String... more) {
        Properties p = new Properties();
        // The address "b4" leaves the address property out, giving a settings file with no
        // address.
        if (!address.equals("b4"))
            p.setProperty("welredex.connector.address", address);
        p.setProperty("welredex.connector.nativeConnection", nativeClass);
        p.setProperty("welredex.connector.pollingFrequency", "1");
        // more holds name/value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2)
            p.setProperty(more[i], more[i + 1]);
        return p;
    }

    /** Starts the server with one connector properties file per connector, and opens "app". */
    void start(Properties... conns) throws Exception {
        // Preparing before starting lets a test seed database rows while no connector runs yet.
        prepare(conns);
        srv.start();
    }

    /** The database and the settings, and "app" open; the server is not started. */
    void prepare(Properties... conns) throws Exception {
        StringBuilder files = new StringBuilder();
        for (Properties p : conns) {
            // The temporary file paths are joined with commas, with no comma before the first.
            files.append(files.length() == 0 ? "" : ",").append(TestServer.writeTemp(p));
        }
        Map<String, String> o = new HashMap<String, String>();
        o.put("welredex.qa.server.connectorPropertiesFiles", files.toString());
        srv = TestServer.prepare(o);
        // The client is opened during prepare, so messages can be put before the server starts.
        app = QAManagerFactory.getInstance().createQAManager();
        app.setProperty(QAManagerFactory.ID, "app");
        app.setProperty(QAManagerFactory.CONN_PARMS, srv.connectParams());
        app.open();
    }

    String put(String addr, String text, int priority) throws Exception {
        QATextMessage m = app.createTextMessage();
        m.setText(text);
        m.setPriority(priority);
        // The property "k" lets tests check that properties survive the dead-message copy.
        m.setStringProperty("k", "v");
        app.putMessage(addr, m);
        // The ID is read after putMessage; tests match it with "address/ID" entries in
        // ScriptedConnection.attempts and with delivery rows.
        return m.getMessageID();
    }

    /** A management request to the server connector, as an administrator's client sends it. */
    void request(String actions) throws Exception {
        QATextMessage m = app.createTextMessage();
        m.setText("<actions>" + actions + "</actions>");
        m.setStringProperty("ias_ServerPassword", "qaserver");
        app.putMessage("welredex.server\\admin", m);
    }

    static String prop(String client, String name, String value) {
        return "<prop><client>" + client + "</client><name>" + name + "</name><value>" + value
            + "</value></prop>";
    }

    /** The first column of each row, as strings. */
    List<String> query(String sql, Object... args) throws Exception {
        List<String> r = new ArrayList<String>();
        // The connection is closed in the finally block even when the query or a bind fails.
        Connection c = srv.connect();
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, args[i]);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
                r.add(rs.getString(1));
        } finally {
            c.close();
        }
        return r;
    }

    void exec(String sql) throws Exception {
        Connection c = srv.connect();
        try {
            Statement s = c.createStatement();
            s.execute(sql);
        } finally {
            c.close();
        }
    }

    /** Statuses of the delivery rows of an address (store\queue). */
    List<String> statuses(String address) throws Exception {
        // Delivery rows store an address with a leading "Q", so it is added to the given address.
        return query("select status from ml_qa_delivery where address = ? order by msgid", "Q" + address);
    }

    String state(String connector) throws Exception {
        List<String> v = query("select value from ml_qa_global_props where client = ? and name = ?",
            connector, "welredex.connector.state");
        // Gives null when no state row exists for that connector.
        return v.isEmpty() ? null : v.get(0);
    }

    /** Polls a query until it gives the expected rows, for at most 10 s. */
    void await(String expected, String sql, Object... args) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        String got;
        // Re-queries every 50 ms until the rows' toString, such as "[1]", matches or 10 s pass;
        // the last result is asserted so a failure shows the rows actually found.
        while (!(got = query(sql, args).toString()).equals(expected) && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertEquals(sql, expected, got);
    }

    void awaitStatuses(String expected, String address) throws Exception {
        await(expected, "select status from ml_qa_delivery where address = ? order by msgid", "Q" + address);
    }

    void awaitState(String expected, String connector) throws Exception {
        await(expected, "select value from ml_qa_global_props where client = ? and name = ?",
            connector, "welredex.connector.state");
    }

    // C1 --------------------------------------------------------------------------------------

    @Test
    public void lifecycleIsRecordedAndReachedByRequests() throws Exception {
        // A group connector with the single member alice, opened at startup, records state 1.
        start(conn("grp", GROUP, "welredex.qa.member.alice", "Y"));
        assertEquals("1", state("grp"));

        Connector c = ExecutionManager.mgr.connectors.get("grp");
        // pause and resume are direct calls, so the state row is read right away without waiting;
        // state 3 matches ConnectorState.PAUSED.
        c.pause();
        assertEquals("3", state("grp"));
        assertEquals(ConnectorState.PAUSED, c.getState());
        c.resume();
        assertEquals("1", state("grp"));

        // Management requests are handled asynchronously, so the state is awaited: 2 once closed,
        // 1 once opened again.
        request("<CloseConnector><client>grp</client></CloseConnector>");
        awaitState("[2]", "grp");
        // Closing removes the connector from the repository; the later OpenConnector rebuilds it
        // from its settings file.
        assertFalse(ExecutionManager.mgr.connectors.exists("grp"));
        request("<OpenConnector><client>grp</client></OpenConnector>"); // from its settings file
        awaitState("[1]", "grp");
        put("grp\\q", "g", 4);
        // A message put to grp reaches its member alice's queue, where the row reaches status 1.
        awaitStatuses("[1]", "alice\\q");

        // a client carrying connector properties is added and opened by name
        request("<SetProperty>" + prop("f1", "welredex.connector.address", "f1")
            + prop("f1", "welredex.connector.nativeConnection",
                "welredex.message.connector.forward.ForwardConnector")
            + prop("f1", "welredex.qa.forwardClient", "bob") + "</SetProperty>"
            + "<OpenConnector><client>f1</client></OpenConnector>");
        // f1 did not exist before; the SetProperty actions alone define it, and the OpenConnector
        // in the same request opens it.
        awaitState("[1]", "f1");
        put("f1\\q", "x", 4);
        awaitStatuses("[1]", "bob\\q");
    }

    // C2 --------------------------------------------------------------------------------------

    @Test
    public void failedDeliveryIsRetriedThenDead() throws Exception {
        // One outgoing retry and one runtime-error retry are allowed, and failures are copied to
        // app\dead.
        start(conn("out", SCRIPTED, "welredex.connector.outgoing.deadMessageAddress", "app\\dead",
            "welredex.connector.outgoing.retry.max", "1", "welredex.connector.runtimeError.retry.max", "1"));
        // "retry,error" gives two recorded attempts before the row ends at status 50 and a copy
        // goes to app\dead.
        String id = put("out\\q", "retry,error", 6);
        awaitStatuses("[50]", "out\\q");
        // Attempts are filtered by the "out/" prefix because the lists are shared with any other
        // connector's late attempts.
        List<Long> t = times("out/");
        assertEquals(2, t.size());
        // Allows about 100 ms of timer slack on a one-second back-off.
        assertTrue(t.get(1) - t.get(0) >= 900); // the first back-off is a second
        assertEquals("out/" + id, ScriptedConnection.attempts.get(1));

        assertEquals("[1]", statuses("app\\dead").toString());
        // The dead copy reaches app with its text, its property k and its priority 6 unchanged.
        QAMessage dead = app.getMessageTimeout(10000);
        assertEquals("retry,error", ((QATextMessage) dead).getText());
        assertEquals("v", dead.getStringProperty("k"));
        assertEquals(6, dead.getPriority());

        // past the retry limits; each wake-up cuts a back-off (1 s, then 4 s) short
        String r = put("out\\q", "retry", 4);
        String e = put("out\\q", "runtime", 4);
        Connector c = ExecutionManager.mgr.connectors.get("out");
        long begin = System.currentTimeMillis();
        while (!statuses("out\\q").toString().equals("[50, 50, 50]") && System.currentTimeMillis() < begin + 10000) {
            // Each call wakes the sender, so with wake-ups every 100 ms the back-offs end early.
            c.notifySender();
            Thread.sleep(100);
        }
        assertEquals("[50, 50, 50]", statuses("out\\q").toString());
        // Finishing within 4 s shows the 4 s back-off never ran out in full.
        assertTrue(System.currentTimeMillis() - begin < 4000);
        // Each of the two messages was tried three times before ending at status 50.
        assertEquals(3, java.util.Collections.frequency(ScriptedConnection.attempts, "out/" + r));
        assertEquals(3, java.util.Collections.frequency(ScriptedConnection.attempts, "out/" + e));
    }

    // C3 --------------------------------------------------------------------------------------

    @Test
    public void inboundIsStoredForItsAddress() throws Exception {
        // in1 stores unaddressed messages at app\in with priority 9 and a 60000 lifetime and
        // allows one retry; in2 sends every message to app\over whatever address it carries.
        start(conn("in1", SCRIPTED, "welredex.connector.incoming.defaultAddress", "app\\in",
                "welredex.connector.incoming.priority", "9", "welredex.connector.incoming.ttl", "60000",
                "welredex.connector.incoming.retry.max", "1"),
            conn("in2", SCRIPTED, "welredex.connector.incoming.address", "app\\over"));
        MAMessageFactory f = new MAMessageFactory();
        // ScriptedConnection keeps each connector's receive listener under its name, so the test
        // can feed it messages as received.
        ReceiveListener in1 = ScriptedConnection.listeners.get("in1");

        in1.onReceive(f.createTextMessage("a"));
        welredex.message.qa.QAMessage addressed = f.createTextMessage("b");
        addressed.setAddress(new QAAddress[] { new QAAddress("bob", "x") });
        in1.onReceive(addressed);
        welredex.message.qa.QAMessage overridden = f.createTextMessage("c");
        overridden.setAddress(new QAAddress[] { new QAAddress("bob", "y") });
        ScriptedConnection.listeners.get("in2").onReceive(overridden);

        // The unaddressed message went to app\in with priority 9 and a non-null expiry from the
        // lifetime setting.
        assertEquals("[9]", query("select priority from ml_qa_delivery where address = ?"
            + " and expires is not null", "Qapp\\in").toString());
        // The originator of a stored message is the connector's name.
        assertEquals("[in1]", query("select originator from ml_qa_delivery where address = ?",
            "Qapp\\in").toString());
        assertEquals("[1]", statuses("bob\\x").toString());
        assertEquals("[1]", statuses("app\\over").toString());
        // in2's fixed address wins over the message's own bob\y, so nothing is stored there.
        assertEquals("[]", statuses("bob\\y").toString());

        // the store fails: a retry result until the retry count is spent
        exec("alter table ml_qa_repository rename to ml_qa_repository_x");
        // The first failure reports SERVICE_FAILURE; with the one allowed retry used, the next
        // reports UNABLE_TO_SEND_MESSAGE.
        assertEquals(StatusCodes.SERVICE_FAILURE, onReceiveStatus(in1, f));
        assertEquals(StatusCodes.UNABLE_TO_SEND_MESSAGE, onReceiveStatus(in1, f));
        exec("alter table ml_qa_repository_x rename to ml_qa_repository");
    }

    /**
     * onReceive reports failure by throwing StatusResult, so its code is returned; 0 means it
     * returned normally.
     */
    static int onReceiveStatus(ReceiveListener l, MAMessageFactory f) throws Exception {
        try {
            l.onReceive(f.createTextMessage("d"));
            return 0;
        } catch (StatusResult sr) {
            return sr.getStatusCode();
        }
    }

    // C4 --------------------------------------------------------------------------------------

    @Test
    public void twoServersOnOneDatabaseDeliverOnce() throws Exception {
        // livenessInterval is given in milliseconds, here 500.
        Properties shared = conn("shared", SCRIPTED, "welredex.connector.livenessInterval", "500");
        start(shared);
        Properties p = new Properties();
        // The second repository gets the same settings without the connector files, so it opens
        // only the connector added below.
        p.putAll(srv.settings);
        p.remove("welredex.qa.server.connectorPropertiesFiles");
        other = new ConnectorRepositoryImpl(new SimpleEnvironment(Logger.getLogger("second", "info"),
            new MLDataSource(srv.ctx, 20, null, 5), p));
        other.setInPrimaryServer(true);
        other.add("shared", shared).open();
        // Each of the two servers records its own receiverId row for the shared connector.
        assertEquals(2, query("select name from ml_qa_global_props where client = 'shared'"
            + " and name like 'welredex.connector.receiverId.%'").size());

        // Twenty messages to distinct queues: exactly twenty attempts with no duplicates show each
        // was delivered once.
        for (int i = 0; i < 20; i++)
            put("shared\\q" + i, "ok", 4);
        await("[20]", "select count(*) from ml_qa_delivery where clientaddress = 'shared' and status = 60");
        assertEquals(20, ScriptedConnection.attempts.size());
        assertEquals(20, new HashSet<String>(ScriptedConnection.attempts).size());
    }

    // C5 --------------------------------------------------------------------------------------

    @Test
    public void connectorEventsReachStatusWatches() throws Exception {
        // No connectors are configured; the watched connector is defined and opened in the one
        // request below.
        start();
        // the connector's name differs from its address; the watch names the connector
        request("<SetProperty>" + prop("watched", "welredex.connector.address", "w1")
            + prop("watched", "welredex.connector.pollingFrequency", "1")
            + prop("watched", "welredex.connector.nativeConnection", SCRIPTED) + "</SetProperty>"
            + "<ClientStatusRequest><requestId>w</requestId><replyAddr>app\\reports</replyAddr>"
            + "<client>watched</client><onEvent>open</onEvent><onEvent>close</onEvent>"
            + "<onEvent>error</onEvent></ClientStatusRequest>"
            + "<OpenConnector><client>watched</client></OpenConnector>");
        awaitState("[1]", "watched");
        // "runtime,ok" fails its first attempt with a runtime error, which the connector logs,
        // then succeeds.
        put("w1\\q", "runtime,ok", 4); // the error logged by the connector is an event
        awaitStatuses("[60]", "w1\\q");
        request("<CloseConnector><client>watched</client></CloseConnector>");
        // Three reports reach app\reports, one for each of the open, error and close events the
        // watch asked for.
        awaitStatuses("[1, 1, 1]", "app\\reports");
        String all = "";
        for (int i = 0; i < 3; i++)
            all += ((QATextMessage) app.getMessageTimeout(5000)).getText();
        assertTrue(all, all.contains("watched") && all.contains("scripted"));
        assertTrue(all, all.contains("<statusCode>1<") && all.contains("<statusCode>2<"));
    }

    // C9, C10 ---------------------------------------------------------------------------------

    @Test
    public void groupSendsToEachMemberBehindItsFilter() throws Exception {
        // carol is marked "N" and gets nothing; bob\inbox takes only messages whose ias_Priority
        // exceeds 5; alice gets both.
        start(conn("grp", GROUP, "welredex.qa.member.alice", "Y", "welredex.qa.member.carol", "N",
            "welredex.qa.member.bob\\inbox", "Y,ias_Priority > 5"));
        put("grp\\q", "high", 7);
        put("grp\\q", "low", 2);
        awaitStatuses("[60, 60]", "grp\\q");
        assertEquals("[1, 1]", statuses("alice\\q").toString());
        assertEquals("[1]", statuses("bob\\inbox").toString());
        assertEquals("[]", query("select msgid from ml_qa_delivery where clientaddress = 'carol'").toString());
    }

    @Test
    public void forwardSendsEverythingToAnotherClient() throws Exception {
        start(conn("fwd", "welredex.message.connector.forward.ForwardConnector",
            "welredex.qa.forwardClient", "server2", "welredex.qa.forwardAddress", "in"));
        // The message put to fwd\orders lands at server2\in, while the source row ends at status
        // 60.
        put("fwd\\orders", "o", 4);
        awaitStatuses("[1]", "server2\\in");
        assertEquals("[60]", statuses("fwd\\orders").toString());
    }

    // gateway paths ---------------------------------------------------------------------------

    /** The times of the attempts of one connector; another test's late attempt is left out. */
    static List<Long> times(String prefix) {
        List<Long> t = new ArrayList<Long>();
        // Connector threads append to the attempts list, so it is locked while read; times is
        // indexed in step with attempts.
        synchronized (ScriptedConnection.attempts) {
            for (int i = 0; i < ScriptedConnection.attempts.size(); i++)
                if (ScriptedConnection.attempts.get(i).startsWith(prefix))
                    t.add(ScriptedConnection.times.get(i));
        }
        return t;
    }

    @Test
    public void messagesOfDeadPeersAreTakenOver() throws Exception {
        // The server is prepared but not started, so the rows below are seeded before any
        // connector runs.
        prepare(conn("lv", SCRIPTED));
        String ghost = put("lv\\q", "ok", 4);
        String peer = put("lv\\q", "ok", 4);
        // Both messages are marked status 10 and assigned to the receivers "ghost" and "peer".
        exec("update ml_qa_delivery set status = 10, receiverid = 'ghost' where msgid = '" + ghost + "'");
        exec("update ml_qa_delivery set status = 10, receiverid = 'peer' where msgid = '" + peer + "'");
        // The values are times in milliseconds: ghost's 1 is long past, while peer's is an hour
        // ahead.
        exec("insert into ml_qa_global_props (client, name, value) values"
            + " ('lv', 'welredex.connector.receiverId.ghost', '1'),"
            + " ('lv', 'welredex.connector.receiverId.peer', '" + (System.currentTimeMillis() + 3600000) + "')");
        srv.start();
        // Only ghost's message is taken over and sent, ghost's receiverId row is deleted, and
        // peer's message stays at status 10.
        await("[60]", "select status from ml_qa_delivery where msgid = ?", ghost);
        assertEquals("[10]", query("select status from ml_qa_delivery where msgid = ?", peer).toString());
        assertEquals("[lv/" + ghost + "]", ScriptedConnection.attempts.toString());
        assertEquals("[]", query("select value from ml_qa_global_props where name like '%.ghost'").toString());
    }

    @Test
    public void propertyErrorsLeaveTheConnectorClosed() throws Exception {
        // Each of b1 to b3 has one bad setting: an unknown startupType, a dead-message address
        // that names only a client, or a native class that does not exist; b4 has no address.
        start(conn("b1", GROUP, "welredex.connector.startupType", "x"),
            conn("b2", SCRIPTED, "welredex.connector.outgoing.deadMessageAddress", "app"),
            conn("b3", "no.such.Connection"), conn("b4", GROUP));
        // a file without an address is skipped: the server, b1, b2 and b3 are listed
        assertEquals(4, ExecutionManager.mgr.connectors.getAll().length);
        // b1, b2 and b3 each record state 2 with a stateReason row.
        assertEquals("[2, 2, 2]", query("select value from ml_qa_global_props where name = ?"
            + " and client like 'b_' order by client", "welredex.connector.state").toString());
        assertEquals(3, query("select value from ml_qa_global_props where name = ? and client like 'b_'",
            "welredex.connector.stateReason").size());
        // Opening a connector closed by a property error leaves it at state 2.
        ExecutionManager.mgr.connectors.get("b1").open(); // disabled
        assertEquals("2", state("b1"));
    }
}
