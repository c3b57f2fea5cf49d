package welredex.message.msg;

/**
 * This exception is thrown when a client attempts to read the contents of a <code>StreamMessage</code> or <code>BytesMessage</code> and reaches the end of message prematurely.
 */
public class MessageEOFException extends MessageException{

/**
 * Constructs a <code>MessageEOFException</code>.
 * @param reason a description of the exception
 */
  public MessageEOFException(String reason) {
	// Reads that get too few bytes from the bean pass an empty reason here.
	super(reason);
  }

/**
 * Constructs a <code>MessageEOFException</code>.
 * @param reason a description of the exception
 * @param errorCode a string specifying the vendor-specific error code
 */
  public MessageEOFException(String reason, String errorCode) {
	// The error code is kept by MessageException and returned by getErrorCode.
	super(reason, errorCode);
  }
}
