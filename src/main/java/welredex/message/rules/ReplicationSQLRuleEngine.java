/*
 * Abstract base for SQL rule engines that keep per-user message sets in a repository. Subclasses
 * implement evaluateRules and the clear hook, which removes the rows held under a given name.
 */
package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.MessageState;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Vector;

public abstract class ReplicationSQLRuleEngine extends MessageFilterRuleEngine implements MessageState {

    public ReplicationSQLRuleEngine(ExecutionEnvironment env) throws ObjectRepositoryException {
        super(env);
    }

    public abstract boolean evaluateRules(ExecutionEnvironment env, RuleGroupId id, Vector rules) throws RuleProcessingException ;

    protected abstract void clear(MessageEnvironment env, String name) throws ObjectRepositoryException;

}
