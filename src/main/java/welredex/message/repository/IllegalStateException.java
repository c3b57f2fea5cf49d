/*
 * Repository-level exception whose simple name, inside this package, takes precedence over
 * java.lang.IllegalStateException; it is built from a message, a cause, or both.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;

public class IllegalStateException extends ObjectRepositoryException {
	
	  public IllegalStateException(String message) {
		    super(message);
		  }
		  public IllegalStateException(String message, Throwable cause) {
		    super(message, cause);
		  }
		  public IllegalStateException(Throwable cause) {
		    super(cause);
		  }
}
