/*
 * Runs the staging steps for one client connection: filtering statuses and messages into staging
 * areas, taking data uploaded by the client, and clearing staging afterwards. Each step needs
 * ExecutionManager.mgr, uses it to map the connection's remote ID to a rule group id, and hands
 * the work to one of two SQL rule engines. The timed steps log their elapsed time in a finally
 * block, so the time is logged even when the step fails.
 */
package welredex.message.rules;

import welredex.message.MessageResources;
import welredex.message.repository.MessageEnvironment;
import welredex.message.server.Launcher;
import welredex.ml.script.DBConnectionContext;
import welredex.objrepos.ObjectRepositoryException;

import java.sql.SQLException;
import java.sql.Timestamp;

public class StagingTask extends ExecutionManagerTask implements MessageResources.Keys {

    private RuleExecutionEngine stagingEngine;
    private MessageStagingSQLRuleEngine msgStagingEngine;
    /**
     * stageMessagesFromClient sets this and clearUploadStaging reads it, so the logged upload time
     * runs from receiving the data to the end of clearing. It stays 0 if no upload has come first
     * on this instance.
     */
    private long uploadProcessingStart;
    /**
     * Field initializers run after super(dbConnContext) returns, so this wraps env as the
     * superclass left it.
     */
    private MessageEnvironment menv = new MessageEnvironment(env);
    private DBConnectionContext dbConnContext;

    public StagingTask(DBConnectionContext dbConnContext) throws SQLException, ObjectRepositoryException, Launcher.LauncherException {
        super(dbConnContext);
        stagingEngine = new StatusStagingSQLRuleEngine(env);
        msgStagingEngine = new MessageStagingSQLRuleEngine(env);
        this.dbConnContext = dbConnContext;
    }

    public void doNothing(Timestamp currentTime, String dummy) throws RuleProcessingException {
        // no-op
    }

    public void clearUploadStaging(Timestamp currentTime, String dummy) throws RuleProcessingException {
        if (ExecutionManager.mgr == null)
            throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
        try {
            UserRuleGroupId ruleGroupId = ExecutionManager.mgr.getRuleGroupId(dbConnContext.getRemoteID());
            msgStagingEngine.clearUploadStaging(menv, ruleGroupId);
        }
        finally {
            long end = System.currentTimeMillis();
            menv.getLogger().debug(UPLOAD_PROCESS_TIME.toString("" + (end - uploadProcessingStart)));
        }
    }

    public void stageStatus(Timestamp currentTime, String dummy1, String dummy2) throws RuleProcessingException {
        if (ExecutionManager.mgr == null)
            throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
        long start = System.currentTimeMillis();
        try {
            UserRuleGroupId ruleGroupId = ExecutionManager.mgr.getRuleGroupId(dbConnContext.getRemoteID());
            // When no group is registered for this client nothing is evaluated, but the elapsed
            // time is still logged.
            RuleExecutionGroup group = (RuleExecutionGroup) ExecutionManager.mgr.ruleExecutionGroups.get(ruleGroupId);
            if (group != null) {
                group.evaluateAccumulatedRulesFor(menv, "statusStaging", stagingEngine);
            }
        }
        finally {
            long end = System.currentTimeMillis();
            menv.getLogger().debug(FILTER_STATUS_TIME.toString("" + (end - start)));
        }
    }

    public void stageMessages(Timestamp currentTime, String dummy1, String dummy2) throws RuleProcessingException {
        if (ExecutionManager.mgr == null)
            throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
        long start = System.currentTimeMillis();
        try {
            UserRuleGroupId ruleGroupId = ExecutionManager.mgr.getRuleGroupId(dbConnContext.getRemoteID());
            RuleExecutionGroup group = (RuleExecutionGroup) ExecutionManager.mgr.ruleExecutionGroups.get(ruleGroupId);
            if (group != null) {
                group.evaluateAccumulatedRulesFor(menv, "msgStaging", msgStagingEngine);
            }
        }
        finally {
            long end = System.currentTimeMillis();
            menv.getLogger().debug(FILTER_MESSAGES_TIME.toString("" + (end - start)));
        }
    }

    public void stageMessagesFromClient(String dummy, String data) throws RuleProcessingException {
        if (ExecutionManager.mgr == null)
            throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
        uploadProcessingStart = System.currentTimeMillis();
        // No time is logged here; the start time recorded above is read when clearUploadStaging
        // finishes.
        msgStagingEngine.stageMessagesFromClient(menv, dbConnContext.getRemoteID(), data);
    }

    public void stagedMessages(Timestamp currentTime, String dummy1, String dummy2) throws ObjectRepositoryException, RuleProcessingException {
        if (ExecutionManager.mgr == null)
            throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
        long start = System.currentTimeMillis();
        try {
            UserRuleGroupId ruleGroupId = ExecutionManager.mgr.getRuleGroupId(dbConnContext.getRemoteID());
            msgStagingEngine.stagedMessagesForClient(menv, ruleGroupId);
        }
        finally {
            long end = System.currentTimeMillis();
            menv.getLogger().debug(DOWNLOAD_CLEANUP_TIME.toString("" + (end - start)));
        }
    }
}
