/*
 * Stores each added message in the repository under the one address given at construction. It
 * reports MESSAGE_DELIVERED on success; on failure it logs the error and reports SERVICE_FAILURE.
 */
package welredex.message.connector.base;

import welredex.common.Logger;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.MessageStore;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qarepository.QANonTransactionalManagerRepository;

import java.util.Properties;

public class QAAddressMessageStore implements MessageStore
{
    protected QANonTransactionalManagerRepository msgRepos;
    private QAAddress addr;
    private Logger logger;
    
    public QAAddressMessageStore(GatewayComponentFactory factory, Properties properties, QAAddress address)
            throws GatewayInitializationException
    {
        msgRepos = factory.createMessageRepository();
        logger = factory.getEnvironment().getLogger();
        addr = address;
    }
    
    /**
     * A repository failure is returned as a SERVICE_FAILURE status rather than thrown, so callers
     * must check the result.
     */
    public StatusResult add(QAMessage message)
    {
        try
        {
            msgRepos.putMessage(new QAAddress[] { addr }, message);
            return new StatusResult(StatusCodes.MESSAGE_DELIVERED);
        }
        catch (QAMessageException e)
        {
            logger.error(e);
            return new StatusResult(StatusCodes.SERVICE_FAILURE);
        }
    }
    
    /**
     * Nothing is released here; the repository stays open.
     */
    public void close()
    {
    }
}
