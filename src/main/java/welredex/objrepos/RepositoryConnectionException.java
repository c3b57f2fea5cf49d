package welredex.objrepos;

import java.io.Serializable;

/**
 * Exception class for when an connection to repository is invalid
 * (i.e. - JDBC connection is disabled server is down).
 *
 */
public class RepositoryConnectionException extends ObjectRepositoryException implements Serializable {

	/**
	 * Message only, so callers can catch connection trouble apart from other repository errors.
	 */
	public RepositoryConnectionException(String message) {
		super(message);
	}

}
