package welredex.message.qa;

/**
 * The checked exception of the internal message API. Subclasses may carry a native error code.
 */
public class QAMessageException extends Exception {

   public QAMessageException(String reason) {
      super(reason);
   }

   public QAMessageException(String reason, Throwable cause) {
      super(reason, cause);
   }

   /**
    * The message is the cause's toString().
    */
   public QAMessageException(Throwable cause) {
      super(cause);
   }

   /**
    * A plain QAMessageException carries no native error code, so this gives null; subclasses
    * that keep one override it.
    */
   public String getErrorCode() {
      return null;
   }
}
