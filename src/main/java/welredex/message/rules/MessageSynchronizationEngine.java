/*
 * Tracks per-client message synchronization through the syncstatus column. evaluateRules moves
 * syncstatus 0 messages that match the client's rules to 3. confirmMessagesToClient then moves
 * those rows to 1 or back to 0, depending on how the start and end timestamps compare.
 * resetMessagesToClient returns status-1 rows at syncstatus 1 to 0, and uploadedMessagesFromClient
 * triggers a notification check for the clients targeted by an originator, skipping the originator
 * itself.
 */
package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageResources;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.db.DBProperties;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

public class MessageSynchronizationEngine extends MessageFilterRuleEngine 
    implements MessageResources.Keys, DBProperties {

    /**
     * Milliseconds added to the end timestamp in confirmMessagesToClient; it is read from
     * welredex.qa.db.timestampGranularity, with a default of 1.
     */
    private int timestampGranularity;

    public MessageSynchronizationEngine(ExecutionEnvironment env) throws ObjectRepositoryException {
        super (env);
        try {
            timestampGranularity = Integer.parseInt(props.getProperty("welredex.qa.db.timestampGranularity", "1"));
        } catch (NumberFormatException nfe) {
            env.getLogger().error(nfe);
            // A non-numeric property value is logged and replaced by 1000, not by the property
            // default of 1.
            timestampGranularity = 1000;
        }
    }

    public boolean evaluateRules(ExecutionEnvironment env, RuleGroupId id, Vector rules) throws RuleProcessingException {
        if (id instanceof UserRuleGroupId == false) {
            throw new IllegalArgumentException();
        }
        UserRuleGroupId userGroupId = (UserRuleGroupId)id;
        Object[] values = new Object[]{userGroupId.getName()};

        MessageEnvironment msgEnv = (MessageEnvironment)env;
        MessageBeanRepository mbr = msgEnv.getLightMessageRepository();
        try {
            // With rules, the change is limited to messages matching the rule-derived condition;
            // with no rules, every syncstatus 0 message of the client is marked.
            if (rules != null && rules.size() > 0) {
                String condition = prepareCondition(msgEnv, userGroupId, rules, 
                                         "client = ? and syncstatus = 0",
                                         values);
                // A null condition leaves all rows unchanged and reports false to the caller.
                if (condition == null) {
                    return false;
                }
                env.getLogger().debug(EVALUATING_RULE.toString(id.getName(), condition));
                mbr.updateSyncStatus(3, condition, values);
            } else {
                // Makes the same 0 to 3 change as the condition branch, through the overload that
                // takes the client name and the old status.
                mbr.updateSyncStatus(3, 
                                     userGroupId.getName(), 0);
            }
            return true;
        } catch (ObjectRepositoryException ore) {
            throw new RuleProcessingException(PROBLEM_EVALUATING_RULES_FOR_USER.toString(userGroupId.getName(), ore.getMessage()), ore);
        }
    }

    public void resetMessagesToClient(MessageEnvironment env, RuleGroupId id) throws RuleProcessingException {
        if (id instanceof UserRuleGroupId == false) {
            throw new IllegalArgumentException();
        }
        UserRuleGroupId userGroupId = (UserRuleGroupId)id;
        MessageBeanRepository mbr = env.getLightMessageRepository();
        try {
            // Only status 1 rows already at syncstatus 1 go back to 0, so the next evaluateRules
            // can select them again.
            String condition = "client = ? and status = 1 and syncstatus = 1";
            mbr.updateSyncStatus(0,
                                 condition,
                                 new Object[] { userGroupId.getName() });
        } catch (ObjectRepositoryException ore) {
            throw new RuleProcessingException(PROBLEM_EVALUATING_RULES_FOR_USER.toString(userGroupId.getName(), ore.getMessage()), ore);
        }
    }

    public void uploadedMessagesFromClient(MessageEnvironment env, RuleGroupId id) throws ObjectRepositoryException {
        if (id instanceof UserRuleGroupId == false) {
            throw new IllegalArgumentException();
        }
        MessageBeanRepository mbr = env.getLightMessageRepository();
        final String originator = ((UserRuleGroupId)id).getName();
        // Clients that the originator's messages were addressed to; null or empty means there is
        // nothing to trigger.
        final Object[] clients = mbr.getTargettedClients(originator);
        if (clients != null && clients.length > 0) {
            ExecutionManager.mgr.triggerNotificationCheck(
                 new Iterator() {
                     int index = 0;
                     public boolean hasNext() {
                         boolean found = false;
                         while (index < clients.length) {
                             // do not trigger an rule evaluation for the originator
                             if (! clients[index].equals(originator)) {
                                 found = true;
                                 break;
                             } else {
                                 index++;
                             }                 
                         }
                         return found;
                     }
                     
                     public Object next() {
                         return clients[index++];
                     }
                     
                     public void remove() {
                         throw new UnsupportedOperationException();
                     }
                 });
        }    
    }

    public void confirmMessagesToClient(MessageEnvironment env, RuleGroupId id, Timestamp startTS, Timestamp endTS) throws ObjectRepositoryException {
        if (id instanceof UserRuleGroupId == false) {
            throw new IllegalArgumentException();
        }
        UserRuleGroupId userGroupId = (UserRuleGroupId)id;
        MessageBeanRepository mbr = env.getLightMessageRepository();
        // Targeted clients are reset on every confirm, before the status update.
        mbr.resetTargettedClients();
        // When start is strictly before end, rows at syncstatus 3 become 1.
        if (startTS.before(endTS)) {
            mbr.updateSyncStatus(1,
                                 userGroupId.getName(), 3);
        } else {
            // Otherwise the end is extended by timestampGranularity ms. With 1000, an end of T and
            // a start of T+500 ms still gives 1, while a start of T+1500 ms sends the rows back to
            // 0.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(endTS);
            calendar.add(Calendar.MILLISECOND, this.timestampGranularity);
            if (startTS.before(calendar.getTime())) {
                mbr.updateSyncStatus(1,
                                     userGroupId.getName(), 3);
            } else {
                mbr.updateSyncStatus(0,
                                     userGroupId.getName(), 3);
            }
        }
    }

    public void getTimestampFromDB(MessageEnvironment env, Timestamp timestamp) throws ObjectRepositoryException {
        MessageBeanRepository mbr = env.getLightMessageRepository();
        // Copies the database's current time into the caller's object, which serves as an output
        // parameter; setTime also replaces its nanos.
        timestamp.setTime(mbr.getCurrentTimestamp().getTime());
    }
}
