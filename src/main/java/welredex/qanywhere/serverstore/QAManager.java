package welredex.qanywhere.serverstore;

/**
 * Defines access to the MobiLink QAnywhere queued messaging service for
 * application use.
 *
 */
public interface QAManager
{
    /**
     * Opens QAnywhere.
     *
     * To open with User connect/authenticate parameters, set
     * QAManagerFactory.CONN_PARMS on the Manager after creating with
     * QAManagerFactory.
     *
     * @exception QAException The supplied parameters were invalid or the
     * service may be unavailable.
     */
    public void open() throws QAException;

    /**
     * Closes QAnywhere.
     *
     * @exception QAException The service could not be closed.
     */
    public void close() throws QAException;

    /**
     * Starts the message producers and consumers
     * @exception QAException The service could not be started.
     */
    public void start() throws QAException;

    /**
     * Stops the message producers and consumers
     * @exception QAException The service could not be stopped, perhaps because
     * it was not open or running.
     */
    public void stop() throws QAException;

    /**
     * Acknowledges the specified message.
     *
     * @param msg The message to be acknowledged.
     * @exception QAException Some internal error, or the message was not found
     * in the store.
     */
    public void acknowledge(QAMessage msg) throws QAException;

    /**
     * Allows the User to set a property.
     * See QAManagerFactory for available properties.
     *
     * @param name - The name of the property to be set.
     * @param value - The value of the property to be set.
     * @exception QAException Some internal error.
     */
    public void setProperty(String name,
                            String value) throws QAException;

    /**
     * Reads back a property by name, the counterpart of setProperty. The names are the constants
     * defined in QAManagerFactory, such as CONN_PARMS, which open() expects to be set on the
     * manager before it is opened. Failures are reported as QAException, as for setProperty.
     */
    public String getProperty(String name) throws QAException;

    /**
     * Retrieves the next message.
     *
     * If there are no more messages, this call will block until either
     * one becomes available, or the configured timeout expires.
     *
     * @return a QAMessage, QATextMessage, or QABinaryMessage, no
     * message if there are no pending messages.
     * @exception QAException
     */
    public QAMessage getMessage() throws QAException;

    /**
     * Retrieves the next message with a specified timeout.
     *
     * @param timeout The number of milliseconds to wait for the next
     * message, in case there is no message waiting when the method is called.
     * @return a QAMessage, QATextMessage, or QABinaryMessage, or no
     * message if there are no pending messages.
     * @exception QAException
     */
    public QAMessage getMessageTimeout(long timeout)
        throws QAException;

    /**
     * Retrieves the next message, without any blocking.
     *
     * @return a QAMessage, QATextMessage, or QABinaryMessage, or no
     * message if there are no pending messages.
     * @exception QAException
     */
    public QAMessage getMessageNoWait() throws QAException;

    /**
     * Stores a message in the message store.
     *
     * @param addr A String specifying the queue address of the destination.
     * @param message A QAMessage object. Note that the User
     * is responsible for not reusing a message object for this method.
     * @exception QAException Some internal error.
     */
    public void putMessage(String addr,
                           QAMessage message)
        throws QAException;

    /**
     * Stores a message in the message store, for a specified time.
     *
     * @param addr A String specifying the queue address of the destination.
     * @param message A QAMessage object. Note that the
     * User is responsible for not reusing a message object for this method.
     * @param timeToLive The time to live for this put.
     * @exception QAException Some internal error.
     */
    public void putMessageTimeToLive(String addr,
                                     QAMessage message,
                                     long timeToLive)
        throws QAException;

    /**
     * Triggers a send-receive session between QA Clients and
     * enterprise databases (MobiLink Servers).
     *
     * @exception QAException Some internal error.
     */
    public void triggerSendReceive()
        throws QAException;

    /**
     * setMessageListener registers a MessageListener interface.
     *
     * @param listener QAMessageListener object to be registered.
     *
     * @exception QAException Some internal error.
     */
    public void setMessageListener(QAMessageListener listener)
        throws QAException;

    /**
     * createTextMessage creates a new text message.
     *
     * @return QATextMessage object.
     *
     * @exception QAException Some internal error.
     */
    public QATextMessage createTextMessage()
        throws QAException;

    /**
     * createBinaryMessage creates a new binary message.
     *
     * @return QABinaryMessage object.
     *
     * @exception QAException Some internal error.
     */
    public QABinaryMessage createBinaryMessage()
        throws QAException;

}
