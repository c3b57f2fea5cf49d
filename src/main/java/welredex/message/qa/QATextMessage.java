package welredex.message.qa;

/**
 * A message whose body is text, read through a cursor.
 */
public interface QATextMessage extends QAMessage {

   /**
    * Replaces the body; null leaves no body.
    */
   public void setText(String text) throws QAMessageException;

   /**
    * The whole body, or null when there is none.
    */
   public String getText() throws QAMessageException;

   /**
    * Appends to the body.
    */
   public void writeText(char[] text) throws QAMessageException;

   public void writeText(char[] text, int offset, int length) throws QAMessageException;

   /**
    * Reads the next chars into text, at most its length; -1 at the end.
    */
   public int readText(char[] text) throws QAMessageException;

   /**
    * Reads at most maxLength chars into text from index 0; -1 at the end.
    */
   public int readText(char[] text, int maxLength) throws QAMessageException;

   /**
    * The body length in chars; -1 when there is no body.
    */
   public long getBodyLength() throws QAMessageException;

   /**
    * Moves the read cursor back to the start of a stored message's body.
    */
   public void reset() throws QAMessageException;
}
