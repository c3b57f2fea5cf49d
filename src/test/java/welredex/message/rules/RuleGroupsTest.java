/*
 * Starts a test server with rules evaluated every 100 ms and checks each rule group by polling the
 * database until the rows it should change match. The helpers write rule files to temp files,
 * insert body and delivery rows together and run a client's message filtering directly. The server
 * field is shared by them; tearDown stops whatever server a test left, and the delete test stops
 * and clears its own after each of its runs.
 */
package welredex.message.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import welredex.message.server.TestServer;
import welredex.message.sync.SynchronizationTask;
import welredex.ml.notifier.Manager;
import welredex.ml.script.DBConnectionContext;

/**
 * The rule groups of the started server on short periods: notification (J5), new users (J6),
 * archive (J7) and delete (J8), each shown by the rows it changes.
 */
public class RuleGroupsTest {

    /**
     * Milliseconds in a day, used to date rows a day or two back or ahead.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private TestServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null)
            server.stop();
    }

    private static File write(String text) throws Exception {
        // Removed when the JVM exits; only its path is passed on, as a property value.
        File f = File.createTempFile("rules", ".ini");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /**
     * Takes alternating keys and values, so the count must be even; a key given here replaces the
     * 100 ms period default.
     */
    private static Map<String, String> fast(String... keyValues) {
        Map<String, String> o = new HashMap<String, String>();
        o.put("welredex.qa.server.autoRulesEvaluationPeriod", "100");
        for (int i = 0; i < keyValues.length; i += 2)
            o.put(keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** Starts with the settings file written without the cleanup-rules file. */
    private void startWithoutCleanupFile(Map<String, String> overrides) throws Exception {
        server = TestServer.prepare(overrides);
        // The prepared settings are stored back to the file the server reads before it starts, so
        // it starts without the cleanup-rules file entry.
        server.settings.remove("welredex.qa.server.messageCleanupRulesFile");
        FileOutputStream out = new FileOutputStream(System.getProperty("welredex.qa.server.propertiesFile"));
        server.settings.store(out, null);
        out.close();
        server.start();
    }

    private void deliver(String table, String msgid, String client, int priority, int status, int syncstatus,
            Timestamp statustime, Timestamp expires) throws Exception {
        // An archive delivery table gets its body in the archive body table, so each delivery row
        // has a matching body row.
        String body = table.endsWith("_archive") ? "ml_qa_repository_archive" : "ml_qa_repository";
        server.update("insert into " + body + " (msgid, content) values (?, X'00')", msgid);
        // The client name fills address, client address and client; a null status time becomes the
        // current time.
        server.update("insert into " + table + " (msgid, address, clientaddress, client, originator, priority, status,"
                + " syncstatus, statustime, expires) values (?, ?, ?, ?, 'app', ?, ?, ?, ?, ?)",
                msgid, "Q" + client + "\\q", client, client, priority, status, syncstatus,
                statustime == null ? new Timestamp(System.currentTimeMillis()) : statustime, expires);
    }

    /**
     * Polls every 20 ms for up to 5 seconds until the query result equals expected; past the
     * deadline assertEquals fails with the SQL as message.
     */
    private void waitFor(String expected, String sql) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        String got;
        while (!(got = server.query(sql)).equals(expected)) {
            if (System.currentTimeMillis() > end)
                assertEquals(sql, expected, got);
            Thread.sleep(20);
        }
    }

    private void filter(String client) throws Exception {
        // Filters on a connection of its own and commits, so the server's later queries see the
        // sync statuses it set.
        Connection c = server.connect();
        try {
            new SynchronizationTask(new DBConnectionContext(client, c))
                .filterMessages(new Timestamp(System.currentTimeMillis()), client);
            c.commit();
        } finally {
            c.close();
        }
    }

    @Test
    public void notifiesClientsWithWaitingMessagesAndAccumulatesScheduledRules() throws Exception {
        server = TestServer.start(fast("welredex.qa.server.transmissionRulesFile",
                write("[c1]\nEVERY 1 SECONDS = ias_Priority > 5\n").getPath()));
        deliver("ml_qa_delivery", "hi", "c1", 9, 1, 0, null, null);
        deliver("ml_qa_delivery", "lo", "c1", 1, 1, 0, null, null);
        // c1 has no automatic rules: what its sync selects is what the schedule accumulated
        waitFor("c1", "select name from ml_qa_notifications");
        // The rule selects hi (priority 9 > 5), which gets sync status 3; lo (priority 1) keeps 0.
        filter("c1");
        assertEquals("hi,3;lo,0", server.query("select msgid, syncstatus from ml_qa_delivery order by msgid"));

        // a client under the default rules is notified by the default group's timer
        filter("c2");
        // The count is taken before the new delivery, so a larger count afterwards shows the
        // notifier polled again.
        int polls = Manager.getPollCount("QAnyLWNotifier_client");
        deliver("ml_qa_delivery", "m2", "c2", 4, 1, 0, null, null);
        waitFor("c1;c2", "select name from ml_qa_notifications order by name");
        assertTrue(Manager.getPollCount("QAnyLWNotifier_client") > polls);
    }

    @Test
    public void newListeningUsersGetTheDefaultRules() throws Exception {
        server = TestServer.start(fast());
        // c3 listens ('y') and c4 does not ('n'); only c3 gets a rule group and a notification.
        server.update("insert into ml_listening (name, listening, source) values ('c3', 'y', 'tracking')");
        server.update("insert into ml_listening (name, listening, source) values ('c4', 'n', 'tracking')");
        deliver("ml_qa_delivery", "m3", "c3", 4, 1, 0, null, null);
        deliver("ml_qa_delivery", "m4", "c4", 4, 1, 0, null, null);
        waitFor("c3", "select name from ml_qa_notifications");
        assertTrue(ExecutionManager.mgr.ruleExecutionGroups.containsKey(new UserRuleGroupId("c3")));
        assertTrue(!ExecutionManager.mgr.ruleExecutionGroups.containsKey(new UserRuleGroupId("c4")));
    }

    @Test
    public void archiveExpiresAndMovesFinishedMessages() throws Exception {
        server = TestServer.start(fast());
        long now = System.currentTimeMillis();
        // Status 60, sync status 1 and a history row make 'done' finished, so it moves with its
        // body and history to the archive tables.
        deliver("ml_qa_delivery", "done", "c1", 4, 60, 1, null, null);
        // Expired a day ago, unlike the next row, which expires a day ahead.
        deliver("ml_qa_delivery", "old", "c1", 4, 1, 0, null, new Timestamp(now - DAY));
        deliver("ml_qa_delivery", "live", "c1", 4, 1, 0, null, new Timestamp(now + DAY));
        server.update("insert into ml_qa_status_history (msgid, address, status) values ('done', 'Qc1\\q', 60)");
        waitFor("done,60", "select msgid, status from ml_qa_delivery_archive");
        assertEquals("done", server.query("select msgid from ml_qa_repository_archive"));
        assertEquals("done", server.query("select msgid from ml_qa_status_history_archive"));
        // the expired message became expired (30), was given to its originator, and is archived
        // once transmitted; the live one stays
        waitFor("live,1;old,30", "select msgid, status from ml_qa_delivery order by msgid");
        assertEquals("app", server.query("select client from ml_qa_delivery where msgid = 'old'"));
    }

    @Test
    public void deleteRulesBuiltInServerPropertyAndCleanupFile() throws Exception {
        // Two days back, past the built-in one-day age.
        Timestamp old = new Timestamp(System.currentTimeMillis() - 2 * DAY);
        // Each run is a settings key, its value and the msgids expected to remain. Built-in: p1old
        // and p9old are over a day old and go, leaving p1new; the property deletes priority 9,
        // leaving both priority-1 rows; the file deletes priority 1, leaving p9old.
        String[][] runs = {
            // built-in: finished, transmitted and over a day old
            {null, null, "p1new"},
            // server property
            {"welredex.qa.server.deleteRules", "auto = ias_Priority = 9", "p1new,p1old"},
            // the cleanup-rules file (named by another property than the one the rules are read from)
            {"welredex.qa.server.messageCleanupRulesFile", "auto = ias_Priority = 1", "p9old"},
        };
        for (String[] run : runs) {
            // Notifications are off so only the delete rules act on the rows.
            Map<String, String> o = fast("welredex.qa.server.disableNotifications", "true");
            // A null key starts with the built-in rules, a key ending in File gets its value
            // written to a temp file, any other key is set directly.
            if (run[0] == null) {
                startWithoutCleanupFile(o);
            } else if (run[0].endsWith("File")) {
                o.put(run[0], write(run[1]).getPath());
                server = TestServer.start(o);
            } else {
                o.put(run[0], run[1]);
                startWithoutCleanupFile(o);
            }
            deliver("ml_qa_delivery_archive", "p1old", "c1", 1, 60, 1, old, null);
            deliver("ml_qa_delivery_archive", "p1new", "c1", 1, 60, 1, null, null);
            deliver("ml_qa_delivery_archive", "p9old", "c1", 9, 60, 1, old, null);
            // The expected list is rewritten with ";" as the separator of the rows the query
            // returns.
            String left = run[2].replace(",", ";");
            waitFor(left, "select msgid from ml_qa_delivery_archive order by msgid");
            waitFor(left, "select msgid from ml_qa_repository_archive order by msgid");
            // Stopped and cleared so the next run can start and tearDown does not stop it twice.
            server.stop();
            server = null;
        }
    }
}
