package welredex.message.sync;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.message.rules.ExecutionManager;
import welredex.message.rules.ExecutionManagerTask;
import welredex.message.rules.MessageSynchronizationEngine;
import welredex.message.rules.RuleExecutionGroup;
import welredex.message.rules.RuleProcessingException;
import welredex.message.rules.UserRuleGroupId;
import welredex.message.server.Launcher;
import welredex.message.server.MLEnvironment;
import welredex.ml.script.DBConnectionContext;
import welredex.ml.script.InOutInteger;
import welredex.ml.script.SynchronizationException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.db.DBProperties;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * This class is used as the interface between the stored procedures and the MessageSynchronizationEngine.
 * 
 */
public class SynchronizationTask extends ExecutionManagerTask implements MessageResources.Keys,
    RepositoryConfigProperties, DBProperties {

    private MessageSynchronizationEngine syncEngine;
    private String agentName;
    private DBConnectionContext dbConnContext;
    /**
     * Field initializers run after super(...) returns, so this wraps the env set up by the
     * superclass constructor.
     */
    private MessageEnvironment menv = new MessageEnvironment(env);
    private int timestampGranularity;

    /**
     * Constructor.
     * 
     * @param jdbcConnectionContext
     *            JDBC connection context that we have as input
     * @throws LauncherException
     */
    public SynchronizationTask(DBConnectionContext jdbcConnectionContext)
        throws SQLException, ObjectRepositoryException, Launcher.LauncherException {
        super(jdbcConnectionContext);
        syncEngine = new MessageSynchronizationEngine(env);
        dbConnContext = jdbcConnectionContext;
        try {
            // The value is passed to Thread.sleep, so it is in milliseconds; the default "1" means
            // a 1 ms wait.
            timestampGranularity = Integer.parseInt(menv.getProperties().getProperty("welredex.qa.db.timestampGranularity", "1"));
        } catch (NumberFormatException e) {
            menv.getLogger().error(e);
            
            // fall back to a one-second wait
            timestampGranularity = 1000; 
        }
    }

    /**
     * Filters messages for downloading by executing the rules with
     * trigger point 'msgSync'.
     * 
     * @param maxTimestamp
     *            The previous downloaded timestamp from the client.
     * @param agentName
     *            Unique agent name
     * @throws SynchronizationException
     */
    public void filterMessages(java.sql.Timestamp maxTimestamp, String agentName)
        throws SynchronizationException {
        // Every entry point refuses to run until ExecutionManager.mgr has been set.
        if (ExecutionManager.mgr == null) {
            throw new SynchronizationException(UNINITIALIZED_RULE_ENGINE
                .toString());
        }
        // Elapsed time is logged in finally, so it is also recorded when processing fails.
        final long startTime = System.currentTimeMillis();
        try {

            UserRuleGroupId usergrp_id = ExecutionManager.mgr
                .getRuleGroupId(dbConnContext.getRemoteID());
            // A remote with no execution group gets no filtering and no error.
            RuleExecutionGroup rule_execgrp = (RuleExecutionGroup) ExecutionManager.mgr.ruleExecutionGroups.get(usergrp_id);
            if (rule_execgrp != null) {
                // A timestamp at or before the epoch, such as Timestamp(0), resets the client's
                // messages before the rules run, so the rules see the reset set.
                if (maxTimestamp.getTime() <= 0) {
                    //FIXME: a faster method would be to copy all messages to the staging table on install
                    syncEngine.resetMessagesToClient(menv, usergrp_id);
                }
                rule_execgrp.evaluateAccumulatedRulesFor(menv, "msgSync", syncEngine);
            }
        } catch (RuleProcessingException rpe) {
            menv.getLogger().error(rpe);
            // The cause is logged first because only its message goes into the
            // SynchronizationException.
            throw new SynchronizationException(rpe.getMessage());
        } finally {
            long endTime = System.currentTimeMillis();
            menv.getLogger().debug(
                FILTER_MESSAGES_TIME.toString(""
                    + (endTime - startTime)));
        }
    }

    /**
     * Processes the messages uploaded from the client.
     * 
     * @param timestamp
     *            The previous downloaded timestamp from the client.
     * @param agentName
     *            unique agent name.
     * @throws SynchronizationException
     */
    public void uploadedMessages(Timestamp timestamp, String agentName)
        throws SynchronizationException {

        if (ExecutionManager.mgr == null) {
            throw new SynchronizationException(UNINITIALIZED_RULE_ENGINE
                .toString());
        }

        final long startTime = System.currentTimeMillis();
        try {
            UserRuleGroupId usergrp_id = ExecutionManager.mgr
                .getRuleGroupId(dbConnContext.getRemoteID());
            // The user's group is looked up by the connection's remote id. The agentName parameter
            // is not used.
            syncEngine.uploadedMessagesFromClient(menv, usergrp_id);
        } catch (RuleProcessingException rpe) {
            menv.getLogger().error(rpe);
            throw new SynchronizationException(rpe.getMessage());
        } catch (ObjectRepositoryException ore) {
            menv.getLogger().error(ore);
            throw new SynchronizationException(ore.getMessage());
        } finally {
            long endTime = System.currentTimeMillis();
            menv.getLogger().debug(
                UPLOAD_PROCESS_TIME.toString("" + (endTime - startTime)));
        }
        // We need some guarantee that the newly downloaded messages will get a timestamp that is
        // distinct from the purged/received message timestamps so we wait until the next time guaranteed to be distinct.
        try {
            // This line is reached only on success. A failed upload throws before it and skips the
            // wait.
            Thread.sleep(timestampGranularity);
        } catch (InterruptedException ie) {
            // Thread.sleep clears the interrupt status before throwing. Only the exception text is
            // kept.
            throw new SynchronizationException(ie.toString());
        }
    }

    /**
     * Executes a confirm up to the last downloaded entry for the current user.
     *
     * @param name The name of the user we are working with
     * @param lastDownloadTS The last downloaded timestamp
     * @throws SynchronizationException The synchronization engine had a problem
     */
    public void nonBlockingConfirmMessages(String name, Timestamp lastDownloadTS)
        throws SynchronizationException {

        // The user comes from the connection's remote id; the name parameter is not used.
        String agentName = dbConnContext.getRemoteID();

        // Modify the existing default logger to reflect the new user.
        if (env instanceof MLEnvironment) {
            // The logger is swapped only for an MLEnvironment; other environments keep their
            // logger. Confirmation then runs from Timestamp(0) up to lastDownloadTS.
            Logger logger = env.getLogger(agentName);
            ((MLEnvironment)env).setDefaultLogger(logger);
        }

        // Non-blocking confirm: all the messages get labelled as received without waiting.
        confirmMessages(new Timestamp(0), lastDownloadTS, agentName);
    }
    /**
     * Changes messages from pending to received status.
     * 
     * @param start
     *            start timestamp
     * @param stop
     *            stop timestamp
     * @throws SynchronizationException
     */
    public void confirmMessages(InOutInteger resultSet, String agentName,
        String timestamp,
        java.sql.Timestamp start, java.sql.Timestamp stop)
        throws SynchronizationException {
        // This stored-procedure entry ignores resultSet, agentName and timestamp and confirms for
        // the connection's remote id.
        confirmMessages(start, stop, dbConnContext.getRemoteID());
    }

    /**
     * Private method called to execute the confirm params
     * @param start start timestamp
     * @param stop stop timestamp
     * @param agentName remote id of the user
     * @throws SynchronizationException problem with sync engine
     */
    private void confirmMessages(
        java.sql.Timestamp start, java.sql.Timestamp stop, String agentName)
        throws SynchronizationException {

        if (ExecutionManager.mgr == null) {
            throw new SynchronizationException(UNINITIALIZED_RULE_ENGINE
                .toString());
        }

        final long startTime = System.currentTimeMillis();
        try {
            // Pending notifications are cleared before confirming, and only when a notifier engine
            // exists.
            if (ExecutionManager.mgr.notifierEngine != null) {
                ExecutionManager.mgr.notifierEngine.clearNotificationForUser(menv, agentName);
            }
            UserRuleGroupId usergrp_id = ExecutionManager.mgr
                .getRuleGroupId(agentName);
            syncEngine.confirmMessagesToClient(menv, usergrp_id, start, stop);
        } catch (RuleProcessingException rpe) {
            menv.getLogger().error(rpe);
            throw new SynchronizationException(rpe.getMessage());
        } catch (ObjectRepositoryException ore) {
            menv.getLogger().error(ore);
            throw new SynchronizationException(ore.getMessage());
        } finally {
            long endTime = System.currentTimeMillis();
            menv.getLogger().debug(
                MSG_CONF_TIME.toString("" + (endTime - startTime)));
        }

    }

    /**
     * Fetches the timestamp from the database; always returns null.
     * 
     * @param resultSet
     *            The timestamp passed to the synchronization engine.
     * @param nextDLTS
     *            The next downloaded timestamp from the client.
     * @param agentName
     *            Unique user String
     * @throws SynchronizationException
     */
    public java.lang.String modifyNextDownloadTimestamp(
        java.sql.Timestamp resultSet, java.sql.Timestamp nextDLTS,
        java.lang.String agentName) throws SynchronizationException {
        if (ExecutionManager.mgr == null) {
            throw new SynchronizationException(UNINITIALIZED_RULE_ENGINE
                .toString());
        }

        try {
            // resultSet is handed to the engine, nextDLTS and agentName are unused, and the method
            // returns null on success.
            syncEngine.getTimestampFromDB(menv, resultSet);
            return null;
        } catch (ObjectRepositoryException ore) {
            menv.getLogger().error(ore);
            throw new SynchronizationException(ore.getMessage());
        }
    }
}
