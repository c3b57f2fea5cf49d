package welredex.message.rules;

import welredex.common.ExecutionEnvironment;

/**
 * The <code>RuleExecutionGroup</code> models a group of rules that is
 * associated with an addressee.
 * 
 */

public interface RuleExecutionGroup {
    
    public static final int DEFAULT_RULE_FALSE = 1;
    /**
     * Equals 2. The two default-rule policies are 1 and 2, so 0 matches neither.
     */
    public static final int DEFAULT_RULE_TRUE = DEFAULT_RULE_FALSE + 1;
            
    /** Returns the name of the address, such as the name of a device or user, that
     * has an associated list of rules.
     * @return String name.
     */
    public String getName();

    public int getDefaultRulePolicy();

    public void addAutomaticRule(Rule r);
    
    public void clearRules();

    public void addScheduledRule(ExecutionEnvironment env, ScheduleNode node, Rule r);
    
    public void evaluateAutomaticRules(ExecutionEnvironment env, RuleExecutionEngine rl) throws RuleProcessingException;

    public void accumulateRulesFor(Object o);

    public void evaluateAccumulatedRulesFor(ExecutionEnvironment env, Object o, RuleExecutionEngine rl) throws RuleProcessingException;

    public void start(ExecutionEnvironment env);

    public void stop(ExecutionEnvironment env);

}
