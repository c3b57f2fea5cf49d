/*
 * Checks server management requests end to end, as an application sends them. send wraps actions
 * in an actions element, adds the password property and the admin\q reply-to address, and stores
 * the message through the application's MessageEnvironment for welredex.server\system. The server
 * connector, polling every second, handles the message and stores its replies. replies and query
 * read those rows straight from ml_qa_messages and other tables over a new JDBC connection.
 * replies polls until enough matches exist or ten seconds pass, so the tests don't depend on poll
 * timing. Each test prepares its own database, stores the password, starts the server, and stops
 * it in stop.
 */
package welredex.message.server;

import static org.junit.Assert.*;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.common.sql.MADataSource;
import welredex.message.connector.ConnectorRepository;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QAAddress;
import welredex.message.repository.MessageEnvironment;
import welredex.message.rules.ExecutionManager;
import welredex.message.rules.UserRuleGroupId;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Management actions and reports (J9, J10) and the application helpers (J12): each request is a
 * message stored for welredex.server\system as an application sends it; the server connector
 * polls it every second and stores its replies for admin\q.
 */
public class ServerRequestsTest {

    /**
     * A SetProperty action that defines client grp, with the group connector class as its native
     * connection and grp as its address. Tests put it in front of OpenConnector so the connector
     * has a configuration to open with.
     */
    private static final String GROUP = "<SetProperty><prop><client>grp</client>"
        + "<name>welredex.connector.nativeConnection</name>"
        + "<value>welredex.message.connector.group.GroupConnector</value></prop>"
        + "<prop><client>grp</client><name>welredex.connector.address</name><value>grp</value></prop>"
        + "</SetProperty>";

    /**
     * ts is this test's server. app is an application-side environment on its own data source over
     * the same database; it sends requests and creates clients.
     */
    private TestServer ts;
    private MessageEnvironment app;

    /**
     * The server password is kept where applications read it, the stored properties of the
     * server client, with the value of the settings file.
     */
    @Before
    public void start() throws Exception {
        Map<String, String> o = new HashMap<String, String>();
        // A polling frequency of 1 makes the server connector look for requests every second,
        // which keeps the waits in replies short.
        o.put("welredex.connector.pollingFrequency", "1");
        ts = TestServer.prepare(o);
        // The application gets a clone of the server settings, so changes on its side do not alter
        // ts.settings. It connects as dba with a data source of its own.
        app = new MessageEnvironment(new SimpleEnvironment(new Logger("app", 1),
            MADataSource.createDataSource(ts.url, "dba", "sql", MADataSource.CLOSE_ON_RETURN, 5, null, 2),
            (Properties) ts.settings.clone()));
        // Stored before ts.start(), so the password is in place before the server connector begins
        // handling requests.
        app.getPropertyRepository().set("welredex.server", "welredex.qa.server.password.e",
            ts.settings.getProperty("welredex.qa.server.password.e"));
        ts.start();
    }

    @After
    public void stop() throws Exception {
        ts.stop();
    }

    /** Sends the actions as sendServerXMLMessage does, with admin\q as reply-to address. */
    private void send(String actions) throws Exception {
        TextMessageMA m = new TextMessageMA();
        m.setText("<actions>" + actions + "</actions>");
        // "qaserver" is the value TestServer writes as welredex.qa.server.password.e, so requests
        // from send pass the password check.
        m.setStringProperty("ias_ServerPassword", "qaserver");
        m.setReplyToAddress(new QAAddress("admin", "q"));
        app.sendMessage(m, new QAAddress("welredex.server", "system"), "welredex.server", 0);
    }

    /** Waits for at least n messages for admin\q containing the text, in the order stored. */
    private List<String> replies(String text, int n) throws Exception {
        // Ten seconds leaves room for several one-second polling rounds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            List<String> found = new ArrayList<String>();
            // The address column holds admin\q with a Q prefix; the doubled backslash in the Java
            // string becomes a single backslash in the SQL literal. Ordering by statustime and
            // then seqno returns replies in the order they were stored.
            for (String s : query("select content from ml_qa_messages where address = 'Qadmin\\q'"
                    + " order by statustime, seqno", null)) {
                if (s.contains(text))
                    found.add(s);
            }
            // Returns once n matches exist, or at the deadline with however many were found. With
            // n = 0 it returns at once, which tests use to check that a reply is absent.
            if (found.size() >= n || System.currentTimeMillis() > end)
                return found;
            Thread.sleep(50);
        }
    }

    private String reply(String text) throws Exception {
        List<String> r = replies(text, 1);
        // Exactly one reply may match; the text is used as the failure message.
        assertEquals(text, 1, r.size());
        return r.get(0);
    }

    private List<String> query(String sql, String arg) throws Exception {
        Connection c = ts.connect();
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            if (arg != null)
                ps.setString(1, arg);
            ResultSet rs = ps.executeQuery();
            List<String> l = new ArrayList<String>();
            while (rs.next())
                l.add(rs.getObject(1) instanceof byte[] ? new String(rs.getBytes(1), "UTF-8") : rs.getString(1));
            return l;
        } finally {
            c.close();
        }
    }

    private String status(String address) throws Exception {
        // The result is the list's string form, for example "[40]" for a single delivery row with
        // status 40, or "[]" when there is none.
        return query("select status from ml_qa_delivery where address = ?", "Q" + address).toString();
    }

    private ConnectorRepository connectors() {
        return ExecutionManager.mgr.connectors;
    }

    @Test
    public void setRemoveAndGetProperties() throws Exception {
        // Sets n and m for c1 and x for c2. A c1 entry for n with no value then removes n, and a
        // c2 entry with an empty name leaves c2 with no properties, as the assertions below check.
        send("<ActionsResponseId>a1</ActionsResponseId><SetProperty>"
            + "<prop><client>c1</client><name>n</name><value>v</value></prop>"
            + "<prop><client>c1</client><name>m</name><value>w</value></prop>"
            + "<prop><client>c2</client><name>x</name><value>y</value></prop>"
            + "<prop><client>c1</client><name>n</name></prop>"
            + "<prop><client>c2</client><name/></prop></SetProperty>"
            + "<GetProperties><client>c1</client></GetProperties>");
        String props = reply("<GetPropertiesResponse>");
        // Whitespace is stripped so the match does not depend on how the reply is formatted.
        assertTrue(props, props.replaceAll("\\s", "").contains("<client>c1</client><prop><name>m</name><value>w</value></prop>"));
        assertFalse(props, props.contains("<name>n</name>"));
        assertEquals("[]", query("select name from ml_qa_global_props where client = ?", "c2").toString());
        String resp = reply("<ActionsResponseId>a1</ActionsResponseId>");
        // An empty error element in the actions response means the request raised no error.
        assertTrue(resp, resp.contains("<error/>"));
    }

    @Test
    public void openPauseResumeCloseAndListConnectors() throws Exception {
        send("<ActionsResponseId>a1</ActionsResponseId>" + GROUP
            + "<OpenConnector><client>grp</client></OpenConnector>"
            + "<PauseConnector><client>grp</client></PauseConnector><GetClientList/>");
        reply("<ActionsResponseId>a1</ActionsResponseId>");
        // Connector states are compared as numbers: after PauseConnector the state is 3, and after
        // ResumeConnector it is 1.
        assertEquals(3, connectors().get("grp").getState());
        String list = reply("<GetClientListResponse>");
        assertTrue(list, list.contains("<client>welredex.server</client>") && list.contains("<client>grp</client>"));

        send("<ActionsResponseId>a2</ActionsResponseId><ResumeConnector><client>grp</client></ResumeConnector>");
        reply("<ActionsResponseId>a2</ActionsResponseId>");
        assertEquals(1, connectors().get("grp").getState());

        send("<ActionsResponseId>a3</ActionsResponseId><CloseConnector><client>grp</client></CloseConnector>");
        reply("<ActionsResponseId>a3</ActionsResponseId>");
        // CloseConnector removes the connector from the repository entirely instead of leaving it
        // there in a closed state.
        assertFalse(connectors().exists("grp"));
    }

    @Test
    public void restartRules() throws Exception {
        // The current rule group object for u1 is kept so that, after RestartRules, the check can
        // show it was replaced by another instance.
        UserRuleGroupId id = ExecutionManager.mgr.getRuleGroupId("u1");
        Object group = ExecutionManager.mgr.ruleExecutionGroups.get(id);
        send("<ActionsResponseId>a1</ActionsResponseId><RestartRules><client>u1</client></RestartRules>");
        reply("<ActionsResponseId>a1</ActionsResponseId>");
        assertNotSame(group, ExecutionManager.mgr.ruleExecutionGroups.get(id));
    }

    @Test
    public void missingOrWrongPasswordIsRejected() throws Exception {
        // Sends one request without the password property and one with a wrong value, both with
        // response id a1.
        for (String pwd : new String[] {null, "wrong"}) {
            TextMessageMA m = new TextMessageMA();
            m.setText("<actions><ActionsResponseId>a1</ActionsResponseId></actions>");
            if (pwd != null)
                m.setStringProperty("ias_ServerPassword", pwd);
            m.setReplyToAddress(new QAAddress("admin", "q"));
            app.sendMessage(m, new QAAddress("welredex.server", "system"), "welredex.server", 0);
        }
        // A valid request follows. Waiting for its reply gives the server time to handle the two
        // earlier messages before the check that no a1 reply exists.
        send("<ActionsResponseId>a2</ActionsResponseId><GetClientList/>");
        reply("<ActionsResponseId>a2</ActionsResponseId>");
        assertEquals(0, replies("<ActionsResponseId>a1</ActionsResponseId>", 0).size());
    }

    /** A one-time request without requestId gets a generated one; events report the connector. */
    @Test
    public void clientStatusOnceAndOnConnectorEvents() throws Exception {
        // sendServerXMLMessage addresses the message to the server itself, and the replyAddr
        // inside the request says where the report goes.
        app.sendServerXMLMessage("<actions><ClientStatusRequest><replyAddr>admin\\q</replyAddr>"
            + "<client>welredex.server</client><client>nobody</client></ClientStatusRequest></actions>");
        String once = reply("<ClientStatusReport>").replaceAll("\\s", "");
        // The request has no requestId, so the report carries a generated one that starts with
        // REQID:.
        assertTrue(once, once.contains("<requestId>REQID:"));
        assertTrue(once, once.contains("<client>welredex.server</client><statusCode>1</statusCode>"));
        // Status code 1 is reported for the running server client and 2 for the unknown client
        // nobody.
        assertTrue(once, once.contains("<client>nobody</client><statusCode>2</statusCode>"));

        // The request asks for a report for grp on open and on close, and the same message then
        // opens and closes grp. So two reports are expected, in stored order: code 1 and then code
        // 2.
        send(GROUP + "<ClientStatusRequest><requestId>r1</requestId><client>grp</client>"
            + "<onEvent>open</onEvent><onEvent>close</onEvent></ClientStatusRequest>"
            + "<OpenConnector><client>grp</client></OpenConnector><CloseConnector><client>grp</client></CloseConnector>");
        List<String> r = replies("<requestId>r1</requestId>", 2);
        assertEquals(2, r.size());
        assertTrue(r.get(0), r.get(0).contains("<statusCode>1</statusCode>"));
        assertTrue(r.get(1), r.get(1).contains("<statusCode>2</statusCode>"));
    }

    /** Kept in ml_qa_global_props, reloaded on restart, removed by an empty schedule. */
    @Test
    public void persistentScheduledStatusReport() throws Exception {
        String request = "<ClientStatusRequest><requestId>r1</requestId><client>welredex.server</client>";
        // Three seconds ahead, rounded down to a whole second because the start time below is
        // formatted without milliseconds. For example, 10500 ms gives 13000.
        long soon = (System.currentTimeMillis() + 3000) / 1000 * 1000;
        String started = "<ClientStatusRequest><requestId>r0</requestId><client>welredex.server</client>";
        // r1 runs every second from now on and is persistent. r0 is not persistent and only begins
        // at the given start time.
        send(request + "<schedule><everySecond>1</everySecond></schedule><persistent/></ClientStatusRequest>"
            + started + "<schedule><startTime>" + new SimpleDateFormat("HH:mm:ss").format(new Date(soon)) + "</startTime><everySecond>1</everySecond></schedule></ClientStatusRequest>");
        assertTrue(replies("<requestId>r1</requestId>", 2).size() >= 2);
        String first = replies("<requestId>r0</requestId>", 1).get(0);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The regex pulls out the UTCDatetime of the first r0 report, which must be later than
        // soon; this shows that startTime delayed it.
        assertTrue(first, utc.parse(first.replaceAll("(?s).*<UTCDatetime>(.*)</UTCDatetime>.*", "$1")).getTime() > soon);
        String sql = "select value from ml_qa_global_props where client = ? and name like 'welredex.connector.statusRequest.%'";
        // The persistent request is kept as four property rows under client ReportID:r1.
        assertEquals(4, query(sql, "ReportID:r1").size());

        // not persistent: the running schedule stops, the stored request stays
        send("<ActionsResponseId>a1</ActionsResponseId>" + request + "<schedule/></ClientStatusRequest>"
            + started + "<schedule/></ClientStatusRequest>");
        // Stopping the schedules with non-persistent empty schedules leaves the stored r1 request
        // in place.
        reply("<ActionsResponseId>a1</ActionsResponseId>");
        // Only the host context is shut down; the database is kept, so the stored request
        // survives. ts.start() then builds a new Launcher on the same context.
        ts.ctx.shutdown();
        // Replies counted before the restart. Two more r1 replies after it show the stored
        // schedule was reloaded and runs again.
        int before = replies("<requestId>r1</requestId>", 0).size();
        ts.start();
        assertTrue(replies("<requestId>r1</requestId>", before + 2).size() >= before + 2);

        // An empty schedule marked persistent deletes the stored request, so no r1 rows remain.
        send("<ActionsResponseId>a2</ActionsResponseId>" + request + "<schedule/><persistent/></ClientStatusRequest>");
        reply("<ActionsResponseId>a2</ActionsResponseId>");
        assertEquals("[]", query(sql, "ReportID:r1").toString());
    }

    @Test
    public void messageDetailsByConditionAndCustomRule() throws Exception {
        // Two messages that differ in both address and originator, so each condition below can
        // pick out one of them.
        app.sendXMLMessage("<a/>", new QAAddress("u1", "q"), "s1");
        app.sendXMLMessage("<b/>", new QAAddress("u2", "q"), "s2");
        // m1 selects by address and status 1 and asks for address and originator. m2 selects by a
        // custom rule on ias_Originator and asks only for status.
        send("<MessageDetailsRequest><requestId>m1</requestId><condition><address>u1\\q</address>"
            + "<status>1</status></condition><getAddress/><getOriginator/></MessageDetailsRequest>"
            + "<MessageDetailsRequest><requestId>m2</requestId><condition>"
            + "<customRule>ias_Originator = 's2'</customRule></condition><getStatus/></MessageDetailsRequest>");
        String m1 = reply("<requestId>m1</requestId>").replaceAll("\\s", "");
        assertTrue(m1, m1.contains("<messageCount>1</messageCount><message><address>u1\\q</address><originator>s1</originator></message>"));
        String m2 = reply("<requestId>m2</requestId>").replaceAll("\\s", "");
        assertTrue(m2, m2.contains("<messageCount>1</messageCount><message><status>"));
    }

    @Test
    public void cancelMessageRequestWithReport() throws Exception {
        app.sendXMLMessage("<a/>", new QAAddress("u1", "q"), "s1");
        app.sendXMLMessage("<b/>", new QAAddress("u2", "q"), "s1");
        // The report element asks for a CancelMessageReport listing the cancelled messages; the
        // condition selects only the u2 message.
        send("<CancelMessageRequest><requestId>k1</requestId><report/><condition>"
            + "<address>u2\\q</address></condition><getAddress/></CancelMessageRequest>");
        String k1 = reply("<CancelMessageReport>").replaceAll("\\s", "");
        assertTrue(k1, k1.contains("<messageCount>1</messageCount><message><address>u2\\q</address>"));
        // The cancelled delivery ends with status 40, while the u1 delivery keeps status 1.
        assertEquals("[40]", status("u2\\q"));
        assertEquals("[1]", status("u1\\q"));
    }

    /** Bad XML and undeclared elements end the parse; a bad condition is reported; a bad schedule is not run. */
    @Test
    public void rejectedRequests() throws Exception {
        // Each request has a different problem: an unterminated element, an undeclared element,
        // the condition kind xml, and a non-numeric everySecond.
        send("<ActionsResponseId>a1</ActionsResponseId><SetProperty>");
        send("<ActionsResponseId>a2</ActionsResponseId><Bogus/>");
        send("<ActionsResponseId>a3</ActionsResponseId><MessageDetailsRequest><replyAddr>admin\\q</replyAddr>"
            + "<condition><kind>xml</kind></condition></MessageDetailsRequest>");
        send("<ActionsResponseId>a4</ActionsResponseId><ClientStatusRequest><requestId>r1</requestId>"
            + "<client>welredex.server</client><schedule><everySecond>x</everySecond></schedule></ClientStatusRequest>");
        assertTrue(reply("<ActionsResponseId>a1</ActionsResponseId>").contains("\"SetProperty\" must be terminated"));
        assertTrue(reply("<ActionsResponseId>a2</ActionsResponseId>").contains("\"Bogus\" must be declared"));
        assertTrue(reply("<ActionsResponseId>a3</ActionsResponseId>").contains("Invalid condition element specified: xml"));
        assertTrue(reply("<ActionsResponseId>a4</ActionsResponseId>").contains("<error/>"));
        // Waits 1.5 seconds, more than the one-second interval, and then expects no
        // ClientStatusReport, showing that the rejected schedule never ran.
        Thread.sleep(1500);
        assertEquals(0, replies("<ClientStatusReport>", 0).size());
    }

    /** J12: clients made and removed through the API; a system command reaches the server. */
    @Test
    public void applicationHelpers() throws Exception {
        app.createClient("u9", "secret");
        assertTrue(Arrays.asList(app.getClients()).contains("u9"));
        // The created client is checked both through the API and directly in the ml_user table.
        assertEquals("[u9]", query("select name from ml_user where name = ?", "u9").toString());
        app.deleteClient("u9");
        assertFalse(Arrays.asList(app.getClients()).contains("u9"));
        assertEquals("[]", query("select name from ml_user where name = ?", "u9").toString());

        app.sendXMLMessage("<a/>", new QAAddress("u1", "q"), "s1");
        // The CancelMessages system command is handled asynchronously by the server connector, so
        // the loop polls for up to 10 seconds until the u1 delivery reaches status 40.
        app.sendServerSystemMessage("CancelMessages", "u1");
        long end = System.currentTimeMillis() + 10000;
        while (!status("u1\\q").equals("[40]") && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertEquals("[40]", status("u1\\q"));
    }
}
