package welredex.message.qa;

/**
 * Receives the messages that a manager delivers asynchronously.
 */
public interface QAMessageListener {

   public void onMessage(QAMessage msg);
}
