package welredex.message.rules;

/**
 *  An exception which occurs during rule processing.
 */
public class RuleProcessingException
  extends Exception {
	/**
	 * Checked, so every rule-processing caller must handle or declare it.
	 */
	public RuleProcessingException(Throwable t) {
		super(t);
	}
	public RuleProcessingException(String msg) {
		super(msg);
	}
	public RuleProcessingException(String msg, Throwable t) {
		super(msg, t);
	}
}
