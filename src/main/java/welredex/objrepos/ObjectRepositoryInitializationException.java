/*
 * Signals that a repository failed to set up, as a checked ObjectRepositoryException that may
 * carry an underlying cause.
 */
package welredex.objrepos;

import java.io.Serializable;

/**
 * Exception class for when a repository fails to initialize
 *
 */
public class ObjectRepositoryInitializationException extends ObjectRepositoryException implements Serializable {

	public ObjectRepositoryInitializationException(String message) {
		super(message);
	}
	
	/**
	 * Keeps both the message and the cause, so the original failure's stack trace stays reachable.
	 */
	public ObjectRepositoryInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ObjectRepositoryInitializationException(Throwable cause) {
		super(cause);
	}
}
