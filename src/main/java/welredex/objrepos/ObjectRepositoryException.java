package welredex.objrepos;

/**
 * This exception class handles any problem arising from access to the objects repository.
 *
 */
public class ObjectRepositoryException extends Exception {
	/**
	 * ObjectRepositoryException constructor
	 *
	 * @param msg detailed information about the exception.
	 */
	public ObjectRepositoryException(String msg) {
		super(msg);
	}

	public ObjectRepositoryException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	/**
	 * The message becomes cause.toString(), or null when the cause is null.
	 */
	public ObjectRepositoryException(Throwable cause) {
		super(cause);
	}
}
