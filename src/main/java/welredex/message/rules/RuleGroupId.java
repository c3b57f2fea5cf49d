package welredex.message.rules;

/**
 *  <p>Identifier of a group of rules.</p>
 */
public interface RuleGroupId {
	/**
	 * Name that getName of the group returns.
	 */
	String getName();
}
