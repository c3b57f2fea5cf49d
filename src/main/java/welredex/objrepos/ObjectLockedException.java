package welredex.objrepos;

import java.io.Serializable;

/**
 * Exception class for when trying to access a row which is locked
 *
 */
public class ObjectLockedException extends ObjectRepositoryException implements Serializable {

	/**
	 * Carries only a message; no cause is kept for lock failures.
	 */
	public ObjectLockedException(String message) {
		super(message);
	}

}
