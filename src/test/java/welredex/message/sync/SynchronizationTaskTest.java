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
 * server, each through a task built per synchronization as the host builds it.
 */
public class SynchronizationTaskTest {

    private TestServer server;
    private Connection sync;

    @After
    public void tearDown() throws Exception {
        if (sync != null)
            sync.close();
        if (server != null)
            server.stop();
    }

    private void start(String rules) throws Exception {
        Map<String, String> o = new HashMap<String, String>();
        o.put("welredex.qa.server.autoRulesEvaluationPeriod", "100");
        if (rules != null) {
            File f = File.createTempFile("rules", ".ini");
            f.deleteOnExit();
            FileWriter w = new FileWriter(f);
            w.write(rules);
            w.close();
            o.put("welredex.qa.server.transmissionRulesFile", f.getPath());
        }
        server = TestServer.start(o);
        sync = server.connect();
    }

    private DBConnectionContext ctx(String remoteId) {
        return new DBConnectionContext(server.ctx, remoteId, sync);
    }

    /** A delivery for client with the given priority, status and syncstatus. */
    private void deliver(String msgid, String client, int priority, int status, int syncstatus) throws Exception {
        server.update("insert into ml_qa_repository (msgid, props, content) values (?, null, X'00')", msgid);
        server.update("insert into ml_qa_delivery (msgid, address, clientaddress, client, originator, priority, status, syncstatus)"
                + " values (?, ?, ?, ?, 'app', ?, ?, ?)",
                msgid, "Q" + client + "\\q", client, client, priority, status, syncstatus);
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    @Test
    public void uploadStoresMessagesForAddresseesAndNotifiesThem() throws Exception {
        start(null);
        int polls = Manager.getPollCount("QAnyNotifier_client");
        server.update("insert into ml_qa_repository_staging (seqno, msgid, destination, originator, status, priority, kind, content, contentsize)"
                + " values (1, 'm1', 'Qc2\\inbox', 'c1', 'pending', 4, 1, X'41', 1)");
        StagingTask staging = new StagingTask(ctx("c1"));
        staging.stageMessagesFromClient(null, null);
        new SynchronizationTask(ctx("c1")).uploadedMessages(null, null);
        staging.clearUploadStaging(null, null);
        sync.commit();

        // the stored message gets a server id of its own
        assertEquals("Qc2\\inbox,c2,c2,c1,1,0,41",
                server.query("select address, clientaddress, client, originator, status, syncstatus, rawtohex(content)"
                        + " from ml_qa_delivery d join ml_qa_repository r on r.msgid = d.msgid"));
        assertEquals("", server.query("select msgid from ml_qa_repository_staging"));
        waitFor("notification of c2", () -> server.query("select name, confirmed from ml_qa_notifications").equals("c2,N"));
        assertTrue(Manager.getPollCount("QAnyNotifier_client") > polls);
    }

    @Test
    public void downloadSelectsByClientRulesOrDefaultRules() throws Exception {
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
    public void stagingFlowFillsAndClearsStagingTables() throws Exception {
        start(null);
        deliver("m1", "c1", 4, 1, 0);
        StagingTask staging = new StagingTask(ctx("c1"));
        staging.stageStatus(null, null, null);
        staging.stageMessages(null, null, null);
        sync.commit();
        assertEquals("m1,c1", server.query("select msgid, mluser from ml_qa_status_staging"));
        assertEquals("m1,c1,pending,Qc1\\q", server.query("select msgid, mluser, status, destination from ml_qa_repository_staging"));
        staging.stagedMessages(null, null, null);
        sync.commit();
        assertEquals("", server.query("select msgid from ml_qa_repository_staging"));
    }

    @Test
    public void confirmMarksSentAndClearsNotification() throws Exception {
        start(null);
        deliver("m1", "c1", 4, 1, 3);
        deliver("m2", "c1", 4, 1, 3);
        server.update("insert into ml_qa_notifications (name, user_id) values ('c1', 7)");
        SynchronizationTask task = new SynchronizationTask(ctx("c1"));
        task.confirmMessages(null, null, null, new Timestamp(1000), new Timestamp(2000));
        sync.commit();
        assertEquals("1;1", server.query("select syncstatus from ml_qa_delivery"));
        assertEquals("", server.query("select name from ml_qa_notifications"));

        Timestamp next = new Timestamp(0);
        assertEquals(null, task.modifyNextDownloadTimestamp(next, null, null));
        assertTrue(Math.abs(next.getTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void nonBlockingConfirmMarksSent() throws Exception {
        start(null);
        deliver("m1", "c1", 4, 1, 3);
        new SynchronizationTask(ctx("c1")).nonBlockingConfirmMessages(null, new Timestamp(System.currentTimeMillis()));
        sync.commit();
        assertEquals("1", server.query("select syncstatus from ml_qa_delivery"));
    }

    @Test
    public void eventsFailWhenServerIsNotRunning() throws Exception {
        start(null);
        SynchronizationTask task = new SynchronizationTask(ctx("c1"));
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
