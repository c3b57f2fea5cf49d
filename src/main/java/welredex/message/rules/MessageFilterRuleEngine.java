package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.ObjectRepositoryException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Base class for message filter rule engines. A message filter rule engine
 * contains code to apply a set of rules to one or more messages.
 */
public abstract class MessageFilterRuleEngine
    extends RuleExecutionEngineImpl
    implements MessageResources.Keys, RepositoryConfigProperties
{
    /** Table name for mesage properties. */
    protected String msgPropsTabName;
    /** Table name for messages. */
    protected String msgReposTabName;
    /** Table name for message delivery. */
    protected String deliveryReposTabName;
    /** Table name for global properties. */
    protected String globalPropsTabName;
    /** QA related properties. */
    protected Properties props;

    /**
     * Constructor.
     */
    public MessageFilterRuleEngine(ExecutionEnvironment ee)
    {
        // The table names are read once here. Later changes to props do not affect them.
        props = ee.getProperties();
        msgPropsTabName = 
            props.getProperty("welredex.qa.db.repository.msgprop",
                              "ml_qa_repository_props");
        msgReposTabName =
            props.getProperty("welredex.qa.db.repository.message",
                              "ml_qa_messages");
        deliveryReposTabName =
            props.getProperty("welredex.qa.db.repository.delivery",
                              "ml_qa_delivery");
        globalPropsTabName =
            props.getProperty("welredex.qa.db.repository.globalprop",
                              "ml_qa_global_props");
    }

    /**
     * Performs message filtration operations and counts the
     * number of messages that are eligible for consumption.
     *
     * @arg msgEnv <code>MessageEnvironment</code> to use.
     * @arg rules <code>Vector</code> containing rules for filtration.
     * @arg userFilter <code>String</code> SQL expression that
     *      further constrains the result set.
     * @arg userParams <code>Object[]</code> containing bind
     *      parameters for the SQL expression.
     */
    protected int countFilteredMessages(MessageEnvironment msgEnv,
                                        RuleGroupId rgid,
                                        Vector rules,
                                        String userFilter,
                                        Object[] userParams)
        throws ObjectRepositoryException
    {
        int msgsFiltered;

        // Building the condition may first add message property rows, so they exist before the
        // count runs.
        String query = prepareCondition(msgEnv, 
                                        rgid, 
                                        rules, 
                                        userFilter, 
                                        userParams);
        // The query is null only when both rules and userFilter are null. No repository query is
        // made in that case.
        if(query == null) {
            return 0;
        }
        msgEnv.getLogger().debug(EVALUATING_RULE.toString(rgid.getName(),
                                                         query));

        msgsFiltered = 
                msgEnv.getLightMessageRepository()
                        .countByCondition(query,
                                          userParams);

        return msgsFiltered;
    }

    /**
     * Performs message filtration operations and checks if
     * any message is eligible for consumption.
     *
     * @arg msgEnv <code>MessageEnvironment</code> to use.
     * @arg rules <code>Vector</code> containing rules for filtration.
     * @arg userFilter <code>String</code> SQL expression that
     *      further constrains the result set.
     * @arg userParams <code>Object[]</code> containing bind
     *      parameters for the SQL expression.
     */
    protected boolean existsFilteredMessages(MessageEnvironment msgEnv,
                                             RuleGroupId rgid,
                                             Vector rules,
                                             String userFilter,
                                             Object[] userParams)
        throws ObjectRepositoryException
    {
        boolean msgsFiltered;

        String query = prepareCondition(msgEnv, 
                                        rgid, 
                                        rules, 
                                        userFilter, 
                                        userParams);
        if(query == null) {
            return false;
        }
        msgEnv.getLogger().debug(EVALUATING_RULE.toString(rgid.getName(),
                                                         query));

        msgsFiltered = 
                msgEnv.getLightMessageRepository()
                        .existsByCondition(query,
                                           userParams);

        return msgsFiltered;
    }

    /**
     * Groups all the given rules into a single SQL conditional
     * expression that can be used to filter the messages.
     */
    protected String groupRules(Vector rules,
                                SQLExpressionNodeUnparser sqlunparser,
                                HashSet propRefs)
    {
        // Rules are joined by " or " without per-rule brackets. For rules A, (no source), B the
        // result is "A or B", and it is empty if no rule can be prepared.
        StringBuffer sqlbuf = new StringBuffer();

        Iterator iter = rules.iterator();
        // Create first clause.
        while(iter.hasNext()) {
            MessagePropertySQLRule rule = 
                (MessagePropertySQLRule)iter.next();
            // prepareRule writes the rule's cached fields, so each rule is locked while it is
            // prepared and read.
            synchronized(rule) {
                if(prepareRule(rule, sqlunparser, propRefs)) {
                    sqlbuf.append(rule.sqlCondition);
                    break;
                }
            }
        }
        // Create additional clauses.
        while(iter.hasNext()) {
            MessagePropertySQLRule rule = 
                (MessagePropertySQLRule)iter.next();
            synchronized(rule) {
                if(!prepareRule(rule, sqlunparser, propRefs)) {
                    continue;
                }
                // The separator goes only before the second and later clauses.
                sqlbuf.append(" or ");
                sqlbuf.append(rule.sqlCondition);
            }
        }
        return sqlbuf.toString();
    }

    /**
     * Prepares a rule for execution.
     */
    protected boolean prepareRule(MessagePropertySQLRule rule,
                                  SQLExpressionNodeUnparser sqlunparser,
                                  HashSet propRefs)
    {
        /*
         * The rule expression may have already been unparsed.
         * If it references property sets, it is unparsed again.
         */
        if(rule.sqlCondition == null ||
           (rule.propRefs != null && rule.propRefs.size() > 0)) {
            // Reached when the rule was never unparsed or when it references property sets. Such
            // rules are rebuilt on every call with the unparser passed in, whose table and group
            // names depend on which overload created it.
            ExpressionNode source = rule.source;
            if(source == null) {
                // A rule with no source is left out of the condition and contributes no
                // references.
                return false;
            }
            // Turn the rule into a SQL string.
            rule.sqlCondition = sqlunparser.unparse(source);
            rule.propRefs = sqlunparser.getPropertyReferences();
            // The unparser is reset so references collected for this rule are not credited to the
            // next one.
            sqlunparser.clearPropertyReferences();
        }
        if(rule.propRefs != null) {
            // This accumulates the union of references across all rules grouped in one call.
            propRefs.addAll(rule.propRefs);
        }
        return true;
    }

    protected String prepareCondition(MessageEnvironment msgEnv, 
                                      Vector rules,
                                      String userFilter,
                                      Object[] userParams)
        throws ObjectRepositoryException
    {
        // This overload builds the unparser without a rule group name.
        return prepareCondition(msgEnv,
                                rules,
                                userFilter,
                                userParams,
                                new SQLExpressionNodeUnparser(
                                    msgPropsTabName,
                                    deliveryReposTabName,
                                    globalPropsTabName,
                                    props));
    }

    protected String prepareCondition(MessageEnvironment msgEnv, 
                                      RuleGroupId rgid,
                                      Vector rules,
                                      String userFilter,
                                      Object[] userParams)
        throws ObjectRepositoryException
    {
        return prepareCondition(msgEnv,
                                rules,
                                userFilter,
                                userParams,
                                new SQLExpressionNodeUnparser(
                                    msgPropsTabName,
                                    deliveryReposTabName,
                                    globalPropsTabName,
                                    rgid.getName(),
                                    props));
    }

    private String prepareCondition(MessageEnvironment msgEnv, 
                                    Vector rules,
                                    String userFilter,
                                    Object[] userParams,
                                    SQLExpressionNodeUnparser sqlunparser)
        throws ObjectRepositoryException
    {
        // With null rules the user filter is returned unchanged, which may be null. A non-null
        // empty rule list with no filter yields "".
        if(rules != null) {
            // Filter all the messages in one shot.
            HashSet propRefs = new HashSet();
            StringBuffer sbuf = new StringBuffer();
            if(userFilter != null && userFilter.length() > 0) {
                // If the user also supplied a filter expression, then
                // use that in the final set of results.
                sbuf.append(userFilter);
                String ruleExpr = 
                    groupRules(rules, sqlunparser, propRefs);
                if(ruleExpr.length() > 0) {
                    // The rules are bracketed because "or" binds looser than "and". For example,
                    // "f and ( A or B )".
                    sbuf.append(" and (");
                    sbuf.append(ruleExpr);
                    sbuf.append(" )");
                }
            } else {
                String ruleExpr = 
                    groupRules(rules, sqlunparser, propRefs);
                if(ruleExpr.length() > 0) {
                    sbuf.append(ruleExpr);
                }
            }
            if(propRefs.size() > 0) {
                // Property rows are added before this method returns, so they are in place when
                // the caller's query runs.
                populateMessagePropertiesRepository(msgEnv, 
                                                    userFilter,
                                                    userParams,
                                                    propRefs);
            }
            return sbuf.toString();
        } else {
            return userFilter;
        }
    }

    protected void populateMessagePropertiesRepository(MessageEnvironment msgEnv,
                                                       String userFilter,
                                                       Object[] userParams,
                                                       HashSet propRefs)
        throws ObjectRepositoryException
    {
        // Every message matching the user filter gets rows for all referenced property sets, not
        // just the messages the rules would select.
        MessageBean[] msgs = 
                msgEnv.getLightMessageRepository()
                        .getByCondition(userFilter,
                                        userParams,
                                        null,
                                        -1);
        if(msgs == null) {
            return;
        }
        for(int i = 0; i < msgs.length; i++) {
            msgEnv.getMessagePropertyRepository().add(msgs[i], propRefs, null);
        }
    }
}

// eof MessageFilterRuleEngine.java
