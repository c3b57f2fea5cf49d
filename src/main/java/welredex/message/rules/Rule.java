package welredex.message.rules;

/**
 * Marker for a rule that is evaluated by a <code>RuleExecutionEngine</code>.
 */

public interface Rule {}
