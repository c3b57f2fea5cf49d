package welredex.message.connector.base;

import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.ConnectorClosedException;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.OutboundMessageStore;
import welredex.message.connector.SendingAgent;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;

import java.util.Properties;

public class OutboundMessageStoreImpl implements OutboundMessageStore
{
    private SendingAgent sendingAgent;

    private volatile boolean shutdown = false;
    private Object closeLock = new Object();

    public OutboundMessageStoreImpl(
        GatewayComponentFactory gf,
        Properties properties)
        throws GatewayInitializationException
    {
        sendingAgent = gf.createSendingAgent();
    }

    public synchronized StatusResult add(QAMessage msg) throws ConnectorClosedException
    {
        // shutdown is volatile and is set before the agent is closed, so any add that starts after
        // close has begun throws ConnectorClosedException instead of sending.
        if (shutdown)
            throw new ConnectorClosedException();
        try
        {
            sendingAgent.send(msg);
            return new StatusResult(StatusCodes.MESSAGE_SENT);
        }
        catch (StatusResult sr)
        {
            // The agent reports an outcome other than sent by throwing a StatusResult, which is
            // returned as is; a QAMessageException becomes SERVICE_FAILURE.
            return sr;
        }
        catch (QAMessageException e)
        {
            return new StatusResult(StatusCodes.SERVICE_FAILURE);
        }
    }

    public void close()
    {
        /*
         * Only the first caller shuts the sending agent down; a later caller
         * sees shutdown already set and returns. The empty block on this
         * object waits until any add() in progress has finished, before
         * the agent is closed.
         */
        synchronized (closeLock)
        {
            if (shutdown)
                return;

            shutdown = true;
            synchronized (this)
            {
                // A null block, only for sync-ing
            }
            sendingAgent.close();
        }
    }
}
