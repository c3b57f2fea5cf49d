package welredex.message.connector;

import welredex.message.StatusResult;
import welredex.message.qa.QAMessage;

/**
 * Interface for outgoing or incoming message stores.  
 * A message store encapsulates the necessary operations 
 * on an implementation-specific data storage (e.g. database).
 */
public interface MessageStore extends DataStore
{
    /**
     * Adds a message object to the message store (outgoing or inbound).
     *  
     * @param msg the message to add.
     * @return a StatusResult object indicating success or failure of the operation.
     * @throws ConnectorClosedException in case of any system errors.
     */
    StatusResult add( QAMessage msg ) throws ConnectorClosedException;

}
