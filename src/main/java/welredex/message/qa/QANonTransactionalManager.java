package welredex.message.qa;

/**
 * A manager whose received messages are acknowledged one by one, automatically or by the client.
 */
public interface QANonTransactionalManager extends QAManager {

   /**
    * Acknowledges a received message; in automatic mode receipt has already done so.
    */
   public void acknowledge(QAMessage msg) throws QAMessageException;
}
