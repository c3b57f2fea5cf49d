package welredex.message.qa;

/**
 * Creates empty messages of the internal message API.
 */
public interface QAMessageFactory {

   public QATextMessage createTextMessage() throws QAMessageException;

   /**
    * A text message whose body is already set to text.
    */
   public QATextMessage createTextMessage(String text) throws QAMessageException;

   /**
    * A binary message, ready to be written.
    */
   public QABinaryMessage createBinaryMessage() throws QAMessageException;
}
