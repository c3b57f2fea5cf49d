package welredex.message.msg;

import welredex.message.qa.QAMessageException;

/**
 * This is the root class for all <em>MA</em> exceptions.
 */

public class MessageException extends QAMessageException{

  private String errorCode;

/**
 * Constructs a <code>MessageException</code>.
 * @param reason a description of the exception
 */
  public MessageException(String reason) {
	super(reason);
  }

/**
 * Constructs a <code>MessageException</code>.
   * @param reason a description of the exception
   * @param errorCode a string specifying the vendor-specific error code
 */
  public MessageException(String reason, String errorCode) {
	// The error code is stored only in this class, not passed up, so getErrorCode returns null
	// after the one-argument constructor.
	super(reason);
	this.errorCode = errorCode;
  }

  public String getErrorCode() {
	return errorCode;
  }

  /**
   * No constructor sets this, so it stays null until setLinkedException is called.
   */
  public Exception getLinkedException(){
    return linkedException;
  }

  public void setLinkedException(Exception linkedException){
    this.linkedException = linkedException;
  }

  private Exception linkedException;

}
