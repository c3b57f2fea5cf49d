package welredex.message.connector;

import welredex.message.StatusResult;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;

/**
 * Defines interface of an outgoing messages sending agent.
 */
public interface SendingAgent extends Agent
{
    /**
     * Sends a message using native or client-based logic.
     * @param msg the outgoing message.
     * @throws QAMessageException indicates a terminal error specifying
     *         that the message should not be re-attempted (e.g. an invalid 
     *         address format).
     * @throws ConnectorClosedException indicates that the message should not be 
     *         sent to the dead message store and should be restored in the 
     *         outgoing message store.
     * @throws StatusResult in case of an error executing this routine
     */
    void send( QAMessage msg ) throws QAMessageException, StatusResult, ConnectorClosedException;

}
