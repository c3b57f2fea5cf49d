package welredex.message.qa;

/**
 * Acknowledgement modes of a non-transactional manager, as returned by QAManager.getMode().
 */
public interface AcknowledgementMode {

   /**
    * A message is acknowledged as soon as it is received.
    */
   public static final int AUTO_ACKNOWLEDGE = 0;

   /**
    * The receiver acknowledges each message itself.
    */
   public static final int CLIENT_ACKNOWLEDGE = 1;
}
