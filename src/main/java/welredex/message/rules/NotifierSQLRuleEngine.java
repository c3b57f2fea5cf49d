/*
 * Decides which clients must be told that messages are waiting, and polls the notifier. For each
 * group it first calls notifySender on every connector registered for that address. It then looks
 * for syncstatus 0 messages matching the group's rules, records the client in the
 * NotifyUserRepository and polls two notifier channels. The batch variant queries up to 100 groups
 * at a time and sets the shared disableNotifier flag during a batch, so notifyUser's own polls are
 * suppressed and initiateNotification polls once per batch.
 */
package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageResources;
import welredex.message.connector.Connector;
import welredex.message.connector.ConnectorRepository;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageBeanRepositoryBean;
import welredex.message.repository.MessageEnvironment;
import welredex.message.server.NotifyUserRepository;
import welredex.ml.notifier.Manager;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class NotifierSQLRuleEngine extends MessageFilterRuleEngine implements MessageResources.Keys {

    /**
     * Condition for a single client; its one placeholder takes the group name.
     */
    protected String msgRoot;
    /**
     * Condition for up to 100 clients; the in-list size matches the 100 used for batching and for
     * makeParams below.
     */
    protected String msgRootMulti;
    private ConnectorRepository connectors;
    private boolean disableNotifier;
    private ExecutionEnvironment env;

    public NotifierSQLRuleEngine(ExecutionEnvironment env, ConnectorRepository connectors) throws ObjectRepositoryException {
        super(env);
        this.env = env;
        this.connectors = connectors;
        this.msgRoot = "syncstatus = 0 and client = ?";
        this.msgRootMulti = "syncstatus = 0 and client in " + MessageBeanRepositoryBean.makeInList(100);
    }

    public void evaluateRulesForMultipleGroups(ExecutionEnvironment env, HashMap map, Vector rules) throws RuleProcessingException {
        long startNotify = System.currentTimeMillis();
        // Declared outside the loop so the error log names the group that was being processed when
        // the failure occurred.
        String groupname = null;
        MessageEnvironment msgEnv = (MessageEnvironment)env;
        MessageBeanRepository mbr = msgEnv.getLightMessageRepository();
        try {
            HashSet names = new HashSet();
            Iterator i = map.values().iterator();
            while (i.hasNext()) {
                boolean notify = true;
                groupname = ((RuleExecutionGroup)i.next()).getName();

                try {
                    // Connectors are notified for each group before batching, and the group still
                    // goes into the batch afterwards.
                    Connector[] connectorArray = connectors.getByAddress(groupname);
                    if (connectorArray.length > 0) {
                        for (int j = 0; j < connectorArray.length; j++) {
                            connectorArray[j].notifySender();
                        }
                        notify = false;
                    }
                } catch (ObjectNotInRepositoryException onir) {
                    // broker is not in repos; use default mechanism to notify client
                }

                names.add(groupname);
                // A batch is flushed when it holds 100 distinct names or the map is exhausted. The
                // HashSet drops repeated names, so only the last batch can be smaller.
                if (names.size() == 100 || !i.hasNext()) {
                    if (names.isEmpty()) {
                        return;
                    }
                    Object[] params2 = names.toArray();
                    // Builds the 100 parameters the multi-client condition expects from the batch
                    // names.
                    String[] params = MessageBeanRepositoryBean.makeParams(params2, 100);
                    names.clear();
                    // execute rules with a fixed number of clients
                    Object[] clients = mbr.getDistinctPropertyValuesByCondition("client", prepareCondition(msgEnv, rules, msgRootMulti, params), params, null);
                    // trigger the notifier once for the whole batch
                    setDisableNotifier(true);
                    // notifyUser calls initiateNotification itself, and with the flag set those
                    // calls do nothing. finally re-enables the flag even if a notifyUser call
                    // throws.
                    try {
                        for (int count = 0; count < clients.length; count++) {
                            notifyUser(msgEnv, (String)clients[count]);
                        }
                    } finally {
                        setDisableNotifier(false);
                    }
                    // The single poll for the batch, made after the flag is cleared; it is skipped
                    // if the loop above threw.
                    initiateNotification();
                }
            }
        } catch (ObjectRepositoryException ore) {
            // Repository failures are logged, not thrown, and groups in later batches are not
            // processed.
            env.getLogger().error(PROBLEM_EVALUATING_RULES_FOR_USER.toString(groupname, ore.getMessage()), ore);
        } finally {
            long endNotify =  System.currentTimeMillis();
            env.getLogger().debug(NOTIFICATION_TIME.toString("", Long.toString(endNotify - startNotify)));
        }
    }

    public boolean evaluateRules(ExecutionEnvironment env, RuleGroupId id, Vector rules) {
        boolean notificationInitiated = false;
        if (id instanceof UserRuleGroupId == false) {
            throw new IllegalArgumentException();
        }
        long startNotify = System.currentTimeMillis();
        try {
            try {
                // Unlike the batch path, connectors here are notified and the filtered-message
                // check below still runs.
                Connector[] connectorArray = connectors.getByAddress(id.getName());
                if (connectorArray.length > 0) {
                    for (int i = 0; i < connectorArray.length; i++) {
                        connectorArray[i].notifySender();
                    }
                }
            } catch (ObjectNotInRepositoryException onir) {
                // broker is not in repos; use default mechanism to notify client
            }
            MessageEnvironment msgEnv = (MessageEnvironment)env;
            // True only when a syncstatus 0 message for this client passes its rules; in that case
            // the client is recorded and the notifier is polled.
            if(existsFilteredMessages(msgEnv, id, rules, msgRoot, new Object[]{id.getName()})){
                notifyUser(msgEnv, id.getName());
                notificationInitiated = true;
            }
        } catch (ObjectRepositoryException ore) {
            // Errors are logged and the method returns false, even if connectors were already
            // notified.
            env.getLogger().error(PROBLEM_EVALUATING_RULES_FOR_USER.toString(id.getName(), ore.getMessage()), ore);
        } finally {
            long endNotify = System.currentTimeMillis();
            env.getLogger().debug(NOTIFICATION_TIME.toString(id.getName(), Long.toString(endNotify - startNotify)));
        }
        return notificationInitiated;
    }

    public boolean clearNotificationForUser(MessageEnvironment msgEnv, String name) throws RuleProcessingException {
        msgEnv.getLogger().debug(CLEARING_NOTIFICATION_FOR_USER.toString(name));
        // Stays true if the delete throws, so a repository error is only logged; false means no
        // row was deleted.
        boolean result = true;
        NotifyUserRepository nur = msgEnv.getNotifyUserRepository();
        try {
            result = nur.delete(name) > 0;
        } catch (ObjectRepositoryException ore) {
            // Logs through the environment given to the constructor, not through msgEnv.
            env.getLogger().error(PROBLEM_EVALUATING_RULES_FOR_USER.toString(name, ore.getMessage()), ore);
        }
        return result;
    }

    public void setDisableNotifier(boolean value) {
        disableNotifier = value;
    }

    public void initiateNotification() {
        // The flag suppresses polls while a batch runs. Synchronizing on this engine keeps one
        // caller's pair of pollNow calls from interleaving with another's.
        if (disableNotifier == false) {
            synchronized(this) {
                Manager.pollNow("QAnyNotifier_client");
                Manager.pollNow("QAnyLWNotifier_client");
            }
        }
    }

    private void notifyUser(MessageEnvironment msgEnv, String name) throws ObjectRepositoryException {
        msgEnv.getLogger().debug(NOTIFICATION_FOR_USER.toString(name));
        NotifyUserRepository nur = msgEnv.getNotifyUserRepository();
        // A name already present is not added twice, but the notifier is still polled below.
        if (nur.contains(name) == false) {
            try {
                nur.add(name);
            } catch (ObjectRepositoryException ore) {
                // only rethrow if the user was not added in the meantime
                if (nur.contains(name) == false) {
                    throw ore;
                }
            }
        }
        // Runs for new and existing entries alike, and is suppressed while disableNotifier is set.
        initiateNotification();
    }
}
