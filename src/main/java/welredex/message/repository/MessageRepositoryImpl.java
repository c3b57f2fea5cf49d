/*
 * Holds the shared logic for choosing the next message for a client queue, leaving the queue
 * operations themselves to subclasses. Two inner filters each build an SQL condition, one for
 * pending messages and one for messages already being received, from configured rules plus a
 * status condition, and query the message bean repository for the best candidate. getMessage asks
 * both filters and picks by priority, then sequence number. After close, each helper that calls
 * checkConnected refuses to work.
 */
package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageBean;
import welredex.message.qa.QAAddress;
import welredex.message.rules.ConditionParser;
import welredex.message.rules.MessageFilterRuleEngine;
import welredex.message.rules.MessagePropertySQLRule;
import welredex.message.rules.Parser;
import welredex.message.rules.Rule;
import welredex.message.rules.RuleGroupId;
import welredex.message.rules.RuleProcessingException;
import welredex.message.rules.UserRuleGroupId;
import welredex.message.server.ServerConfigProperties;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.RepositoryConnectionException;
import welredex.objrepos.db.DBProperties;

import java.util.Properties;
import java.util.Vector;

/**
 * Class MessageRepositoryImpl. Uses inner MessageFilterRuleEngine instances
 * to receive messages for a given SQL filter.
 */
public abstract class MessageRepositoryImpl
    implements
    MessageRepository,
    MessageState,
    RepositoryConfigProperties,
    DBProperties,
    ServerConfigProperties {

    protected MessageBeanRepository msgBeanRepos;
    private MessageFilter pendingMsgFilter;
    private MessageFilter redeliveredMsgFilter;
    private boolean closed;
    protected Properties props;
    private String[] basicOrderBy;
    private MessageRepositoryImpl thiz = this;
    private ExecutionEnvironment env;
    private static final String REPLACE_CONCAT_OP = "<replace with concat op>";
    private String pendingInitialCondition;
    private String redeliveredInitialCondition;


    public MessageRepositoryImpl(ExecutionEnvironment env,
                                 MessageBeanRepository
                                 msgBeanRepos)
        throws ObjectRepositoryInitializationException
    {
        this.env = env;
        props = env.getProperties();
        this.msgBeanRepos = msgBeanRepos;
        // Both conditions restrict to a client address bound as a parameter and to kind below 16;
        // they differ only in status, pending (1) versus receiving (10).
        pendingInitialCondition =
            " clientaddress = ? and status" +
            " = " +
            STATUS_PENDING +
            " and kind < 16";
        redeliveredInitialCondition =
            " clientaddress = ? and status" +
            " = " +
            STATUS_RECEIVING +
            " and kind < 16";
        // Highest priority first, then lowest sequence number, the same ordering getMessage
        // applies when choosing between the two candidates.
        basicOrderBy = new String[] {
            "priority desc",
            "seqno"
        };
        // Each filter keeps its own rule string and lock, so the two queries never share a current
        // condition.
        pendingMsgFilter = new MessageFilter(pendingInitialCondition);
        redeliveredMsgFilter = new MessageFilter(redeliveredInitialCondition);
    }

    public abstract MessageBean getAsQueue(String clientAddress,
                                    String initialCondition)
        throws ObjectRepositoryException;

    public abstract void acknowledge(MessageBean msgBean)
        throws ObjectRepositoryException;

    /**
     * Mark the message as unreceivable.
     * @param msgBean Message for which the client cancels the delivery.
     * @exception ObjectRepositoryException Request could not be processed.
     */
    public abstract void markUnreceivable(MessageBean msgBean)
        throws ObjectRepositoryException;

    /**
     * Add the message for the given client addresses.
     * @param addresses Clients to whom the message should be routed.
     * @param msgBean Message to be added.
     * @exception ObjectRepositoryException Request could not be processed.
     */
    public abstract void add(QAAddress[] addresses,
                             MessageBean msgBean)
        throws ObjectRepositoryException;

    public synchronized void close()
        throws ObjectRepositoryException {
        closed = true;
    }
    
    /**
     * Called first by getMessage, addMessage, updateState and updateReceiverId, so work after
     * close fails with RepositoryConnectionException.
     */
    protected void checkConnected()
        throws ObjectRepositoryException {
        if(closed) {
            throw new RepositoryConnectionException("Connection closed");

        }
    }
    
    protected MessageBean getMessage(String clientAddress,
                                     String initialCondition)
        throws ObjectRepositoryException {
        // Checked before the connection, so a null address fails with IllegalArgumentException
        // even after close.
        if(clientAddress == null) {
            throw new IllegalArgumentException();
        }
        checkConnected();
        // The caller's initialCondition is appended to each filter's own status condition, not
        // substituted for it.
        MessageBean redeliveredMsg =
            redeliveredMsgFilter.getNextMessage(clientAddress,
                                                initialCondition);
        MessageBean pendingMsg =
            pendingMsgFilter.getNextMessage(clientAddress,
                                            initialCondition);
        // Example: pending priority 5 seqno 12 against redelivered priority 5 seqno 9 returns the
        // redelivered message; pending priority 7 against 5 wins whatever the seqnos. Equal
        // priority and seqno returns the pending message.
        if(redeliveredMsg == null) {
            return pendingMsg;
        } else if(pendingMsg == null) {
            return redeliveredMsg;
        } else if(pendingMsg.getPriority() > redeliveredMsg.getPriority()) {
            return pendingMsg;
        } else if(pendingMsg.getPriority() < redeliveredMsg.getPriority()) {
            return redeliveredMsg;
        } else if(pendingMsg.getSeqNo() < redeliveredMsg.getSeqNo()) {
            return pendingMsg;
        } else if(pendingMsg.getSeqNo() > redeliveredMsg.getSeqNo()) {
            return redeliveredMsg;
            } else {
            return pendingMsg;
        }
    }
    
    protected void addMessage(QAAddress[] clientAddresses,
                              MessageBean messageEntry)
        throws ObjectRepositoryException {
        checkConnected();
        // Status is forced to pending whatever the caller set, so a new message can only be found
        // by the pending filter.
        messageEntry.setStatus(STATUS_PENDING);
        msgBeanRepos.add(clientAddresses,
                         messageEntry);
    }
    
    public void updateState(MessageBean msgBean,
                            int  state)
        throws ObjectRepositoryException {
        checkConnected();
        msgBeanRepos.updateState(msgBean, state);
    }
    
    public void updateReceiverId(MessageBean msgBean,
                                 String receiverId)
        throws ObjectRepositoryException {
        checkConnected();
        msgBeanRepos.updateReceiverId(msgBean, receiverId);
    }
    
    private class MessageFilter
        extends MessageFilterRuleEngine {
        private String currentRuleStr;
        private UserRuleGroupId groupId;
        private Vector rules;
        private String initialCondition;

        /**
         * Reads welredex.qa.server.rules once; when set, it is parsed into a single SQL rule used
         * for every later query, and a parse error fails construction. With the property absent,
         * the rule vector stays empty.
         */
        MessageFilter(String initialCondition)
            throws ObjectRepositoryInitializationException
        {
            super(MessageRepositoryImpl.this.env);
            this.initialCondition = initialCondition;
            rules = new Vector();
            String qaRules = props.getProperty("welredex.qa.server.rules");
            if((qaRules != null)) {
                MessagePropertySQLRule rule;
                ConditionParser parser = new ConditionParser();
                rule = new MessagePropertySQLRule();
                try {
                    rule.source = parser.parseCondition(qaRules);
                } catch (Parser.ParserException pe) {
                    throw new
                        ObjectRepositoryInitializationException(pe);
                }
                rules.add(rule);
            }
        }

        /**
         * Evaluates only the given rule, wrapped in a fresh vector, not the rules configured at
         * construction.
         */
        public synchronized boolean evaluateRule(ExecutionEnvironment env,
                                                 RuleGroupId groupId,
                                                 Rule rule)
            throws RuleProcessingException
        {
            Vector rules = new Vector();
            rules.add(rule);
            return evaluateRules(env, groupId, rules);
        }

        /**
         * Builds the SQL condition for the group's queue from the rules.
         */
        public synchronized boolean evaluateRules(ExecutionEnvironment env,
                                                  RuleGroupId groupId,
                                                  Vector rules)
            throws RuleProcessingException
        {
            // The cast throws ClassCastException unless the environment passed in is a
            // MessageEnvironment.
            MessageEnvironment me = (MessageEnvironment)env;
            if(!(groupId instanceof UserRuleGroupId)) {
                throw new IllegalArgumentException();
            }
            UserRuleGroupId urgid = (UserRuleGroupId)groupId;
            Object[] groupids = new Object[] {
                urgid.getName()
            };
            try {
                // The result replaces currentRuleStr for the whole filter; because the method is
                // synchronized, getNextMessage can read it back under the same lock before another
                // thread overwrites it. Repository errors become RuleProcessingException, and the
                // method returns true whenever it completes.
                currentRuleStr =
                    prepareCondition(me,
                                     groupId,
                                     rules,
                                     initialCondition,
                                     groupids);
            } catch (ObjectRepositoryException ore) {
                throw new RuleProcessingException(ore);
            }
            return true;
        }

        synchronized MessageBean getNextMessage(String clientAddress,
                                                String initialCondition)
            throws ObjectRepositoryException {
            MessageEnvironment me = (MessageEnvironment)MessageRepositoryImpl.this.env;
            // Drops the first character of the address to form the queue name, so an empty address
            // throws StringIndexOutOfBoundsException; the name serves as both the group id and the
            // only bind value in the query.
            String qname = clientAddress.substring(1);
            groupId = new UserRuleGroupId(qname);
            try {
                evaluateRules(MessageRepositoryImpl.this.env,
                              groupId,
                              rules);
            } catch (RuleProcessingException e) {
                throw new
                    ObjectRepositoryException(e);
            }
            String condition;
            // The parameter shadows the field: the field's status condition reached currentRuleStr
            // through evaluateRules, and the parameter, when not null, is joined after it, so rule
            // text X with "priority > 3" gives "X and priority > 3".
            if(initialCondition != null) {
                StringBuffer buf = new StringBuffer(currentRuleStr);
                buf.append(" and ");
                buf.append(initialCondition);
                condition = buf.toString();
            } else {
                condition = currentRuleStr;
            }
            // getMessage treats a null result as no candidate from this filter.
            return msgBeanRepos.getFirstByCondition(condition,
                                                    new Object[] {
                                                        qname
                                                    }, basicOrderBy);

        }
    };
    
}
