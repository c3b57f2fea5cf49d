/*
 * Runs SynchronizationTask and StagingTask the way the host calls them during a synchronization.
 * start launches a server, optionally with a temporary transmission rules file, and opens one
 * non-autocommit connection. Each task gets that connection through a DBConnectionContext naming
 * the remote client. Test rows are written with server.update on separate connections, while the
 * tasks' changes become visible only after the test commits sync, or vanish on rollback. Results
 * are read with server.query as rows joined by commas and semicolons.
 */
package welredex.message.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import welredex.message.rules.StagingTask;
import welredex.message.server.Launcher;
import welredex.message.server.TestServer;
import welredex.ml.notifier.Manager;
import welredex.ml.script.DBConnectionContext;
import welredex.ml.script.SynchronizationException;

/**
 * The host's synchronization events (J2 upload, J3 download selection, J4 confirm) on a started
 * server, each through a task built per synchronization as the host builds it, on a connection in
 * the host's transaction, which the test commits or rolls back as the host.
 */
public class SynchronizationTaskTest {

    private TestServer server;
    /**
     * The host-transaction connection that all tasks in a test share; autocommit is off.
     */
    private Connection sync;

    @After
    public void tearDown() throws Exception {
        // Closed before server.stop(), because stopping drops the database.
        if (sync != null)
            sync.close();
        if (server != null)
            server.stop();
    }

    private void start(String rules) throws Exception {
        Map<String, String> o = new HashMap<String, String>();
        // Sets welredex.qa.server.autoRulesEvaluationPeriod to 100 for every test.
        o.put("welredex.qa.server.autoRulesEvaluationPeriod", "100");
        if (rules != null) {
            // The rules text goes into a temporary .ini file that is deleted on exit, and its path
            // is passed as the transmission rules file.
            File f = File.createTempFile("rules", ".ini");
            f.deleteOnExit();
            FileWriter w = new FileWriter(f);
            w.write(rules);
            w.close();
            o.put("welredex.qa.server.transmissionRulesFile", f.getPath());
        }
        server = TestServer.start(o);
        sync = server.connect();
        // With autocommit off, a task's changes stay uncommitted until the test commits or rolls
        // back, as in the host's transaction.
        sync.setAutoCommit(false);
    }

    private DBConnectionContext ctx(String remoteId) {
        return new DBConnectionContext(remoteId, sync);
    }

    /** A delivery for client with the given priority, status and syncstatus. */
    private void deliver(String msgid, String client, int priority, int status, int syncstatus) throws Exception {
        // The repository row has empty props and a one-byte content. The delivery goes to the
        // address Q + client + \q with originator app.
        server.update("insert into ml_qa_repository (msgid, props, content) values (?, X'', X'00')", msgid);
        server.update("insert into ml_qa_delivery (msgid, address, clientaddress, client, originator, priority, status, syncstatus)"
                + " values (?, ?, ?, ?, 'app', ?, ?, ?)",
                msgid, "Q" + client + "\\q", client, client, priority, status, syncstatus);
    }

    /**
     * Polls every 20 ms and fails with the given name once 5 seconds have passed.
     */
    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    private void upload(String msgid, String destination) throws Exception {
        // A staged upload from originator c1 with seqno 1, status pending, priority 4 and a
        // one-byte content.
        server.update("insert into ml_qa_repository_staging (seqno, msgid, destination, originator, status, priority, kind, content, contentsize)"
                + " values (1, ?, ?, 'c1', 'pending', 4, 1, X'41', 1)", msgid, destination);
    }

    @Test
    public void uploadStoresMessagesForAddresseesAndNotifiesThem() throws Exception {
        start(null);
        // Poll count before the upload; a higher count afterwards shows the notifier was
        // triggered.
        int polls = Manager.getPollCount("QAnyNotifier_client");
        upload("m1", "Qc2\\inbox");
        // Destination Q has no client part, so no delivery is stored for m2.
        upload("m2", "Q");                                   // no client: skipped
        StagingTask staging = new StagingTask(ctx("c1"));
        // Upload steps in host order: stage, handle the uploaded messages, clear staging, then
        // commit.
        staging.stageMessagesFromClient(null, null);
        new SynchronizationTask(ctx("c1")).uploadedMessages(null, null);
        staging.clearUploadStaging(null, null);
        sync.commit();

        // the stored message keeps the id the client gave it
        assertEquals("m1,Qc2\\inbox,c2,c2,c1,1,0,41",
                server.query("select d.msgid, address, clientaddress, client, originator, status, syncstatus, rawtohex(content)"
                        + " from ml_qa_delivery d join ml_qa_repository r on r.msgid = d.msgid"));
        assertEquals("", server.query("select msgid from ml_qa_repository_staging"));
        // The notification row is written asynchronously, so the test waits for it.
        waitFor("notification of c2", () -> server.query("select name, confirmed from ml_qa_notifications").equals("c2,N"));
        assertTrue(Manager.getPollCount("QAnyNotifier_client") > polls);
    }

    @Test
    public void repeatedUploadIsStoredOnceAndHostRollbackUndoesIt() throws Exception {
        start(null);
        upload("m1", "Qc2\\inbox");
        new StagingTask(ctx("c1")).stageMessagesFromClient(null, null);
        // The rollback undoes the staging step along with the host transaction.
        sync.rollback();
        assertEquals("", server.query("select msgid from ml_qa_delivery"));
        // The same staged row, which was never cleared, is processed twice with a commit each time
        // and still yields a single delivery.
        for (int i = 0; i < 2; i++) {
            new StagingTask(ctx("c1")).stageMessagesFromClient(null, null);
            sync.commit();
        }
        assertEquals("m1", server.query("select msgid from ml_qa_delivery"));
    }

    @Test
    public void downloadSelectsByClientRulesOrDefaultRules() throws Exception {
        // Default rule is priority < 3, and c1's rule is priority > 5. c1 therefore gets hi1 (9 >
        // 5, syncstatus 3) and leaves lo1. c2 has no section, so the default applies: lo2 (1 < 3)
        // gets 3 and hi2 stays 0.
        start("[welredex.server.defaultClient]\nauto = ias_Priority < 3\n[c1]\nauto = ias_Priority > 5\n");
        deliver("hi1", "c1", 9, 1, 0);
        deliver("lo1", "c1", 1, 1, 0);
        deliver("hi2", "c2", 9, 1, 0);
        deliver("lo2", "c2", 1, 1, 0);
        new SynchronizationTask(ctx("c1")).filterMessages(new Timestamp(0), "c1");
        new SynchronizationTask(ctx("c2")).filterMessages(new Timestamp(0), "c2");
        sync.commit();
        assertEquals("hi1,3;hi2,0;lo1,0;lo2,3", server.query("select msgid, syncstatus from ml_qa_delivery order by msgid"));
    }

    @Test
    public void downloadSizeLimitSpreadsMessagesOverSynchronizations() throws Exception {
        start(null);
        deliver("m1", "c1", 4, 1, 0);
        deliver("m2", "c1", 9, 1, 0);
        deliver("m3", "c1", 1, 1, 0);
        // Sets ias_MaxDownloadSize to 2 for c1, with three messages pending.
        server.update("insert into ml_qa_global_props (client, name, value) values ('c1', 'ias_MaxDownloadSize', '2')");
        SynchronizationTask task = new SynchronizationTask(ctx("c1"));
        task.filterMessages(new Timestamp(0), "c1");
        // Confirming marks the selected messages as sent (syncstatus 1). Two of the three are
        // taken in the first pass and ias_ContinueDownload is set to true.
        task.confirmMessages(null, null, null, new Timestamp(1000), new Timestamp(2000));
        sync.commit();
        assertEquals("m1,1;m2,1;m3,0", server.query("select msgid, syncstatus from ml_qa_delivery order by msgid"));
        assertEquals("true", server.query("select value from ml_qa_global_props where name = 'ias_ContinueDownload'"));
        // The next synchronization selects the remaining m3 and sets ias_ContinueDownload back to
        // false.
        new SynchronizationTask(ctx("c1")).filterMessages(new Timestamp(2000), "c1");
        sync.commit();
        assertEquals("m3,3", server.query("select msgid, syncstatus from ml_qa_delivery where syncstatus <> 1"));
        assertEquals("false", server.query("select value from ml_qa_global_props where name = 'ias_ContinueDownload'"));
    }

    @Test
    public void stagingFlowFillsAndClearsStagingTables() throws Exception {
        start("[c1]\nauto = ias_Priority > 5\n");
        deliver("m1", "c1", 9, 1, 0);
        deliver("m2", "c1", 1, 1, 0);                        // passed over by the rules
        // Status 60 is final, so its status goes back to the client although the rules would not
        // select the message.
        deliver("m3", "c1", 1, 60, 0);                       // a final status: goes back
        StagingTask staging = new StagingTask(ctx("c1"));
        staging.stageStatus(null, null, null);
        staging.stageMessages(null, null, null);
        sync.commit();
        // m1 and m3 go to the status staging table, but only m1 is staged as a message.
        assertEquals("m1,c1;m3,c1", server.query("select msgid, mluser from ml_qa_status_staging order by msgid"));
        assertEquals("m1,c1,pending,Qc1\\q", server.query("select msgid, mluser, status, destination from ml_qa_repository_staging"));
        staging.stagedMessages(null, null, null);
        sync.commit();
        assertEquals("", server.query("select msgid from ml_qa_repository_staging"));
    }

    @Test
    public void confirmMarksSentAndClearsNotification() throws Exception {
        start(null);
        // Both deliveries start at syncstatus 3, and a notification row exists for c1.
        deliver("m1", "c1", 4, 1, 3);
        deliver("m2", "c1", 4, 1, 3);
        server.update("insert into ml_qa_notifications (name, user_id) values ('c1', 7)");
        SynchronizationTask task = new SynchronizationTask(ctx("c1"));
        task.confirmMessages(null, null, null, new Timestamp(1000), new Timestamp(2000));
        sync.commit();
        assertEquals("1;1", server.query("select syncstatus from ml_qa_delivery"));
        assertEquals("", server.query("select name from ml_qa_notifications"));

        Timestamp next = new Timestamp(0);
        // Returns null and moves the given timestamp to about the current time, within one minute.
        assertEquals(null, task.modifyNextDownloadTimestamp(next, null, null));
        assertTrue(Math.abs(next.getTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void nonBlockingConfirmMarksSent() throws Exception {
        start(null);
        deliver("m1", "c1", 4, 1, 3);
        // The non-blocking variant also sets syncstatus from 3 to 1.
        new SynchronizationTask(ctx("c1")).nonBlockingConfirmMessages(null, new Timestamp(System.currentTimeMillis()));
        sync.commit();
        assertEquals("1", server.query("select syncstatus from ml_qa_delivery"));
    }

    @Test
    public void eventsFailWhenServerIsNotRunning() throws Exception {
        start(null);
        SynchronizationTask task = new SynchronizationTask(ctx("c1"));
        // The task is built while the server runs. After shutdown its events throw
        // SynchronizationException, and building a new task throws LauncherException.
        server.ctx.shutdown();
        try {
            task.filterMessages(new Timestamp(0), "c1");
            fail();
        } catch (SynchronizationException expected) {
        }
        try {
            new SynchronizationTask(ctx("c1"));
            fail();
        } catch (Launcher.LauncherException expected) {
        }
    }
}
