package welredex.qanywhere.serverstore;

/**
 *  QAMessageListener is an interface which declares onMessage() and onException().
 * A message listener object is used to receive asynchronously delivered messages.
 * The message listener should have implementation for its onMessage() and onException()
 * methods.
 *
 *
 */
public interface QAMessageListener
{
    /**
    *  onMessage() is called with each delivered message.
    *
    *  @param message The QAMessage object
    *
    *  @exception QAException
    *
    */
    public void onMessage(QAMessage message)
        throws QAException;

    /**
    *  onException() handles any exceptions that may occur.
    *
    *  @param exception The exception that occurred
    *  @param message The related QAMessage object
    *
    */
    public void onException(QAException exception, QAMessage message);
}
