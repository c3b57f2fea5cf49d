package welredex.message.qa;

/**
 * Queue access to the message store for one client: put messages to addresses, and receive the
 * client's messages by polling or through a listener.
 */
public interface QAManager {

   /**
    * The acknowledgement mode, one of the AcknowledgementMode constants.
    */
   public int getMode() throws QAMessageException;

   /**
    * Starts delivery to the listener.
    */
   public void start() throws QAMessageException;

   /**
    * Pauses delivery to the listener.
    */
   public void stop() throws QAMessageException;

   /**
    * Stops the manager and releases the store; a closed manager cannot be used again.
    */
   public void close() throws QAMessageException;

   /**
    * Waits until a message arrives.
    */
   public QAMessage getMessage() throws QAMessageException;

   /**
    * Waits at most timeout milliseconds for a message: 0 waits without limit, -1 not at all.
    * Gives null when none arrives.
    */
   public QAMessage getMessageTimeout(long timeout) throws QAMessageException;

   /**
    * The next waiting message, or null.
    */
   public QAMessage getMessageNoWait() throws QAMessageException;

   public void putMessage(QAAddress[] addresses, QAMessage message) throws QAMessageException;

   /**
    * Puts the message with a time to live in milliseconds; zero or less keeps its expiration.
    */
   public void putMessageTimeout(QAAddress[] addresses, QAMessage message, long timeout)
      throws QAMessageException;

   public void setMessageListener(QAAddress address, QAMessageListener listener)
      throws QAMessageException;

   public QATextMessage createTextMessage() throws QAMessageException;

   public QATextMessage createTextMessage(String content) throws QAMessageException;

   public QABinaryMessage createBinaryMessage() throws QAMessageException;
}
