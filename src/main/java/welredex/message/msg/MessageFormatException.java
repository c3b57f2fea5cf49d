package welredex.message.msg;

/**
 * This exception is thrown when a client attempts to read a message
 * body as a specific type, when the contents of the body
 * are not the claimed type.
 */

public class MessageFormatException extends MessageException{

/**
 * Constructs a <code>MessageFormatException</code>.
 * @param reason A description of the exception
 */
  public MessageFormatException(String reason) {
	// No error code is kept, so getErrorCode returns null.
	super(reason);
  }
/**
 * Constructs a <code>MessageFormatException</code>.
 * @param reason A description of the exception
 * @param errorCode A string specifying the vendor-specific error code.
 */
  public MessageFormatException(String reason, String errorCode) {
	// Forwards the error code so getErrorCode reports it.
	super(reason, errorCode);
  }
}
