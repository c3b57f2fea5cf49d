/*
 * Holds the common state of a server report request: a request id, a reply address and an optional
 * list of schedule strings, plus how to flatten them to strings for storage and read them back.
 * Every constructor funnels into init, which rejects a missing reply address or id before setting
 * any field. Subclasses decide whether the request is removed from storage and how a report event
 * is delivered. Equality and hashing depend on the request id alone.
 */
package welredex.message.server;

import welredex.message.MessageResources;
import welredex.message.qa.QAAddress;

import java.util.Random;
import java.util.Vector;

//-----------------------------------------------------------------------------
public abstract class RequestInfo
    implements MessageResources.Keys, ServerActionTags {

    private String requestID;
    private QAAddress replyAddr;
    /**
     * Null when there are no schedules and never an empty array, because copyVectorToStrArray maps
     * an empty vector to null.
     */
    private String[] schedules;
    protected static final String DB_DELIMITER = "|";
    protected static final String DB_CLIENT_PREFIX = "ReportID:";
    protected static final String AUTOGEN_REQID_PREFIX = "REQID: ";

//-----------------------------------------------------------------------------
    public RequestInfo(String reqID, String replyAddrStr, Vector scheds)
        throws RequestException {

        init(reqID, replyAddrStr, scheds);
    }

//-----------------------------------------------------------------------------
    public RequestInfo(String reqID, String replyAddrStr)
        throws RequestException {

        // Only this constructor invents an id: REQID: followed by the hex of a random long, which
        // gives 16 digits for a negative long because toHexString is unsigned. The other
        // constructors pass a null id on to init, which rejects it.
        if (reqID == null) { //auto-generate requestID
            Random rnd = new Random();
            reqID= AUTOGEN_REQID_PREFIX + Long.toHexString(rnd.nextLong());
        }

        init(reqID, replyAddrStr, null);
    }

//-----------------------------------------------------------------------------
    public RequestInfo(String reqID, String replyAddrStr,
                        String schedulesStr)
        throws RequestException {
        init(reqID, replyAddrStr, parseDBString(schedulesStr));
    }

//-----------------------------------------------------------------------------
    private void init(String reqID, String replyAddrStr, Vector scheds)
        throws RequestException {

        // The reply address is checked before the id, so a request missing both reports the
        // missing reply address.
        if (replyAddrStr == null || replyAddrStr.length() == 0)
            throw new RequestException(MISSING_REPLY_ADDR.toString());
        if (reqID == null || reqID.length() == 0)
            throw new RequestException(MISSING_REQUEST_ID.toString());

        requestID = reqID;
        replyAddr = QAAddress.unflatten(replyAddrStr);
        schedules = copyVectorToStrArray(scheds);
    }

//-----------------------------------------------------------------------------
    public String getRequestID() {
        return requestID;
    }

//-----------------------------------------------------------------------------
    public QAAddress getReplyAddr() {
        return replyAddr;
    }

//-----------------------------------------------------------------------------
    public String[] getSchedules() {
        return schedules;
    }

//-----------------------------------------------------------------------------
    public boolean equals(Object o) {

        // Two requests of different subclasses that share an id compare equal.
        return (o instanceof RequestInfo) &&
                requestID.equals(((RequestInfo) o).requestID);
    }

//-----------------------------------------------------------------------------
    public int hashCode() {

        return requestID == null ? 0 : requestID.hashCode();
    }

//-----------------------------------------------------------------------------
    public String scheduleToDB() {

        // Each schedule is followed by the delimiter, so {"a","b"} becomes "a|b|"; parseDBString
        // needs that trailing delimiter to read the last entry back.
        if (schedules == null)
            return "";

        StringBuffer buf = new StringBuffer();
        for (int i=0; i<schedules.length; i++)
            buf.append(schedules[i] + DB_DELIMITER);

        return buf.toString();
    }

//-----------------------------------------------------------------------------
    public String clientStrToDB() {

        return DB_CLIENT_PREFIX + requestID;
    }

//-----------------------------------------------------------------------------
    public abstract boolean isRemoveFromDBRequest();

//-----------------------------------------------------------------------------
    protected String[] copyVectorToStrArray(Vector v) {

        if (v == null || v.isEmpty())
            return null;

        String[] s = new String[v.size()];
        System.arraycopy(v.toArray(), 0, s, 0, v.size());
        return s;
    }

//-----------------------------------------------------------------------------
    protected Vector parseDBString(String s) {

        if (s == null)
            return null;

        Vector v = new Vector();
        String temp;
        int sPos = 0;
        int ePos = s.indexOf(DB_DELIMITER, sPos);

        // Collects only delimiter-terminated segments and stops at the first empty one. "a|b|"
        // gives [a, b], "a|b" gives [a], "a||b|" gives [a], and "" gives an empty vector that
        // copyVectorToStrArray turns into null.
        while (sPos < ePos) {
            temp = s.substring(sPos, ePos);
            v.add(temp);
            sPos = ePos + 1;
            ePos = s.indexOf(DB_DELIMITER, sPos);
        }

        return v;
    }

//-----------------------------------------------------------------------------
    public abstract void onReportEvent(ReportHandler h,
                                       String reportType, String data);

//-----------------------------------------------------------------------------
    public static class RequestException extends Exception {
        public RequestException() {
            super();
        }
        public RequestException(String m) {
            super(m);
        }
        public RequestException(Throwable cause) {
            super(cause);
        }
        public RequestException(String m, Throwable cause) {
            super(m, cause);
        }
    }
}
