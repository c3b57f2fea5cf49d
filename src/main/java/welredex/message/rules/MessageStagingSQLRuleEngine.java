/*
 * Moves messages between a per-user staging repository and the main message repository.
 * evaluateRules refills a user's staging set from repository messages with status 1 and syncstatus
 * 3. stageMessagesFromClient takes an originator's staged uploads, stores each in the message
 * repository under its decoded address, and asks the ExecutionManager to check notifications for
 * those recipients. The clear methods drop staging rows by user name or by originator, and every
 * public method rejects any id that is not a UserRuleGroupId.
 */
package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.qa.QAAddress;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.server.MessageStagingRepository;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.util.HashSet;
import java.util.Vector;

public class MessageStagingSQLRuleEngine extends ReplicationSQLRuleEngine implements MessageResources.Keys {

    public MessageStagingSQLRuleEngine(ExecutionEnvironment env) throws ObjectRepositoryException {
        super(env);
    }

    public void stagedMessagesForClient(MessageEnvironment env, RuleGroupId id) throws ObjectRepositoryException {
        // Only user groups carry the name that is used as the staging key.
        if (! (id instanceof UserRuleGroupId)){
            throw new IllegalArgumentException();
        }
        UserRuleGroupId userGroupId = (UserRuleGroupId)id;
        MessageStagingRepository repos = env.getMessageStagingRepository();
        // Removes the rows keyed by the user's name, not by originator; clearUploadStaging is the
        // originator-based variant.
        repos.clear(userGroupId.getName());
    }
    
    public void clearUploadStaging(MessageEnvironment env, RuleGroupId id) throws RuleProcessingException {
        if (! (id instanceof UserRuleGroupId)){
            throw new IllegalArgumentException();
        }
        UserRuleGroupId userGroupId = (UserRuleGroupId)id;
        MessageStagingRepository repos = env.getMessageStagingRepository();
        try {
            repos.clearByOriginator(userGroupId.getName());
        } catch (welredex.objrepos.ObjectRepositoryException ore) {
            throw new RuleProcessingException(PROBLEM_STAGING_MSGS.toString(userGroupId.getName(), ore.getMessage()), ore);
        }
    }

    public void stageMessagesFromClient(MessageEnvironment env, String originator, String clientName) throws RuleProcessingException {
        // Collects distinct recipient addresses, so a recipient of several messages triggers only
        // one check.
        HashSet idSet = new HashSet();
        MessageBean[] msgs;
        
        try {
            MessageStagingRepository repos = env.getLightMessageStagingRepository();
            // Light query for rows from this originator with no mluser whose msgid is not yet in
            // ml_qa_repository for the same originator. The subquery refers to the outer row
            // through the alias msr, and rows are ordered by seqno so messages are stored in
            // upload order.
            msgs = repos.getMessagesByCondition("originator = ? and mluser is null and msgid not in (select msgid from ml_qa_repository where originator =  " +
                                                "msr" + ".originator)",
                                                new Object[] {originator}, new String[] { "seqno" });
        } catch (welredex.objrepos.ObjectRepositoryException ore) {
            throw new RuleProcessingException(PROBLEM_STAGING_MSGS.toString(originator, ore.getMessage()), ore);
        }
        // The full (non-light) staging repository is used to load each complete message by id.
        MessageStagingRepository repos = env.getMessageStagingRepository();
        MessageBeanRepository mbr = env.getMessageRepository();
        for (int i=0; i<msgs.length; i++) {
            // The first character of the stored address is dropped before unflattening, and
            // messages whose address does not decode are skipped entirely.
            QAAddress addr = QAAddress.unflatten(msgs[i].getAddress().substring(1));
            if (addr != null) {
                // The address is added before the message is loaded, so the recipient is still
                // checked even if the load below finds nothing.
                idSet.add(addr.getAddress());
                try {
                    MessageBean msg = repos.getMessage(msgs[i].getMsgId());
                    mbr.add(new QAAddress[] { addr }, msg);
                } catch (ObjectNotInRepositoryException onir){
                    // already ignored due to not existing in staging
                } catch (ObjectRepositoryException ore) {
                    // Any other repository failure stops the loop, and messages stored in earlier
                    // iterations stay stored.
                    throw new RuleProcessingException(PROBLEM_STAGING_MSG.toString(msgs[i].getMsgId(), ore.getMessage()), ore);
                }    
            }
        }
        // Skipped when no address decoded, so no empty check is triggered.
        if (idSet.size() > 0) {
            ExecutionManager.mgr.triggerNotificationCheck(idSet.iterator());
        }
    }

    public boolean evaluateRules(ExecutionEnvironment env, RuleGroupId id, Vector rules) throws RuleProcessingException {
        if (id instanceof UserRuleGroupId == false) {
            throw new IllegalArgumentException();
        }
        MessageEnvironment msgEnv = (MessageEnvironment)env;
        MessageBeanRepository mbr = msgEnv.getMessageRepository();
        UserRuleGroupId userGroupId = (UserRuleGroupId)id;
        Object[] values = new Object[]{userGroupId.getName()};
        try {
            MessageStagingRepository repos = msgEnv.getLightMessageStagingRepository();
            // Clearing first makes the staging contents a fresh snapshot instead of an
            // accumulation of earlier rounds.
            repos.clear(userGroupId.getName());
            // syncstatus 3 is the value MessageSynchronizationEngine.evaluateRules assigns to
            // messages selected for a client.
            repos.addFromMessageRepositoryByCondition(userGroupId.getName(), mbr, "status = 1 and client = ? and syncstatus = 3", values);
            return true;
        } catch (ObjectRepositoryException ore) {
            throw new RuleProcessingException(PROBLEM_EVALUATING_RULES_FOR_USER.toString(userGroupId.getName(), ore.getMessage()), ore);
        }
    }

    protected void clear(MessageEnvironment env, String name) throws ObjectRepositoryException {
        // Uses the light staging repository, as evaluateRules does.
        MessageStagingRepository repos = env.getLightMessageStagingRepository();
        repos.clear(name);
    }
}
