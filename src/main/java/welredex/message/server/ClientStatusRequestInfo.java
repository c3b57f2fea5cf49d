package welredex.message.server;

import java.util.Vector;

/**
 * A client status request: the connectors to report on, the connector events that trigger a
 * report (open, close, statusChange, error, fatalError, or none to clear the watch) and the
 * schedules of repeated reports.
 */
public class ClientStatusRequestInfo extends RequestInfo {

    private String[] connectorNames;
    /**
     * Null when no events are watched.
     */
    private String[] events;

//-----------------------------------------------------------------------------
    /**
     * A one-time request. A null ID is replaced by a generated one.
     */
    public ClientStatusRequestInfo(String reqID, Vector connectors,
                                   String replyAddrStr)
        throws RequestException {

        super(reqID, replyAddrStr);
        connectorNames = checkConnectors(connectors);
    }

//-----------------------------------------------------------------------------
    public ClientStatusRequestInfo(String reqID, Vector connectors,
                                   Vector events, String replyAddrStr,
                                   Vector scheds)
        throws RequestException {

        super(reqID, replyAddrStr, scheds);
        connectorNames = checkConnectors(connectors);
        this.events = copyVectorToStrArray(events);
    }

//-----------------------------------------------------------------------------
    /**
     * A stored request, from the strings of connectorsToDB, eventsToDB and scheduleToDB.
     */
    public ClientStatusRequestInfo(String reqID, String connectors,
                                   String events, String replyAddrStr,
                                   String schedules)
        throws RequestException {

        super(reqID, replyAddrStr, schedules);
        if (connectors == null || connectors.length() == 0)
            throw new RequestException(CSR_INIT_FROM_DB_ERROR.toString(
                "welredex.connector.statusRequest.clients"));
        connectorNames = checkConnectors(parseDBString(connectors));
        this.events = copyVectorToStrArray(parseDBString(events));
    }

//-----------------------------------------------------------------------------
    private String[] checkConnectors(Vector connectors)
        throws RequestException {

        String[] names = copyVectorToStrArray(connectors);
        if (names == null)
            throw new RequestException(CSR_NO_CONNECTORS_SPECIFIED.toString());
        return names;
    }

//-----------------------------------------------------------------------------
    public String[] getConnectorNames() {
        return connectorNames;
    }

//-----------------------------------------------------------------------------
    public String[] getEvents() {
        return events;
    }

//-----------------------------------------------------------------------------
    /**
     * True when any of the given events is watched by this request.
     */
    public boolean hasEvent(String[] evts) {

        if (events == null || evts == null)
            return false;

        for (int i = 0; i < evts.length; i++)
            for (int j = 0; j < events.length; j++)
                if (events[j].equals(evts[i]))
                    return true;

        return false;
    }

//-----------------------------------------------------------------------------
    public String connectorsToDB() {
        return toDB(connectorNames);
    }

//-----------------------------------------------------------------------------
    public String eventsToDB() {
        return toDB(events);
    }

//-----------------------------------------------------------------------------
    private static String toDB(String[] values) {

        if (values == null)
            return "";

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < values.length; i++)
            buf.append(values[i] + DB_DELIMITER);

        return buf.toString();
    }

//-----------------------------------------------------------------------------
    /**
     * An empty schedule element (NEVER) removes the stored request.
     */
    public boolean isRemoveFromDBRequest() {
        return scheduleToDB().indexOf("NEVER") != -1;
    }

//-----------------------------------------------------------------------------
    /**
     * data is the key of the connector whose event caused the report, or null for a one-time or
     * scheduled report on all the request's connectors.
     */
    public void onReportEvent(ReportHandler h, String reportType, String data) {
        h.onReportEvent(new ClientStatusReportHelper(this), reportType, data);
    }
}
