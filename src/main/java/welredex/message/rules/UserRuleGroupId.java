package welredex.message.rules;

/**
 * Identifies the rule group of one client (user) by its name. Two ids with the same name,
 * case included, are equal.
 */
public class UserRuleGroupId implements RuleGroupId {

	private final String name;

	public UserRuleGroupId(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof UserRuleGroupId))
			return false;
		String other = ((UserRuleGroupId) obj).name;
		return (name == null) ? other == null : name.equals(other);
	}

	public int hashCode() {
		return (name == null) ? 0 : name.hashCode();
	}

	/**
	 * Gives the name.
	 */
	public String toString() {
		return name;
	}
}
