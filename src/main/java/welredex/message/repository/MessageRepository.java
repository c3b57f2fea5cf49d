package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.message.qa.QAAddress;
import welredex.objrepos.ObjectRepositoryException;

/**
 * Queue access to stored messages. In MessageRepositoryImpl, getAsQueue drops the first character
 * of the client address to get the queue name, and the initialCondition argument, which may be
 * null, is an extra SQL condition joined to the filter with "and". An empty address fails when the
 * name is cut out.
 */
public interface MessageRepository {

    /**
     * Get the next message to be delivered to the client.
     * @param clientAddress MessageQueue client address.
     * @returns The best candidate MessageBean object which can be
     * routed to the client.
     * @exception ObjectRepositoryException Request could not be processed.
     */
    public MessageBean getAsQueue(String clientAddress,
                           String initialCondition)
        throws ObjectRepositoryException;

    /**
     * Acknowledge successful delivery of the message.
     * @param messageEntry Message for which the delivery is
     * acknowledged by client.
     * @exception ObjectRepositoryException Request could not be processed.
     */
    public void acknowledge(MessageBean messageEntry)
        throws ObjectRepositoryException;

    /**
     * Mark the message as unreceivable.
     * @param messageEntry Message for which the client cancels the delivery.
     * @exception ObjectRepositoryException Request could not be processed.
     */
    public void markUnreceivable(MessageBean messageEntry)
        throws ObjectRepositoryException;

    /**
     * Add the message for the given client addresses.
     * @param clientAddresses Clients to whom the message should be routed.
     * @param messageEntry Message to be added.
     * @exception ObjectRepositoryException Request could not be processed.
     */
    public void add(QAAddress[] clientAddresses,
                    MessageBean messageEntry)
        throws ObjectRepositoryException;

    /**
     * Change the state of the message to given value.
     * @param msgBean Message bean for which the state should be updated.
     * @exception ObjectRepositoryException Request could not be processed.
     */
    public void updateState(MessageBean msgBean,
                                    int  state)
        throws ObjectRepositoryException;

    /**
     * Change the receiver id of the message to given value.
     * @param msgBean Message bean for which the receiver id should be updated.
     * @exception ObjectRepositoryException Request could not be processed.
     */
    public void updateReceiverId(MessageBean msgBean,
                                 String receivedId)
        throws ObjectRepositoryException;

    /**
     * Closes the connection to the message repository.
     * @exception ObjectRepositoryException Request could not be processed.
     */
     public void close()
        throws ObjectRepositoryException;
}
