/*
 * Answers a MessageRequestInfo with a message details report. init stores the MessageEnvironment,
 * which getRepository uses to pick the archive or the live message repository. getMessages fetches
 * the messages that match the request's condition string and can narrow them by property names and
 * values. makeReport then streams the XML to a StringWriter: a header, then one element per
 * message, whose children writeDetails picks from the request's boolean details array.
 * getProperties unflattens a message's properties into a map, which serves both the property
 * filter and the property details.
 */
package welredex.message.server;

import welredex.message.MessageBean;
import welredex.message.connector.ConnectorRepository;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.repository.FlattenPrimitiveException;
import welredex.message.repository.FlattenPrimitiveHelper;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.MessageStateHelper;
import welredex.message.xml.XMLHelper;
import welredex.objrepos.ObjectRepositoryException;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
* Builds the MessageDetailsReport of a message request: the number of messages that match the
* request's condition and, for each of them, the details the request asks for.
*/
class MessageReportHelper extends ReportHelper
{
    protected MessageRequestInfo info;
    protected MessageEnvironment env;

    MessageReportHelper(MessageRequestInfo info)
    {
        this.info = info;
    }

    public void init(final MessageEnvironment env, ConnectorRepository repos)
    {
        super.init(env, repos);
        this.env = env;
    }

    public QAMessage createReport(String reportType, String origId)
        throws QAMessageException
    {
        try
        {
            // All messages are fetched before any XML is written, so a repository failure never
            // leaves a partial document.
            return makeReport(MSG_REPORT_TAG, getMessages());
        }
        catch (ObjectRepositoryException e)
        {
            logger.error(e);
            // On a repository failure, createReport logs the error and returns null rather than a
            // message, so callers must allow for a null report.
            return null;
        }
    }

    /**
    * The archive is searched for archived requests, the live messages otherwise.
    */
    protected MessageBeanRepository getRepository()
    {
        return info.isArchived() ? env.getArchiveMessageRepository()
            : env.getLightMessageRepository();
    }

    /**
    * The messages matching the condition and, when the request names message properties, having
    * each of them (with the given value, where one is given).
    */
    protected MessageBean[] getMessages() throws ObjectRepositoryException
    {
        MessageBean[] msgs = getRepository().getByCondition(
            info.getConditionStr(), null, null, -1);
        // A null result is turned into an empty array, so makeReport writes a count of 0 and no
        // message elements.
        if (msgs == null)
        {
            return new MessageBean[0];
        }
        String[] names = info.getMsgPropNames();
        if (names == null)
        {
            // With no property names requested, the condition result is returned unfiltered.
            return msgs;
        }

        // vals is indexed in step with names, so it must be at least as long as names; a null
        // entry accepts any value of that property.
        String[] vals = info.getMsgPropVals();
        Vector matching = new Vector();
        for (int i = 0; i < msgs.length; i++)
        {
            Map props = getProperties(msgs[i]);
            boolean match = true;
            // The loop stops at the first name that fails, since match is part of its condition.
            for (int j = 0; match && j < names.length; j++)
            {
                Object val = props.get(names[j]);
                // Values are compared as text. For example, a stored Integer 5 matches a requested
                // "5" because String.valueOf gives "5". A property missing from the map fails even
                // when its requested value is null.
                match = val != null
                    && (vals[j] == null || vals[j].equals(String.valueOf(val)));
            }
            if (match)
            {
                matching.add(msgs[i]);
            }
        }
        // Matching messages keep the order the repository returned them in.
        return (MessageBean[]) matching.toArray(new MessageBean[matching.size()]);
    }

    /**
    * Writes the report: request id, time, message count and one message element per message.
    */
    protected QAMessage makeReport(String reportTag, MessageBean[] msgs)
        throws QAMessageException
    {
        StringWriter sw = new StringWriter();
        try
        {
            TransformerHandler th = XMLHelper.createTransformerHandler(sw);
            AttributesImpl atts = new AttributesImpl();

            th.startDocument();
            th.startElement("", "", reportTag, atts);
            XMLHelper.tagData(th, REQUEST_ID_TAG, atts, info.getRequestID());
            XMLHelper.tagData(th, UTC_DATETIME_TAG, atts, toUTC(new Date()));
            // The count is taken after the property filter, so it equals the number of message
            // elements that follow.
            XMLHelper.tagData(th, MESSAGE_COUNT_TAG, atts, String.valueOf(msgs.length));
            for (int i = 0; i < msgs.length; i++)
            {
                th.startElement("", "", MESSAGE_TAG, atts);
                writeDetails(th, atts, msgs[i]);
                th.endElement("", "", MESSAGE_TAG);
            }
            th.endElement("", "", reportTag);
            th.endDocument();
        }
        catch (IOException e)
        {
            throw new QAMessageException(e);
        }
        catch (SAXException e)
        {
            throw new QAMessageException(e);
        }
        return makeMessage(info.getReplyAddr(), sw.toString());
    }

    private void writeDetails(TransformerHandler th, AttributesImpl atts, MessageBean msg)
        throws SAXException
    {
        // Each true entry, indexed by a DETAIL_*_NUM constant, adds its element. Elements always
        // come in the fixed order of these checks; the properties detail can add several.
        boolean[] details = info.getDetails();

        if (details[MessageRequestInfo.DETAIL_MESSAGE_ID_NUM])
        {
            XMLHelper.tagData(th, MESSAGE_ID_TAG, atts, msg.getMsgId());
        }
        if (details[MessageRequestInfo.DETAIL_STATUS_NUM])
        {
            XMLHelper.tagData(th, STATUS_TAG, atts,
                MessageStateHelper.stateToString(msg.getStatus()));
        }
        if (details[MessageRequestInfo.DETAIL_TX_STATUS_NUM])
        {
            XMLHelper.tagData(th, TX_STATUS_TAG, atts, String.valueOf(msg.getSyncStatus()));
        }
        if (details[MessageRequestInfo.DETAIL_PRIORITY_NUM])
        {
            XMLHelper.tagData(th, PRIORITY_TAG, atts, String.valueOf(msg.getPriority()));
        }
        if (details[MessageRequestInfo.DETAIL_ADDRESS_NUM])
        {
            // Stored addresses carry a leading "Q".
            String addr = msg.getAddress();
            // For example, "QABC" is written as "ABC". An address without a leading "Q" is written
            // unchanged, and null becomes "".
            XMLHelper.tagData(th, ADDRESS_TAG, atts,
                addr != null && addr.startsWith("Q") ? addr.substring(1) : text(addr));
        }
        if (details[MessageRequestInfo.DETAIL_ORIGIN_NUM])
        {
            XMLHelper.tagData(th, ORIGIN_TAG, atts, text(msg.getOriginator()));
        }
        if (details[MessageRequestInfo.DETAIL_KIND_NUM])
        {
            int kind = msg.getKind();
            // Kind 2 is written as TEXT_MSG_NAME and kind 1 as BIN_MSG_NAME; any other kind, say
            // 7, is written as the number "7".
            XMLHelper.tagData(th, KIND_TAG, atts, kind == 2 ? TEXT_MSG_NAME
                : kind == 1 ? BIN_MSG_NAME : String.valueOf(kind));
        }
        if (details[MessageRequestInfo.DETAIL_STATUS_TIME_NUM])
        {
            // A null status time gives an empty element, through toUTC.
            XMLHelper.tagData(th, STATUS_TIME_TAG, atts, toUTC(msg.getStatusTime()));
        }
        if (details[MessageRequestInfo.DETAIL_EXPIRES_NUM])
        {
            XMLHelper.tagData(th, EXPIRES_TAG, atts, toUTC(msg.getExpires()));
        }
        if (details[MessageRequestInfo.DETAIL_CONTENT_SIZE_NUM])
        {
            XMLHelper.tagData(th, CONTENT_SIZE_TAG, atts, String.valueOf(msg.getContentSize()));
        }
        if (details[MessageRequestInfo.DETAIL_PROPERTIES_NUM])
        {
            // The map is a HashMap, so property elements come out in no fixed order.
            Iterator iter = getProperties(msg).entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry e = (Map.Entry) iter.next();
                th.startElement("", "", MSG_PROP_TAG, atts);
                XMLHelper.tagData(th, PROP_NAME_TAG, atts, String.valueOf(e.getKey()));
                XMLHelper.tagData(th, PROP_VALUE_TAG, atts, String.valueOf(e.getValue()));
                th.endElement("", "", MSG_PROP_TAG);
            }
        }
        if (details[MessageRequestInfo.DETAIL_ARCHIVED_NUM])
        {
            // This value comes from the request, not the message, so it is the same for every
            // message in the report.
            XMLHelper.tagData(th, ARCHIVED_TAG, atts, String.valueOf(info.isArchived()));
        }
    }

    /**
    * The message's properties by name; unreadable properties count as none.
    */
    private Map getProperties(MessageBean msg)
    {
        HashMap props = new HashMap();
        try
        {
            FlattenPrimitiveHelper.unflattenMappings(msg.getProps(), props);
        }
        catch (FlattenPrimitiveException e)
        {
            // The error is logged and the map is returned as unflattenMappings left it, so the
            // caller gets no exception.
            logger.error(e);
        }
        return props;
    }

    private static String text(String s)
    {
        return s == null ? "" : s;
    }

    /**
    * A time as UTC, e.g. "2024-05-01T12:30:00Z"; null gives "".
    */
    static String toUTC(Date d)
    {
        if (d == null)
        {
            return "";
        }
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe and so
        // cannot be shared across calls.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Without this line, the local time would be formatted yet still labelled with 'Z'.
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(d);
    }
}
