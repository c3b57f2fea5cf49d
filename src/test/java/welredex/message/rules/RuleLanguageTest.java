/*
 * Checks the rule language in three parts: conditions are parsed and unparsed to SQL that runs
 * against a started server's delivery rows, schedules are parsed and unparsed to a fixed text, and
 * bad conditions, schedules, rule files and settings are rejected. Each condition is run twice,
 * with the server's properties and with stored functions turned off, and both runs must select the
 * same messages. The rejection test prepares and starts one server per case, expecting the start
 * to fail and leave no execution manager.
 */
package welredex.message.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import welredex.message.server.Launcher;
import welredex.message.server.TestServer;

/**
 * The rule language: conditions and their SQL run on the stand-in database, the schedule grammar,
 * and the rule errors the server's start rejects.
 */
public class RuleLanguageTest {

    private TestServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null)
            server.stop();
    }

    /** The messages a rule selects, unparsed as the rule engines unparse it. */
    private String select(String rule, Properties props) throws Exception {
        // The three names are the message-property, delivery and global-property tables; the
        // properties choose which SQL forms come out.
        SQLExpressionNodeUnparser u = new SQLExpressionNodeUnparser("ml_qa_repository_props", "ml_qa_delivery",
                "ml_qa_global_props", props);
        // The fragment follows "where" on the delivery table, so the result is the matching msgids
        // in order, joined by commas.
        String sql = u.unparse(new ConditionParser().parseCondition(rule));
        Connection c = server.connect();
        try {
            ResultSet rs = c.createStatement().executeQuery(
                    "select msgid from ml_qa_delivery where " + sql + " order by msgid");
            StringBuilder b = new StringBuilder();
            while (rs.next())
                b.append(b.length() > 0 ? "," : "").append(rs.getString(1));
            return b.toString();
        } finally {
            c.close();
        }
    }

    @Test
    public void conditionsFunctionsAndDatesSelectTheRightMessages() throws Exception {
        server = TestServer.start(null);
        // Two days back, so a passes the one-day dateadd case while b, stamped now, passes the
        // one-hour case.
        Timestamp old = new Timestamp(System.currentTimeMillis() - 2 * 24L * 3600 * 1000);
        // Row a: c1's queue, priority 9, status 1, sync 0, kind 2, size 10, the old time; row b:
        // c2's inbox from originator c1, priority 1, status 60, sync 1, now, kind 1, size 300.
        server.update("insert into ml_qa_delivery (msgid, address, clientaddress, client, originator, priority, status,"
                + " syncstatus, statustime, kind, contentsize) values"
                + " ('a', 'Qc1\\q', 'c1', 'c1', 'app', 9, 1, 0, ?, 2, 10),"
                + " ('b', 'Qc2\\inbox', 'c2', 'c2', 'c1', 1, 60, 1, LOCALTIMESTAMP, 1, 300)", old);
        server.update("insert into ml_qa_repository_props (msgid, name, value) values ('a', 'color', 'red')");
        // c2 has region north; the row under the default-client name gives south, which a reaches
        // since c1 has none of its own.
        server.update("insert into ml_qa_global_props (client, name, value) values ('c2', 'region', 'north'),"
                + " ('welredex.server.defaultClient', 'region', 'south')");
        Properties props = ExecutionManager.mgr.props;
        // Traced: "ias_ContentSize + 0 >= 2 * 100 - 1" is 300 >= 199 for b but 10 >= 199 fails for
        // a; "not ias_Priority > 5 and ias_Status = 60" gives b only if not binds tighter than
        // and, since not over the whole conjunction would select a.
        String[][] cases = {
            {"ias_Priority > 5 and ias_Status = ias_PendingState", "a"},
            {"not (ias_Priority > 5)", "b"},
            {"not ias_Priority > 5 and ias_Status = 60", "b"},
            {"ias_Priority is not null and ias_Expires is null and ias_Kind not in (2)", "b"},
            {"ias_Status between ias_FinalState and 60 and ias_Priority in (1, 2)", "b"},
            {"ias_Address like 'c1%' and ias_ContentType = ias_TextContent", "a"},
            {"ias_TransmissionStatus = ias_Transmitted and ias_Originator = 'c1'", "b"},
            {"length(ias_Address) = 8 and substring(ias_Client, 2, 1) = '2'", "b"},
            {"ias_ContentSize + 0 >= 2 * 100 - 1", "b"},
            {"dateadd(day, 1, ias_StatusTime) < ias_CurrentTimestamp", "a"},
            {"dateadd(hour, -1, ias_CurrentTimestamp) < ias_StatusTime", "b"},
            {"datepart(year, ias_StatusTime) > 2000", "a,b"},
            // a message's own property; a client's global property, else the default client's
            {"color = 'red'", "a"},
            {"region = 'north'", "b"},
            {"region = 'south'", "a"},
        };
        Properties noFunctions = new Properties();
        noFunctions.putAll(props);
        // A copy with functions off; the server's own properties are left unchanged.
        noFunctions.setProperty("welredex.qa.db.supportsFunctions", "false");
        for (String[] c : cases) {
            assertEquals(c[0], c[1], select(c[0], props));
            // the same selection without stored functions (CASE sub-selects)
            assertEquals(c[0] + " without functions", c[1], select(c[0], noFunctions));
        }
    }

    @Test
    public void conditionErrors() throws Exception {
        // Missing operand, unclosed parenthesis, dangling and, empty in-list, unterminated string.
        String[] bad = {"ias_Priority >", "(ias_Priority > 1", "ias_Priority > 1 and", "ias_Priority in ()", "'x"};
        for (String b : bad) {
            try {
                new ConditionParser().parseCondition(b);
                fail(b);
            } catch (Parser.ParserException expected) {
            }
        }
        // an object property needs the database's functions
        Properties p = new Properties();
        p.setProperty("welredex.qa.db.supportsFunctions", "false");
        SQLExpressionNodeUnparser u = new SQLExpressionNodeUnparser("p", "d", "g", p);
        // Parsing and unparsing succeed; the need for functions is reported only by the later
        // support check.
        u.unparse(new ConditionParser().parseCondition("ias_Network.ip = 'x'"));
        try {
            u.checkDBMSSupport();
            fail();
        } catch (RuleProcessingException expected) {
        }
    }

    @Test
    public void scheduleGrammar() throws Exception {
        // The two patterns read quoted dates and times. Unparsing gives one form: upper-case
        // keywords, SECS as SECONDS, EVERYDAY as the seven day names, AUTO as ALWAYS, a single ON
        // value in parentheses, clauses in a fixed order.
        ScheduleParser p = new ScheduleParser("yyyy-MM-dd", "HH:mm:ss");
        String[][] cases = {
            {"ON 'Friday'", "ON ('Friday')"},
            {"ON ('Monday', 'Sunday') EVERY 2 HOURS", "EVERY 2 HOURS ON ('Monday','Sunday')"},
            {"on (1, 15) start time '02:00:00'", "START TIME '02:00:00' ON (1,15)"},
            {"ON 15 START TIME '02:00:00'", "START TIME '02:00:00' ON (15)"},
            {"BETWEEN '08:00:00' AND '17:30:00' EVERY 10 MINUTES START DATE '2030-05-25'",
                "BETWEEN '08:00:00' AND '17:30:00' EVERY 10 MINUTES START DATE '2030:05:25'"},
            {"EVERY 5 SECS, ON EVERYDAY", "EVERY 5 SECONDS,ON ('Monday','Tuesday','Wednesday','Thursday','Friday','Saturday','Sunday')"},
            {"AUTO", "ALWAYS"},
            {"NEVER", "NEVER"},
        };
        for (String[] c : cases)
            assertEquals(c[0], c[1], p.parseSchedule(c[0]).unparse());

        // Rejected: a DAYS unit, a time without seconds, ON without values, BETWEEN without AND, a
        // date not in yyyy-MM-dd, day numbers mixed with names, an unknown day name.
        String[] bad = {"EVERY 2 DAYS", "START TIME '02:00'", "ON", "BETWEEN '08:00:00'", "START DATE '25.05.2030'",
            "ON (1, 'Monday')", "ON 'Someday'"};
        for (String b : bad) {
            try {
                p.parseSchedule(b);
                fail(b);
            } catch (Parser.ParserException expected) {
            }
        }
    }

    @Test
    public void startRejectsBadRulesAndSettings() throws Exception {
        File rules = File.createTempFile("rules", ".ini");
        rules.deleteOnExit();
        FileWriter w = new FileWriter(rules);
        // A rule file whose condition under section c1 lacks its right operand.
        w.write("[c1]\nauto = ias_Priority >\n");
        w.close();
        // The bad rules file, a missing file, the same bad file as cleanup rules, a non-numeric
        // period and a start time without seconds.
        String[][] cases = {
            {"welredex.qa.server.transmissionRulesFile", rules.getPath()},
            {"welredex.qa.server.transmissionRulesFile", rules.getPath() + ".missing"},
            {"welredex.qa.server.messageCleanupRulesFile", rules.getPath()},
            {"welredex.qa.server.autoRulesEvaluationPeriod", "soon"},
            {"welredex.qa.server.archiveStartTime", "02:00"},
        };
        for (String[] c : cases) {
            Map<String, String> o = new HashMap<String, String>();
            o.put(c[0], c[1]);
            server = TestServer.prepare(o);
            try {
                server.start();
                fail(c[0] + "=" + c[1]);
            } catch (Launcher.LauncherException expected) {
            }
            // A failed start leaves no execution manager behind.
            assertTrue(ExecutionManager.mgr == null);
            // Stopped and cleared before the next case so tearDown does not stop it again.
            server.stop();
            server = null;
        }
    }
}
