package welredex.message.server;

import welredex.message.MessageBean;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Vector;

/**
* Cancels the messages that match a cancel request and, when the request asks for reports,
* builds the CancelMessageReport of the messages cancelled.
*/
class CancelReportHelper extends MessageReportHelper
{
    CancelReportHelper(CancelRequestInfo info)
    {
        super(info);
    }

    public QAMessage createReport(String reportType, String origId)
        throws QAMessageException
    {
        MessageBean[] msgs;
        try
        {
            msgs = getMessages();
        }
        catch (ObjectRepositoryException e)
        {
            logger.error(e);
            return null;
        }

        // Only pending messages not being downloaded can be cancelled; the others are left out.
        Vector cancelled = new Vector();
        for (int i = 0; i < msgs.length; i++)
        {
            try
            {
                getRepository().cancel(msgs[i]);
                cancelled.add(msgs[i]);
            }
            catch (ObjectRepositoryException e)
            {
                logger.debug(e);
            }
        }

        if (!((CancelRequestInfo) info).isCreateReports())
        {
            return null;
        }
        return makeReport(CANCEL_MSG_REPORT_TAG,
            (MessageBean[]) cancelled.toArray(new MessageBean[cancelled.size()]));
    }
}
