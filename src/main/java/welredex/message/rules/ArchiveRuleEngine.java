package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageResources;
import welredex.message.connector.Connector;
import welredex.message.connector.ConnectorRepository;
import welredex.message.repository.ArchiveMessageRepository;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.db.DBConstants;
import welredex.objrepos.db.DBProperties;

import java.util.Properties;
import java.util.Vector;

/*
* Rule Engine that performs Archiving function.
*
*/
public class ArchiveRuleEngine extends MessageFilterRuleEngine implements
MessageResources.Keys, DBProperties, DBConstants {

   // placeholder replaced by the database's current timestamp function
   private String currTSToken = "<current timestamp toke>";
    
    /**
     * Selects messages with a non-null expires time in the past, status 1 and not yet synced. The
     * token is replaced in the constructor; currTSToken is declared above so it is already set
     * when this initializer runs.
     */
    private String expiresCondition = 
        "(expires is not null) and expires < " +
        currTSToken +
        " and status = 1" +
        " and syncstatus = 0";

    private ConnectorRepository connectors;
    
    public ArchiveRuleEngine(ExecutionEnvironment env)
    throws ObjectRepositoryException {
        super(env);
        // Works on a copy with supportsFunctions set to false, leaving the original Properties
        // unchanged.
        props = prepareProperties(props);
        Properties params = env.getProperties();
        // get the current timestamp function used by the given database
        String currTimestamp = "current timestamp";
        // Falls back to "current timestamp" when the database property is not given.
        currTimestamp = params.getProperty(
                                    "welredex.qa.db.currentTimestampFunction",
                                    currTimestamp);
        // replaceAll treats its arguments as regular expressions, so a function name containing $
        // or \ would be read as a group reference or escape.
        expiresCondition = expiresCondition.replaceAll(
                                                    currTSToken, 
                                                    currTimestamp);
    }

    /*
    * Expires messages, marks connector originated messages as synced and
    * moves archivable messages to the archive table.
    *
    * @param env   environment for app services
    * @param id    current rule group
    * @param rows  all rows for active rules
    * @return   false if shutting down, there are no connectors or this is
    *           not the primary server; true otherwise
    */
    public synchronized boolean evaluateRules(ExecutionEnvironment env,
                                              RuleGroupId id, Vector rows) {
        // return immediately if we're shutting down
        if (ExecutionManager.mgr == null) {
            return false;
        }
        // get the connectors repository
        connectors = ExecutionManager.mgr.connectors;
        if (connectors == null) {
            return false;
        }
        // bail if we're not the primary server
        if (connectors.isInPrimaryServer() == false) {
            return false;
        }
        // Callers must pass a MessageEnvironment, or this cast throws.
        MessageEnvironment menv = (MessageEnvironment)env;
        // first update all expired messages
        expireMessages(menv, id);
        // mark all connector originated messages as being synced
        markConnectorOriginatedMessagesSynchronized(menv);
        // move messages that entered an archivable state to the archive table
        moveMessagesToArchiveTable(menv, id, rows);
        return true;
    }

    /**
     * Method that goes through the list of connectors and updates their
     * originated messages (status >= 20, not yet synced) to be in a synced
     * state.
     */
    private void markConnectorOriginatedMessagesSynchronized(
                                                    MessageEnvironment menv) {
        long startTime = System.currentTimeMillis();
        try {
           // Shadows the field of the same name with the array of all connectors.
           Connector[] connectors = this.connectors.getAll();
           // With no connectors nothing is updated, since an empty "in ()" list would not be valid
           // SQL. For addresses a and O'Neil the condition ends with originator in
           // ('a','O''Neil').
           if (connectors.length > 0) {
               StringBuffer query = new StringBuffer();
               query.append("status >= 20 and ");
               query.append("syncstatus = 0 and ");
               query.append("originator in (");
               String address = connectors[0].getAddress();
               query.append('\'');
               query.append(escapeQuotes(address));
               query.append('\'');
               for (int i=1; i<connectors.length; i++) {
                  address = connectors[i].getAddress();
                  query.append(',');
                  query.append('\'');
                  query.append(escapeQuotes(address));
                  query.append('\'');
               }
               query.append(")");
               menv.getLightMessageRepository().
                           updateSyncStatus(1, query.toString(), null);
           }
        } catch (ObjectRepositoryException ore) {
           menv.getLogger().error(PROBLEM_MARKING_CONN_MSGS_SYNCED.toString(ore.getMessage()), ore);
        } finally {
           long endTime=System.currentTimeMillis();
           menv.getLogger().debug(CONN_MSGS_SYNCED_TIME.toString(""+(endTime-startTime)));
        }
    }

    // doubles single quotes so the value can be used inside a SQL string literal
    private static String escapeQuotes(String value) {
        // Doubles each single quote so the address stays inside its SQL string literal, for
        // example O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Method that is in charge of expiring all messages whose non-null
     * expires timestamp has passed, that have status 1 and have not been
     * synced.  Expired messages are set to an expired status (30).
     */
    private void expireMessages(MessageEnvironment menv,
                                RuleGroupId id) {
        MessageBeanRepository repository;
        repository = menv.getLightMessageRepository();
        long startTime = System.currentTimeMillis();
        try {
            // Moves every matching message to state 30 and logs how many rows changed.
            int updatedRowsCount = repository.updateStateByCondition(
                                    expiresCondition,
                                    null,
                                    30);
            menv.getLogger().info(
              TOTAL_MSGS_EXPIRED.toString(Integer.toString(updatedRowsCount)));
        } catch (ObjectRepositoryException ore) {
            menv.getLogger().error(PROBLEM_EVALUATING_RULES_FOR_USER.toString(id.getName(),ore.getMessage()),ore);
        } finally {
           long endTime=System.currentTimeMillis();
           menv.getLogger().debug(MSG_EXPIRE_TIME.toString(""+(endTime-startTime)));
        }
    }

    /*
    * Moves applicable messages to the archive table.
    */
    private void moveMessagesToArchiveTable(
                                        MessageEnvironment menv,
                                        RuleGroupId id,
                                        Vector rows) {
        ArchiveMessageRepository repos = menv.getArchiveMessageRepository();
        long startTime = System.currentTimeMillis();
        try {
            String condition = prepareCondition(menv, id, rows, "", null);
            // the result is not used
            int[] rv = {0, 0};
            // A null condition means nothing to archive, so the repository is not called.
            if (condition != null) {
                repos.archiveRule(condition, rv);
            }
        } catch (ObjectRepositoryException ore) {
            menv.getLogger().error(PROBLEM_EVALUATING_RULES_FOR_USER.toString(id.getName(),ore.getMessage()),ore);
        } finally {
           long endTime=System.currentTimeMillis();
           menv.getLogger().debug(MOVE_TO_ARCHIVE_TIME.toString(""+(endTime-startTime)));
        }
    }

    // cancels archiving in progress
    public void stop(ExecutionEnvironment env) {
        MessageEnvironment menv = (MessageEnvironment)env;
        // Cancels an archive run that is in progress.
        menv.getArchiveMessageRepository().archiveRuleCancel();
    }

    // resets the archiving state
    public void start(ExecutionEnvironment env) {
        MessageEnvironment menv = (MessageEnvironment)env;
        // Clears the archive state so a later run can proceed.
        menv.getArchiveMessageRepository().archiveRuleReset();
    }

    private static Properties prepareProperties(Properties props) {
        Properties newProps = new Properties();
        newProps.putAll(props);
        newProps.setProperty("welredex.qa.db.supportsFunctions", "false");
        return newProps;
    }
}
