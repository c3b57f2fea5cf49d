/*
 * A rule engine that rebuilds a client's status staging area. It marks the rows to send with sync
 * status 3 in the message repository, then copies every such row for that client into the staging
 * repository.
 */
package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageResources;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.server.StatusStagingRepository;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Vector;

public class StatusStagingSQLRuleEngine extends ReplicationSQLRuleEngine implements MessageResources.Keys {

    public StatusStagingSQLRuleEngine(ExecutionEnvironment env) throws ObjectRepositoryException {
        super(env);
    }

    /**
     * env must be a MessageEnvironment, or the cast fails. The method returns true whenever it
     * completes, and repository failures are wrapped in RuleProcessingException.
     */
    public boolean evaluateRules(ExecutionEnvironment env, RuleGroupId ruleGroup, Vector rules) throws RuleProcessingException {
        if (!(ruleGroup instanceof UserRuleGroupId))
            throw new IllegalArgumentException();
        MessageEnvironment menv = (MessageEnvironment) env;
        MessageBeanRepository statusMessages = menv.getMessageRepository();
        UserRuleGroupId userRuleGroupId = (UserRuleGroupId) ruleGroup;
        // Each condition below has one placeholder, and it is bound to the client name.
        Object[] params = new Object[] { userRuleGroupId.getName() };
        try {
            // Setting earlier picks back to 0 first lets rows that the current rules no longer
            // match drop out of the rebuilt staging area.
            statusMessages.updateSyncStatus(0, "client = ? and syncstatus = 3", params);
            String query = prepareCondition(menv, userRuleGroupId, rules, "status = 1 and client = ? and syncstatus = 0", params);
            // When the condition is null, pending rows stay at 0, so only non-pending rows reach
            // staging.
            if (query != null) {
                env.getLogger().debug(EVALUATING_RULE.toString(ruleGroup.getName(), query));
                statusMessages.updateSyncStatus(3, query, params);
            }
            // The rows that the rules do not judge (not pending: final statuses going back to
            // their originators) are set to 3 too, and the staging area is rebuilt from the rows
            // at 3.
            statusMessages.updateSyncStatus(3, "client = ? and syncstatus = 0 and status <> 1", params);
            StatusStagingRepository repository = menv.getStatusStagingRepository();
            // completely recompute the staging area 
            repository.clear(userRuleGroupId.getName());
            repository.addFromMessageRepositoryByCondition(userRuleGroupId.getName(), statusMessages, "client = ? and syncstatus = 3", params);
        }
        catch (ObjectRepositoryException oe) {
            throw new RuleProcessingException(PROBLEM_EVALUATING_RULES_FOR_USER.toString(userRuleGroupId.getName(), oe.getMessage()), oe);
        }
        return true;
    }

    protected void clear(MessageEnvironment menv, String group) throws ObjectRepositoryException {
        menv.getStatusStagingRepository().clear(group);
    }

}
