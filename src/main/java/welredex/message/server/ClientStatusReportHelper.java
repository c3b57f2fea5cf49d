/*
 * Builds the XML status reply to a ClientStatusRequestInfo and wraps it as a message to the
 * request's reply address. init stores the connector repository, and createReport depends on it
 * having run first, because getState reads connector states only through that field. createReport
 * streams the document through a SAX TransformerHandler into a StringWriter, with one component
 * element per connector. getState turns repository lookups into state codes, and stateToString
 * turns each code into its text.
 */
package welredex.message.server;

import welredex.message.connector.ConnectorRepository;
import welredex.message.connector.ConnectorState;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.repository.MessageEnvironment;
import welredex.message.xml.XMLHelper;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
* Builds the ClientStatusReport of a client status request: one component report with the
* current state of each connector.
*/
class ClientStatusReportHelper extends ReportHelper implements ConnectorState
{
    private ClientStatusRequestInfo info;
    private ConnectorRepository connectors;

    ClientStatusReportHelper(ClientStatusRequestInfo info)
    {
        this.info = info;
    }

    public void init(final MessageEnvironment env, ConnectorRepository repos)
    {
        super.init(env, repos);
        // This field is the only place getState looks connectors up, so a report made before init
        // has no repository to read.
        connectors = repos;
    }

    /**
    * origId is the key of the connector whose event caused the report; null reports on all of
    * the request's connectors. The report type is given as each component's vendor description.
    */
    public QAMessage createReport(String reportType, String origId)
        throws QAMessageException
    {
        // With origId set, only that connector is reported. For example, origId "c1" gives one
        // component element even when the request names three connectors.
        String[] names = origId == null ? info.getConnectorNames() : new String[] { origId };
        StringWriter sw = new StringWriter();
        try
        {
            // The handler writes into sw, so sw holds the whole document only after endDocument
            // has run; makeMessage reads it once the try block ends.
            TransformerHandler th = XMLHelper.createTransformerHandler(sw);
            AttributesImpl atts = new AttributesImpl();

            th.startDocument();
            th.startElement("", "", CLIENT_STAT_REPORT_TAG, atts);
            XMLHelper.tagData(th, REQUEST_ID_TAG, atts, info.getRequestID());
            XMLHelper.tagData(th, UTC_DATETIME_TAG, atts, MessageReportHelper.toUTC(new Date()));
            for (int i = 0; i < names.length; i++)
            {
                int state = getState(names[i]);
                th.startElement("", "", COMP_REPORT_TAG, atts);
                XMLHelper.tagData(th, CLIENT_NAME_TAG, atts, names[i]);
                // The code and its description come from the same state value, so the two elements
                // always agree.
                XMLHelper.tagData(th, STAT_CODE_TAG, atts, String.valueOf(state));
                XMLHelper.tagData(th, STAT_DESCR_TAG, atts, stateToString(state));
                XMLHelper.tagData(th, VENDOR_STAT_DESCR_TAG, atts,
                    reportType == null ? "" : reportType);
                th.endElement("", "", COMP_REPORT_TAG);
            }
            th.endElement("", "", CLIENT_STAT_REPORT_TAG);
            th.endDocument();
        }
        catch (IOException e)
        {
            // I/O and SAX failures both reach the caller as QAMessageException.
            throw new QAMessageException(e);
        }
        catch (SAXException e)
        {
            throw new QAMessageException(e);
        }
        return makeMessage(info.getReplyAddr(), sw.toString());
    }

    /**
    * A connector no longer in the repository has been closed.
    */
    private int getState(String name)
    {
        try
        {
            return connectors.get(name).getState();
        }
        catch (ObjectNotInRepositoryException e)
        {
            return CLOSED;
        }
        catch (ObjectRepositoryException e)
        {
            // The failure is logged and UNKNOWN is reported for this connector alone, so the loop
            // in createReport goes on with the others.
            logger.error(e);
            return UNKNOWN;
        }
    }

    private static String stateToString(int state)
    {
        switch (state)
        {
        case OPENED:
            return OPENED_STR;
        case CLOSED:
            return CLOSED_STR;
        case PAUSED:
            return PAUSED_STR;
        default:
            // Any other code, UNKNOWN included, gets UNKNOWN_STR.
            return UNKNOWN_STR;
        }
    }
}
