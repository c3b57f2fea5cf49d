/*
 * Contract for engines that evaluate a group's rules, either a Vector at once or a single rule,
 * with start and stop lifecycle hooks.
 */
package welredex.message.rules;

import welredex.common.ExecutionEnvironment;

import java.util.Vector;

public interface RuleExecutionEngine {

    boolean evaluateRules(ExecutionEnvironment env, RuleGroupId id, Vector rules) throws RuleProcessingException ;

    boolean evaluateRule(ExecutionEnvironment env, RuleGroupId id, Rule rule) throws RuleProcessingException ;

    void start(ExecutionEnvironment env);

    void stop(ExecutionEnvironment env);

}
