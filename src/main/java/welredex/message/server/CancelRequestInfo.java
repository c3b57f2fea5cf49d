package welredex.message.server;

import welredex.common.ExecutionEnvironment;

import java.util.HashMap;
import java.util.Vector;

/**
* A cancel message request: the pending messages that match the condition are cancelled, and
* when createReports is set a report of the cancelled messages is sent back.
*/
public class CancelRequestInfo extends MessageRequestInfo
{
    private boolean createReports;

    public CancelRequestInfo(
        String requestID,
        HashMap conditions,
        String source,
        Vector schedules,
        boolean[] details,
        boolean createReports,
        ExecutionEnvironment env)
    throws RequestException
    {
        super(requestID, conditions, source, schedules, details, env);
        this.createReports = createReports;
    }

    public CancelRequestInfo(
        String requestID,
        HashMap conditions,
        String source,
        boolean[] details,
        boolean createReports,
        ExecutionEnvironment env)
    throws RequestException
    {
        super(requestID, conditions, source, details, env);
        this.createReports = createReports;
    }

    /**
    * A stored request; createReports is the string written by createReportsToDB.
    */
    public CancelRequestInfo(
        String requestID,
        String conditionStr,
        String origin,
        String schedule,
        String details,
        String createReports,
        String msgProps) throws RequestException
    {
        super(requestID, conditionStr, origin, schedule, details, msgProps);
        this.createReports = Boolean.valueOf(createReports).booleanValue();
    }

    public boolean isCreateReports()
    {
        return createReports;
    }

    public String createReportsToDB()
    {
        return String.valueOf(createReports);
    }

    /**
    * Pass a cancel report helper for this request to the given handler.
    */
    public void onReportEvent(
        ReportHandler handler, String status, String detail)
    {
        handler.onReportEvent(new CancelReportHelper(this), status, detail);
    }
}
