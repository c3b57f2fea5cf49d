/*
 * Default engine base: its lifecycle hooks do nothing, and single-rule evaluation delegates to
 * evaluateRules.
 */
package welredex.message.rules;

import welredex.common.ExecutionEnvironment;

import java.util.Vector;

public abstract class RuleExecutionEngineImpl implements RuleExecutionEngine {

    public RuleExecutionEngineImpl() {}

    /**
     * Wraps the rule in a one-element Vector, so subclasses implement only the multi-rule path and
     * a single rule is handled the same way.
     */
    public boolean evaluateRule(ExecutionEnvironment env, RuleGroupId id, Rule rule) throws RuleProcessingException {
        Vector v = new Vector();
        v.add(rule);
        return evaluateRules(env, id, v);
    }

    public void start(ExecutionEnvironment env) {}

    public void stop(ExecutionEnvironment env) {}
}
