/*
 * Turns a request's schedule strings into timers that make the request produce a scheduled report
 * through a shared ReportHandler. The date and time formats come from the environment properties
 * at construction. registerSchedule sorts requests into one of three per-type maps keyed by
 * request id, parses every schedule and replaces any timer already held under that id. Each timer
 * firing calls the request's onReportEvent, so the request decides what the report contains.
 */
package welredex.message.server;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.repository.MessageEnvironment;
import welredex.message.rules.Parser;
import welredex.message.rules.ScheduleNode;
import welredex.message.rules.ScheduleParser;
import welredex.message.rules.SchedulerTimer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.TimerTask;

public class ReportScheduler
    implements ServerConfigProperties, MessageResources.Keys {

    /**
     * Built once from the configured date and time formats, using the defaults when a property is
     * absent.
     */
    private ScheduleParser schedParser;
    protected ReportHandler reportHandler;
    /**
     * Maps a request id to its SchedulerTimer, with one map per request kind; each map stays null
     * until the first request of that kind arrives.
     */
    private HashMap connTasks;
    private HashMap msgTasks;
    private HashMap cancelTasks;
    private Logger logger;

//-----------------------------------------------------------------------------
    public ReportScheduler(ReportHandler h, MessageEnvironment env) {

        Properties p = env.getProperties();
        String dateFormat =
            p.getProperty(SCHED_DATE_FORMAT, SCHED_DATE_FORMAT_DEFAULT);
        String timeFormat =
            p.getProperty(SCHED_TIME_FORMAT, SCHED_TIME_FORMAT_DEFAULT);
        schedParser = new ScheduleParser(dateFormat, timeFormat);

        reportHandler = h;
        logger = env.getLogger();
    }

//-----------------------------------------------------------------------------
    @SuppressWarnings({"unchecked"})
    public void registerSchedule(final RequestInfo info) {

        HashMap tasks;

        // The first matching branch picks the map, and any other RequestInfo subtype is ignored
        // and gets no schedule.
        if (info instanceof ClientStatusRequestInfo)
            tasks = connTasks != null ? connTasks : (connTasks = new HashMap());
        else if (info instanceof CancelRequestInfo)
            tasks = cancelTasks != null ? cancelTasks :
                    (cancelTasks = new HashMap());
        else if (info instanceof MessageRequestInfo)
            tasks = msgTasks != null ? msgTasks : (msgTasks = new HashMap());
        else
            return;

        info.getReplyAddr();
        String id = info.getRequestID();
        ScheduleNode[] nodes = parseNodes(info.getSchedules());

        // If there are no schedules, or a schedule failed to parse, any timer already registered
        // for this id keeps running untouched.
        if (nodes == null)
            return;

        TimerTask t = new TimerTask() {
            public void run() {
                onScheduledReport(info);
            }
        };

        //cancel any existing schedule
        SchedulerTimer schedulerTimer = (SchedulerTimer) tasks.get(id);
        // Cancelling before the put keeps at most one live timer per id in each map, so
        // re-registering a request replaces its schedule instead of adding to it.
        if (schedulerTimer != null)
            schedulerTimer.cancel();

        //(re-) schedule tasks
        schedulerTimer = new SchedulerTimer();
        tasks.put(id, schedulerTimer);
        HashSet emptyRangeSet = new HashSet();
        for (int i = 0; i < nodes.length; i++)
            if (nodes[i] != null)
                schedulerTimer.schedule(t, nodes[i], emptyRangeSet);
    }

//-----------------------------------------------------------------------------
    @SuppressWarnings({"UnusedDeclaration"})
    private void onScheduledReport(final RequestInfo info) {

        info.onReportEvent(reportHandler,
                SCHEDULE_REPORT_MSG.toString(), null);
    }

//-----------------------------------------------------------------------------
    private ScheduleNode[] parseNodes(String[] sched) {

        // A request without schedules yields null, just like a parse failure, so the caller treats
        // both as nothing to schedule.
        if (sched == null)
            return null;

        ScheduleNode[] nodes = new ScheduleNode[sched.length];

        for (int i = 0; i < nodes.length; i++) {
            try {
                nodes[i] = schedParser.parseSchedule(sched[i]);
            }
            catch (Parser.ParserException e) {

                // One bad entry logs the error and discards the entries already parsed, so a
                // request is never scheduled on only part of its list.
                logger.error(e);
                return null;
            }
        }

        return nodes;
    }
}
