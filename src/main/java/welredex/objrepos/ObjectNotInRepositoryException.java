package welredex.objrepos;

import java.io.Serializable;

/**
 * Exception class for when an operation for a non-existent object is attempted
 * (i.e. - deleting or editing a non-existent object).
 *
 */
public class ObjectNotInRepositoryException extends ObjectRepositoryException implements Serializable {

	/**
	 * Raised by keyed get, update and delete when no row matches the key.
	 */
	public ObjectNotInRepositoryException(String message) {
		super(message);
	}

}
