/*
 * Stores and tracks queued messages across several database tables. It keeps one body row per
 * message part and one delivery row per part and recipient, plus archive copies of both. add()
 * splits a message by the recipients' download size limit, gives each part a sequence number, and
 * writes all rows in one transaction. The update methods move delivery rows between status and
 * sync-status values with guarded SQL updates, and throw when no row still matches. deleteRule()
 * purges archived rows in batches of 100. initialize() must run first, because it builds the data
 * source and every table repository that the other methods use.
 */
package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.common.sql.MADataSource;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.qa.QAAddress;
import welredex.message.qarepository.QAMessageHelper;
import welredex.message.rules.ConditionParser;
import welredex.message.rules.ExpressionNode;
import welredex.message.rules.Parser;
import welredex.message.rules.SQLExpressionNodeUnparser;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepository;
import welredex.objrepos.dbbean.DBBeanRepository;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

/**
 * Left abstract; concrete subclasses supply the rest of the repository contract, and add() checks
 * whether it is running as a ClientMessageRepository.
 */
public abstract class MessageBeanRepositoryBean
        extends    BaseRepositoryImpl
        implements PropertiesDBBean,
                   MessageBeanRepository,
                   RepositoryConfigProperties,
                   MessageResources.Keys,
                   GatewayParameterNames {

    /**
     * Column names for sync-status updates, in the order statustime then syncstatus, so every
     * matching values array must put the timestamp first and the new sync status second.
     */
    protected static final String[] SYNC_STATUS_NAME_PARAM =
    {
        "statustime","syncstatus"
    };

    /**
     * Key column for every table repository built in initRepositories, also used as the sort order
     * in existsByCondition and as the column name in deleteRule's IN clauses.
     */
    protected static final String[] MSGID_NAME_PARAM =
    {
        "msgid"
    };

    protected static final String[] CLIENT_NAME_PARAM =
    {
        "client"
    };

    /**
     * Single-column update list used by updateReceiverId; the value array passed with it must hold
     * exactly one element.
     */
    protected static final String[] RCVR_ID_NAME_PARAM =
    {
        "receiverid"
    };

    /**
     * Read repository over the messages table; get, getByCondition, getFirstByCondition and the
     * size query in computeNumMessagesToDownload all read through it.
     */
    DBBeanRepository msgRepos;
    /**
     * Per-client name/value properties such as ias_MaxDownloadSize, ias_ContinueDownload and the
     * persisted sequence counter.
     */
    PropertyRepository gpropRepos;
    /**
     * One row per message part, written once by add() whatever the number of recipients.
     */
    DBBeanRepository msgBodyRepos;
    /**
     * One row per message part per recipient address; the status, sync status, client and
     * receiverid updates all target this table.
     */
    DBBeanRepository deliveryRepos;
    /**
     * Archived bodies and archived delivery rows, which deleteRule purges together.
     */
    DBBeanRepository archiveMsgBodyRepos;
    DBBeanRepository archiveDelivRepos;
    /**
     * Table of targeted clients, used only when supportsNewClientsTempTable is true.
     */
    DBBeanRepository targettedClientsRepos;

    MADataSource ds;
    ExecutionEnvironment env;

    /**
     * Set from the property welredex.qa.db.supportsNewClientsTempTable; only the exact string
     * "true" enables it.
     */
    private boolean supportsNewClientsTempTable;


    private boolean deleteCorrNameASA;
    private boolean deleteCorrNameSS;
    private String msgBodyTabName;
    private String deliveryTabName;
    /**
     * Starts as true in initialize(), so deleteRule does nothing until deleteRuleReset() clears
     * it; deleteRuleCancel() sets it again to stop a running purge between batches.
     */
    private boolean stopDeleteRule;
    /**
     * Placeholder list "(?,?,...)" with 100 markers, matching the 100-row batch size of
     * getDeleteCandidates and the padding size passed to makeParams.
     */
    private String deleteInList;

    /**
     * Last sequence number assigned to an outgoing message; -1 until it
     * has been loaded from the property repository.
     */
    int lastSeqNo = -1;
    /**
     * Guards lastSeqNo and the persisted counter together, so that concurrent add() calls never
     * receive the same sequence number from this instance.
     */
    Object lastSeqNoLock = new Object(); 
    /**
     * Client name under which the sequence counter is stored; read from welredex.connector.address
     * with "##" as the default.
     */
    String seqNoClient;

    /**
     * SQL expression which computes the size of a message from its
     * content and its properties.
     */
    String msgSizeExpr;

    protected static final HashSet emptySet = new HashSet();
    protected static final HashSet msgReposExcept = new HashSet();
    protected static final HashSet msgBodyReposExcept = new HashSet();
    protected static final HashSet deliveryReposExcept = new HashSet();
    static {
        // Property-name sets handed to the table repositories in initRepositories, one set per
        // table layout; a change here alters which bean properties each table repository is given.
        msgReposExcept.add("totalChunks");
        msgReposExcept.add("target");
        msgReposExcept.add("receiverid");
        msgReposExcept.add("content");

        msgBodyReposExcept.add("target");
        msgBodyReposExcept.add("address");
        msgBodyReposExcept.add("status");
        msgBodyReposExcept.add("statusTime");
        msgBodyReposExcept.add("client");
        msgBodyReposExcept.add("clientAddress");
        msgBodyReposExcept.add("totalChunks");
        msgBodyReposExcept.add("syncStatus");
        msgBodyReposExcept.add("receiverId");
        msgBodyReposExcept.add("seqNo");
        msgBodyReposExcept.add("originator");
        msgBodyReposExcept.add("priority");
        msgBodyReposExcept.add("expires");
        msgBodyReposExcept.add("kind");
        msgBodyReposExcept.add("contentSize");

        deliveryReposExcept.add("target");
        deliveryReposExcept.add("statusTime");
        deliveryReposExcept.add("props");
        deliveryReposExcept.add("content");
        deliveryReposExcept.add("totalChunks");
    }

    /**
     * Must be called before any other method: it keeps env, wraps the environment's data source,
     * and then builds every table repository. An SQLException from creating the data source is
     * rethrown as an initialization exception.
     */
    public void initialize(ExecutionEnvironment env)
                throws ObjectRepositoryInitializationException {
        this.env = env;
        try {
            ds = MADataSource.createDataSource(env.getDataSource(), 0, -1, null);
        } catch (SQLException ex) {
            throw new ObjectRepositoryInitializationException(ex);
        }
        supportsNewClientsTempTable =
           env.getProperties().getProperty(
                   "welredex.qa.db.supportsNewClientsTempTable", "false")
        .equals("true");
        // Built once here, because the batch size used by deleteRule is fixed at 100.
        deleteInList = makeInList(100);
        stopDeleteRule = true;
        // Runs last because it reads env.getProperties() and creates the property repository, both
        // of which need env.
        initRepositories();
    }

    /**
     * Sends a vetoable change event (kind 1) before writing anything, so a veto stores nothing.
     * The message is split into parts, each part gets a sequence number, and then the body and
     * delivery rows are written in one transaction. Listeners get the change event only after the
     * transaction has been closed without an exception. Example: recipients whose limits are
     * "1000", "abc" and "500" give a split size of 500, because the unparseable value is skipped.
     */
    public void add(QAAddress addresses[], 
            MessageBean msg)
        throws ObjectRepositoryException {
        BeanRepository.ChangeEvent evnt = new BeanRepository.ChangeEvent(this, 
                1, 
                msg);
        try {
            fireVetoableChange(evnt);
        } catch (BeanRepository.ChangeVetoException ex) {
            throw new ObjectRepositoryException(ex);
        }

        // The split size is the smallest parseable ias_MaxDownloadSize among all recipients.
        // Unparseable values are ignored, and Integer.MAX_VALUE means no limit. A client store
        // holds no per-client properties, so there the property counts as absent.
        int maxsz = Integer.MAX_VALUE;
        for (int i = 0; i < addresses.length; i++) {
            PropertyBean prop = (this instanceof ClientMessageRepository) ? null : gpropRepos.getByName(
                    addresses[i].getAddress(), "ias_MaxDownloadSize");
            if (prop != null) {
                try {
                    int val = Integer.parseInt(prop.getValue());
                    maxsz = (val < maxsz) ? val : maxsz;
                } catch (NumberFormatException nfe) {} 
            }
        }

        // The parts returned here, not the original bean, are what get sequence numbers and rows;
        // a part may stand for the whole message when no split is needed.
        MessageBean msgs[] = QAMessageHelper.breakUpMsg(addresses, msg, maxsz);

        // Sequence numbers are taken through the property repository before the transaction opens,
        // one per part and in part order.
        for (int i = 0; i < msgs.length; i++) {
            setSeqNo(msgs[i]);
        }

        try {
            Object txnctx = ds.createTransactionContext();
            boolean commit = false;
            try {
                // For each part, its body row is written first and then one delivery row per
                // recipient, all inside txnctx. With 2 parts and 3 recipients this writes 2 body
                // rows and 6 delivery rows.
                for (int k = 0; k < msgs.length; k++) {
                    msgBodyRepos.add(txnctx, msgs[k]);
                    for (int i = 0; i < addresses.length; i++) {
                        // The same bean is reused for every recipient, changing its client and
                        // address before each insert, so after the loop it holds the last
                        // recipient's values.
                        msgs[k].setClient(addresses[i].getAddress());
                        msgs[k].setAddress("Q" + addresses[i].toString());
                        deliveryRepos.add(txnctx, msgs[k]);
                    }
                }
                // Set only after every insert has returned, so any exception closes the context
                // with commit false.
                commit = true;
            } finally {
                ds.closeTransactionContext(txnctx, commit);
            }
        } catch (SQLException ex) {
            throw new ObjectRepositoryException(ex);
        }

        fireChange(evnt);
    }

      
    /**
     * For state values of 20 and above, each matching delivery row is loaded and passed through
     * updateState, which also hands the row to the originator and covers every part id. The return
     * value is then the number of rows found, and updateState throws on the first row that no
     * longer matches. For lower states one bulk update writes the state as a string, resets
     * syncstatus to "0" and stamps the current time, and the repository's update count is
     * returned.
     */
    public int updateStateByCondition(String condition,
                                      Object[] conditionValues,
                                      int state) throws ObjectRepositoryException {
        if (state >= 20) {
            Object[] set = deliveryRepos.getByCondition(condition, 
                conditionValues, null, -1);
            // A null result from the lookup is reported as zero rows changed.
            if (set == null) {
                return 0;
            }
            for (Object o : set){
                updateState((MessageBean)o, state);
            }
            return set.length;
        } else{// Non-terminal, nothing to be cleaned up.
            return deliveryRepos.updateByCondition(condition, 
                                                   conditionValues, 
                                                   new String[] {"status", "syncstatus", "statustime"}, 
                                                   new Object[] {
                                                       Integer.toString(state),
                                                       "0",
                                                       new Timestamp(System.currentTimeMillis())});
        }
    }

    /**
     * Acts as a guarded update: only delivery rows whose address and status still equal the bean's
     * values are changed. If none match, a receive-conflict exception is thrown and the bean keeps
     * its old status. Every part id of a multi-part message is updated at once.
     */
    public void updateState(MessageBean msg, int state)
            throws ObjectRepositoryException {
        // a terminal state hands the delivery entries back to the originator
        String originator = msg.getOriginator();
        String client = msg.getClient();
        if (state >= 20) 
            client = originator == null ? "null" : originator;

        // For a message split into parts p1 and p2, the condition becomes "msgid in( ?,?) and
        // address = ? and status = ?", with the values [p1, p2, address, status].
        String[] msgIds = getMsgPartIds(msg);
        Object[] conditionValues = new Object[msgIds.length + 2];
        System.arraycopy(msgIds, 0, conditionValues, 0, msgIds.length);
        conditionValues[conditionValues.length - 2] = msg.getAddress();
        conditionValues[conditionValues.length - 1] = new Integer(msg.getStatus());

        StringBuffer sb = new StringBuffer("msgid in( ");

        for (int j = 0; j < msgIds.length; ++j){
            sb.append(j<msgIds.length-1?"?,":"?");
        }

        sb.append(") and address = ? and status = ?");

        // Ordered to match the column list client, status, syncstatus, receiverid, statustime;
        // syncstatus is reset to 0 on every state change.
        Object[] setValues = new Object[] {
            client, 
            new Integer(state),
            new Integer(0), 
            msg.getReceiverId(),
            new Timestamp(System.currentTimeMillis())};

        int ret = deliveryRepos.updateByCondition(sb.toString(), 
                conditionValues, 
                new String[] {"client", 
                "status", "syncstatus", "receiverid", "statustime"},
                setValues);

        if (ret < 1)
            throw new ObjectNotInRepositoryException(
                MSG_RECEIVE_CONFLICT.toString(msg.getMsgId()));

        // The bean is changed only after the database update has succeeded.
        msg.setStatus(state);
    }

    /**
     * Compare-and-set on the receiver id: the row is changed only if it still carries the receiver
     * id the bean holds, so two receivers cannot both claim the same delivery.
     */
    public void updateReceiverId(MessageBean msg, String id) 
            throws ObjectRepositoryException {

        StringBuffer sb = new StringBuffer();

        Object[] conditionValues;
        // A null receiver id needs "is null", because in SQL "receiverid = ?" with a null
        // parameter matches no row.
        if (msg.getReceiverId() == null){
            sb.append("msgid = ? and status = ? and address = ? and receiverid is null");
            conditionValues = new Object[] {
                msg.getMsgId(),
                new Integer(msg.getStatus()),
                msg.getAddress()
            };
        } else{
            sb.append("msgid = ? and status = ? and address = ? and receiverid = ?");
            conditionValues = new Object[] {
                msg.getMsgId(),
                new Integer(msg.getStatus()),
                msg.getAddress(),
                msg.getReceiverId()
            };
        }

        int ret = deliveryRepos.updateByCondition(sb.toString(), 
                conditionValues, RCVR_ID_NAME_PARAM, 
                new Object[] {id});

        if (ret < 1){
            throw new ObjectNotInRepositoryException(
                    MSG_RECEIVE_CONFLICT.toString(
                            msg.getMsgId()));
        }

        // Updated only after at least one row changed; otherwise the exception above leaves the
        // bean untouched.
        msg.setReceiverId(id);
    }

    /**
     * Moves one client's delivery rows from oldStatus to newStatus and returns the number of
     * receipts plus messages changed. Receipts (status 20 and above) always move. Messages (status
     * below 10) all move unless newStatus is 3 and the client has a parseable ias_MaxDownloadSize
     * of 0 or more. In that case only as many messages as computeNumMessagesToDownload allows are
     * moved, and ias_ContinueDownload is written for the client.
     */
    public int updateSyncStatus(int newStatus, String client, int oldStatus)
            throws ObjectRepositoryException {
        Object[] conditionValues = new Object[] {
            client, new Integer(oldStatus)
        };
        // Order must follow SYNC_STATUS_NAME_PARAM: the status time first, then the new sync
        // status.
        Object[] setValues = new Object[] {
            new Timestamp(System.currentTimeMillis()),
            new Integer(newStatus)
        };

        PropertyBean prop = null;
        final int SIZE_LIMIT = -1;
        int maxsz = SIZE_LIMIT;
        // The size limit applies only for newStatus 3; for any other value maxsz stays -1, which
        // is treated as no limit.
        if (newStatus == 3) {
            prop = gpropRepos.getByName(client, "ias_MaxDownloadSize");
            if (prop != null) {
                try {
                    maxsz = Integer.parseInt(prop.getValue());
                } catch (NumberFormatException nfe) {} 
            }
        }

        int messages = 0;
        int receipts = 0;
        // we need to download [ack's, nacks's, redirects receipts] regardless of initial throttling limit
        String condition = "client = ? and syncstatus = ? and status >= 20";
        // Receipts are updated before messages and are never counted against the size limit.
        receipts = deliveryRepos.updateByCondition(condition,
                conditionValues, SYNC_STATUS_NAME_PARAM, setValues);

        // A negative value, whether the default -1 or a parsed negative number, takes this
        // unlimited path.
        if (maxsz < 0) {// UNLIMITED NUMBER OF MESSAGES
            condition = "client = ? and syncstatus = ? and status < 10";
            messages = deliveryRepos.updateByCondition(condition,
                    conditionValues, SYNC_STATUS_NAME_PARAM, setValues);
        } else {// LIMITED NUMBER OF MESSAGES
            // calculate the number of messages we need to download
            int[] limits = new int[1];
            limits[0] = 1;
            condition = "client = ? and syncstatus = ? and status < 10";
            String[] orderBy = new String[] { "priority desc", "seqno"};
            // Uses the same condition and priority-then-seqno order as the update below, so the
            // count it returns refers to the same leading rows that updateTopByCondition changes.
            boolean limited = computeNumMessagesToDownload(maxsz, condition, conditionValues, orderBy, limits);
            messages = deliveryRepos.updateTopByCondition(limits[0],
                condition,
                orderBy,
                conditionValues,
                SYNC_STATUS_NAME_PARAM,
                setValues);
            // The helper returns true when every pending message fit in the count, so
            // ias_ContinueDownload becomes "false"; when some were left behind it becomes "true".
            if (limited) {
                gpropRepos.set(client, "ias_ContinueDownload", "false");
            } else gpropRepos.set(client, "ias_ContinueDownload", "true");
        }

        env.getLogger().info(RECEIPTS_SYNC_STAT_CHANGED.toString(
                    Integer.toString(receipts), Integer.toString(newStatus)));
        env.getLogger().info(MSGS_SYNC_STAT_CHANGED.toString(
                    Integer.toString(messages), Integer.toString(newStatus)));

        return receipts + messages;
    }

    /**
     * Same flow as the client-based overload, except that the caller supplies the condition. The
     * caller's condition is joined to the status tests with "and". For newStatus 3 the client
     * whose limit applies is taken from conditionValues[0], so callers that want throttling must
     * put the client first.
     */
    public int updateSyncStatus(int newStatus, String condition,
            Object[] conditionValues)
            throws ObjectRepositoryException {

        StringBuffer sb = new StringBuffer();
        // A null or blank condition leaves the prefix empty, giving plain "status >= 20" and
        // "status < 10" conditions.
        if (condition != null && condition.trim().length() > 0)
            sb.append(condition).append(" and ");

        Object[] setValues = new Object[] {
            new Timestamp(System.currentTimeMillis()),
            new Integer(newStatus)
        };
        PropertyBean prop = null;
        String client = null;
        final int SIZE_LIMIT = -1;
        int maxsz = SIZE_LIMIT;
        if (newStatus == 3) {
            // Without condition values no client is found, so maxsz stays -1 and all messages are
            // updated; the limited branch is reached only when a client and its limit were both
            // found.
            if (conditionValues != null) 
                client = (String)conditionValues[0];
            if (client != null) {
                prop = gpropRepos.getByName(client, "ias_MaxDownloadSize");
                if (prop != null) {
                    try {
                        maxsz = Integer.parseInt(prop.getValue());
                    } catch (NumberFormatException nfe) {} 
                }
            }
        }

        String[] orderBy = null;
        int messages = 0;
        int receipts = 0;
        // we need to download [ack's, nacks's, redirects receipts] regardless of initial throttling limit
        receipts = deliveryRepos.updateByCondition(sb.toString() + "status >= " + 20,
                conditionValues, SYNC_STATUS_NAME_PARAM, setValues);

        if (maxsz < 0) {// UNLIMITED NUMBER OF MESSAGES
            messages = deliveryRepos.updateByCondition(sb.toString() + "status < " + 10,
                    conditionValues, SYNC_STATUS_NAME_PARAM, setValues);
        } else {// LIMITED NUMBER OF MESSAGES
            // calculate the number of messages we need to download
            int[] limits = new int[1];
            limits[0] = 1;
            // The full condition is kept in a variable because the count query and the top-N
            // update must use identical text.
            condition = sb.toString() + "status < " + 10;
            orderBy = new String[] { "priority desc" , "seqno"};
            boolean limited = computeNumMessagesToDownload(maxsz, condition, conditionValues, orderBy, limits);
            messages = deliveryRepos.updateTopByCondition(limits[0],
                condition,
                orderBy,
                conditionValues,
                SYNC_STATUS_NAME_PARAM,
                setValues);
            if (limited) {
                gpropRepos.set(client, "ias_ContinueDownload", "false");
            } else gpropRepos.set(client, "ias_ContinueDownload", "true");
        }

        env.getLogger().info(RECEIPTS_SYNC_STAT_CHANGED.toString(
                    Integer.toString(receipts), Integer.toString(newStatus)));
        env.getLogger().info(MSGS_SYNC_STAT_CHANGED.toString(
                    Integer.toString(messages), Integer.toString(newStatus)));
        return receipts + messages;
    }

    public void addFromRepository(
            MessageBeanRepository beanRepos, 
            String criteria) throws ObjectRepositoryException {
        throw new UnsupportedOperationException();
    }


    public int updateByCondition(String condition, Object[] conditionValues,
            String[] nameParam, Object[] valueParam)
            throws ObjectRepositoryException {
        throw new UnsupportedOperationException();
    }

    public void delete(String msgId) throws ObjectRepositoryException {
        // Only the message body is deleted; the delivery records keep their status.
        msgBodyRepos.delete(msgId);
    }

    /**
     * Returns the ids of all parts that make up a message. The list comes from the
     * ias_MessagePartIds entry in the flattened properties; without that entry, the list is just
     * the message's own id.
     */
    protected String[] getMsgPartIds(MessageBean msg) {
        HashMap aprops = new HashMap();
        try {
            FlattenPrimitiveHelper.unflattenMappings(msg.getProps(), aprops);
        } catch (FlattenPrimitiveException e) {}
        Object partIds = aprops.get("ias_MessagePartIds");
        if (partIds != null) {
            return
                    QAMessageHelper.parseMultiPartMsgStr((String) partIds);
        }
        return new String[] {msg.getMsgId()};
    }

    /**
     * Sends a vetoable change event of kind 3 before deleting and a change event after it. Only
     * the body row with the bean's id is deleted here.
     */
    public void remove(MessageBean msg) throws ObjectRepositoryException {
        BeanRepository.ChangeEvent evnt = new BeanRepository.ChangeEvent(this, 
                3, 
                msg);
        try {
            fireVetoableChange(evnt);
        } catch (BeanRepository.ChangeVetoException ex) {
            throw new ObjectRepositoryException(ex);
        }

        msgBodyRepos.delete(msg.getMsgId());

        fireChange(evnt);
    }

    /**
     * Cancels a message that is still at status 1 and whose sync status is neither 1 nor 3. Every
     * part's delivery row moves to status 40, sync status 0, and the originator as client, all in
     * one transaction.
     */
    public void cancel(MessageBean msg) throws ObjectRepositoryException {

        // This Java check rejects a stale bean early, and the SQL clause added below repeats the
        // sync-status test so that a change made since the bean was loaded is also caught.
        if (msg.getStatus() != 1 || 
                (msg.getSyncStatus() == 1 || 
                msg.getSyncStatus() == 3)) {
            throw new ObjectRepositoryException(CANCEL_MSG_PROB.toString());
        }
        String originator = msg.getOriginator();
        String client = msg.getClient();
        // The client written to the rows is the originator, or the literal string "null" when the
        // message has no originator.
        client = originator == null ? "null" : originator;
        String[] msgIds = getMsgPartIds(msg);
        Object[] conditionValues = new Object[msgIds.length + 2];
        System.arraycopy(msgIds, 0, conditionValues, 0, msgIds.length);
        conditionValues[conditionValues.length - 2] = msg.getAddress();
        conditionValues[conditionValues.length - 1] = new Integer(msg.getStatus());

        StringBuffer sb = new StringBuffer("msgid in( ");

        for (int j = 0; j < msgIds.length; ++j){
            sb.append(j<msgIds.length-1?"?,":"?");
        }

        sb.append(") and address = ? and status = ?")
          .append(" and syncstatus not in (1,3)");

        try {
            Object txnctx = ds.createTransactionContext();
            boolean commit = false;
            try {
                int ret = deliveryRepos.updateByConditionInTrans(
                        sb.toString(), 
                        conditionValues, 
                        new String[] {
                        "client", 
                        "status", "syncstatus", "receiverid", "statustime"},
                        new Object[] {client,
                        new Integer(40), 
                        new Integer(0), 
                        msg.getReceiverId(),
                        new Timestamp(System.currentTimeMillis())},
                        txnctx);
                // Every part must be updated: with 3 part ids and only 2 rows matched, this
                // throws, commit stays false, and the context is closed without committing.
                if (ret != msgIds.length)
                    throw new ObjectRepositoryException(CANCEL_MSG_PROB.toString());

                commit = true;
            } finally {
                ds.closeTransactionContext(txnctx, commit);
            }
        } catch (SQLException ex) {
            throw new ObjectRepositoryException(ex);
        }
        // Set only after the transaction has closed without an exception.
        msg.setStatus(40);

        return;
    }

    /**
     * Reads through the messages table and attaches this repository to the bean before returning
     * it, so the bean can reach back into this repository.
     */
    public MessageBean get(String name) throws ObjectRepositoryException {
        StreamingMessageBean msgBean;

          msgBean = (StreamingMessageBean) msgRepos.get(name);
        

        msgBean.internalSetBeanRepository(this);

        return msgBean;
    }

    /**
     * Always restricts results to kind below 16: a caller condition gets " and kind < 16"
     * appended, and an empty one becomes just that test. A null result from the table is passed on
     * as null, and every returned bean has this repository attached.
     */
    public MessageBean[] getByCondition(String condition,
                                        Object[] conditionValues,
                                        String[] orderBy,
                                        int limit)
                                        throws ObjectRepositoryException {
        
        if(condition != null && condition.length() != 0){
                condition += " and kind < 16";
        }else{
            condition = "kind < 16";
        }
            
        Object[] objs = msgRepos.getByCondition(condition, conditionValues, orderBy, limit);

        if (objs == null) {
            return null;
        }

        // The target array is typed StreamingMessageBean, so arraycopy would fail unless the table
        // repository returns that class, which initRepositories configures.
        MessageBean[] msgBeans = new StreamingMessageBean[objs.length];
        System.arraycopy(objs, 0, msgBeans, 0, objs.length);
        

        for (int i = 0; i < msgBeans.length; i++){
            ((StreamingMessageBean)msgBeans[i]).internalSetBeanRepository(this);
        }

        return msgBeans;
    }

    /**
     * Queries the delivery table, not the messages table, and prefixes the column with "distinct",
     * so each client or other value appears once.
     */
    public Object[] getDistinctPropertyValuesByCondition(String name,
            String condition,
            Object[] conditionValues,
            String[] orderBy)
            throws ObjectRepositoryException {

        return deliveryRepos.getFieldsByCondition("distinct " + name,
                condition,
                conditionValues,
                orderBy,
                -1);
    }

    /**
     * Clears the targeted-clients table with no condition; does nothing when that table is not in
     * use.
     */
    public void resetTargettedClients() throws ObjectRepositoryException {
        if (supportsNewClientsTempTable) {
            targettedClientsRepos.deleteByCondition(null, null);
        }
    }

    /**
     * With the targeted-clients table, returns its distinct clients and ignores originator;
     * otherwise returns the distinct clients of delivery rows sent by that originator.
     */
    public Object[] getTargettedClients(String originator)
            throws ObjectRepositoryException {
        if (supportsNewClientsTempTable) {
            return targettedClientsRepos.getFieldsByCondition("distinct client",
                    null,
                    null,
                    null,
                    -1);
        }
        return getDistinctPropertyValuesByCondition("client",
                "originator = ?",
                new Object[] {originator},
                null);
    }

    /**
     * Asks for at most one row. Unlike getByCondition, it adds no kind filter, so the caller's
     * condition is used exactly as given.
     */
    public MessageBean getFirstByCondition(String condition,
            Object[] conditionValues,
            String[] orderBy)
            throws ObjectRepositoryException {

        Object[] objs = msgRepos.getByCondition(
                condition, conditionValues, orderBy, 1);

        if (objs == null || objs.length == 0) {
            return null;
        }

        ((StreamingMessageBean)objs[0]).internalSetBeanRepository(this);
        return (MessageBean) objs[0];
    }


    /**
     * Passes the request straight to the messages table, which returns the field's content as a
     * stream.
     */
    public InputStream getBinaryStreamByCondition(String fieldName,
            String condition,
            Object[] conditionValues,
            String[] orderBy)
            throws ObjectRepositoryException {
        return msgRepos.getBinaryStreamByCondition(
                fieldName,
                condition,
                conditionValues,
                orderBy);
    }

    /**
     * Counts delivery rows, one per part and recipient, not distinct messages; the same kind below
     * 16 filter as getByCondition is added.
     */
    public int countByCondition(String condition, Object[] conditionValues)
            throws ObjectRepositoryException {
        
        if(condition != null && condition.length() != 0){
                condition += " and kind < 16";
        }else{
            condition = "kind < 16";
        }
        
        int ret = deliveryRepos.countByCondition(
                condition, conditionValues);
        return ret;
    }

    /**
     * Fetches at most one constant column ordered by msgid and reports true only if exactly one
     * row came back; a not-in-repository exception also counts as false.
     */
    public boolean existsByCondition(String condition, Object[] conditionValues)
            throws ObjectRepositoryException {
         
        if(condition != null && condition.length() != 0){
                condition += " and kind < 16";
        }else{
            condition = "kind < 16";
        }
                    
        try {
            Object[] res = deliveryRepos.getFieldsByCondition(
                    "1", condition, conditionValues, MSGID_NAME_PARAM,
                    1);
            return (res != null && res.length == 1);
        } catch (ObjectNotInRepositoryException e) {}
        return false;
    }

    /**
     * Returns up to 100 message ids from the archived delivery table, lowest seqno first. No
     * parameter values are passed, so the condition must contain no placeholders.
     */
    Object[] getDeleteCandidates(String condition)
            throws ObjectRepositoryException {
        return archiveDelivRepos.getFieldsByCondition(
                "msgid",
                condition,
                null,
                new String[] {"seqno"},
                100);
    }

    
    /**
     * Builds a parenthesised list of placeholders: 3 gives "(?,?,?)", 1 gives "(?)", and 0 or a
     * negative count gives the empty string.
     */
    public static String makeInList(int count) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < count; i++){
            if (i == 0) {
                out.append('(');
            } else {
                out.append(',');
            }

            out.append('?');
        }
        if (count > 0){
            out.append(')');
        }
        return out.toString();
    }

    /**
     * Casts each parameter to String and pads the array with nulls up to size, so a batch of 42
     * ids fills the 100-marker IN list. The parameters must be Strings and there must be no more
     * of them than size.
     */
    public static String[] makeParams(Object params[], int size) {
        String ret[] = new String[size];
        for (int i = 0; i < params.length; i++){
            ret[i] = (String) params[i];
        }
        for (int i = params.length; i < size; i++){
            ret[i] = null;
        }
        return ret;
    }

    /**
     * Purges archived rows matching the condition, in batches of up to 100 message ids, until a
     * batch comes back short or stopDeleteRule is set. Each batch deletes the archived delivery
     * rows and then any archived bodies in the batch that are no longer referenced, in one
     * transaction. counts must have at least two slots: delivery rows deleted go in counts[0],
     * body rows in counts[1]. Example: 250 candidates are handled as batches of 100, 100 and 50,
     * and the loop ends after the batch of 50.
     */
    public void deleteRule(String condition, int[] counts)
            throws ObjectRepositoryException {
        int del = 0, delm = 0;
        StringBuffer delMsgBodyBuf = new StringBuffer();

        // message bodies no longer referenced by any archived delivery record
        delMsgBodyBuf.append("msgid not in (");
        // A subquery over all archived delivery ids; a body is deleted only if no archived
        // delivery row still refers to it, so a body shared with rows outside the batch is kept.
        delMsgBodyBuf.append(
                this.archiveDelivRepos.getSchemaHelper().
                getSelectColumnsByConditionStatement(MSGID_NAME_PARAM,
                null, null, -1));
        delMsgBodyBuf.append(")");

        String cond;
        // With no condition, the candidate query has no condition and the delete condition starts
        // directly with the parenthesised IN test.
        if (condition == null || condition.trim().length() <= 0) {
            cond = "";
            condition = "";
        } else {
            cond = condition + " and ";
        }
        Object[] msgBodies;
        // Candidates are queried again on each pass, because rows deleted by the previous batch no
        // longer match.
        do {
            if (stopDeleteRule)
                break;
            //get up to 100 msgs according to the above condition
            try {
                msgBodies = this.getDeleteCandidates(condition);                    
                if (msgBodies == null || msgBodies.length == 0)
                    break;
                // Null padding leaves unused IN markers bound to null, which matches no msgid.
                String[] params = makeParams(msgBodies, 100);
                // Locking env makes batches wait for any other code that synchronizes on the same
                // environment object.
                synchronized (env) {
                    boolean done = false;
                    while (!done) {
                        if (stopDeleteRule)
                            break;
                        Object txnctx = ds.createTransactionContext();
                        boolean commit = false;
                        try {
                             // Delivery rows are deleted first in the same transaction, so the
                             // body delete below sees them gone and can treat those bodies as
                             // unreferenced.
                             int delBatch = this.archiveDelivRepos.
                                     deleteByConditionInTrans(txnctx,
                                        cond + "(" +//delete from delivery
                                        "msgid in " + deleteInList + ")",
                                     params);
                             delm += this.archiveMsgBodyRepos.
                                      deleteByConditionInTrans(txnctx,
                                      delMsgBodyBuf + " and " + 
                                      MSGID_NAME_PARAM[0] + " in " + deleteInList,
                                      params);
                            del += delBatch;
                            commit = true;
                            done = true;
                        } catch (ObjectRepositoryException ex) {
                            this.env.getLogger().debug(ex);
                            Throwable cause = ex.getCause();
                            if (cause instanceof SQLException) {
                                // Only SQL states of class 40 repeat the same batch in a fresh
                                // transaction; any other error, including one with no SQLException
                                // cause, is rethrown.
                                String sqlCode = ((SQLException) cause).getSQLState();
                                // retry on transaction rollback (e.g. deadlock)
                                if (sqlCode != null && sqlCode.length() >= 5 && sqlCode.startsWith("40")) {
                                    continue;
                                }
                                throw ex;
                            }
                            throw ex;
                        } finally{
                            ds.closeTransactionContext(txnctx, commit);
                        }
                    }
                }
                // Yields between full batches to let other threads run before the next candidate
                // query.
                if (msgBodies.length >= 100) {
                    Thread.yield();
                }
            } catch (SQLException e){
                throw new ObjectRepositoryException(e);
            }
        } while (msgBodies.length >= 100);
        // Written only when the loop ends normally; an exception leaves counts unchanged.
        counts[0] = del;
        counts[1] = delm;

    }

    /**
     * Takes effect at the next check, which is at the top of each batch or before each retry,
     * never in the middle of a transaction.
     */
    public void deleteRuleCancel(){
        stopDeleteRule = true;
    }

    /**
     * Required before deleteRule will delete anything, since initialize() leaves the stop flag
     * set.
     */
    public void deleteRuleReset(){
        stopDeleteRule = false;
    }

    public void archiveRule(String condition, int[] counts)
            throws ObjectRepositoryException {

        throw new UnsupportedOperationException();
    }

    /**
     * Closes the six table repositories; the property repository is not closed here.
     */
    public void close() throws ObjectRepositoryException {
        this.msgRepos.close();
        this.msgBodyRepos.close();
        this.deliveryRepos.close();
        this.targettedClientsRepos.close();
        this.archiveMsgBodyRepos.close();
        this.archiveDelivRepos.close();
    }

    /**
     * The messages table is the repository used for reads.
     */
    public DBBeanRepository getUnderlyingReadRepository() {
        return msgRepos;
    }

    /**
     * Table names come from properties with built-in defaults; the targeted-clients table name and
     * alias are fixed. The size expression is parsed and then turned into SQL here, and a parse
     * error fails initialization.
     */
    protected void initRepositories() throws ObjectRepositoryInitializationException {
        String msgId[] = MSGID_NAME_PARAM;
        Properties props = env.getProperties();

        // Both flags read the same property: the default "ASA" sets only the first, "SS" sets only
        // the second, and any other value sets neither.
        deleteCorrNameASA = props.getProperty(
                "welredex.qa.db.deleteCorrNameVariation", "ASA").equals("ASA");
        deleteCorrNameSS = props.getProperty(
                "welredex.qa.db.deleteCorrNameVariation", "ASA").equals("SS");


        String messageBodyArchiveTableName =
                props.getProperty(
                "welredex.qa.db.repository.messagebodyArchive", "ml_qa_repository_archive");
        // The archive tables use the same property-name sets as their live tables, so archived
        // rows map to the same bean fields.
        archiveMsgBodyRepos =
                new DBBeanRepository(
                messageBodyArchiveTableName,
                "mbra", StreamingMessageBean.class, msgBodyReposExcept,
                msgBodyReposExcept, env, MSGID_NAME_PARAM);

        String deliveryArchiveTableName =
                props.getProperty(
                "welredex.qa.db.repository.deliveryArchive", "ml_qa_delivery_archive");
        archiveDelivRepos =
                new DBBeanRepository(
                deliveryArchiveTableName,
                deliveryArchiveTableName, StreamingMessageBean.class,
                deliveryReposExcept,
                deliveryReposExcept, env, MSGID_NAME_PARAM);

        String messageTableName =
                props.getProperty(
                "welredex.qa.db.repository.message", "ml_qa_messages");

        // Differs from the other table repositories in passing emptySet as its second property
        // set.
        msgRepos = new DBBeanRepository(
                messageTableName,
                messageTableName,
                StreamingMessageBean.class,
                msgReposExcept,
                emptySet,
                env, msgId);

        String messageBodyTableName =
                props.getProperty(
                "welredex.qa.db.repository.messagebody", "ml_qa_repository");

        msgBodyTabName = messageBodyTableName;

        msgBodyRepos = new DBBeanRepository(
                messageBodyTableName,
                "mbr", StreamingMessageBean.class, msgBodyReposExcept,
                msgBodyReposExcept, env, msgId);

        String deliveryTableName =
                props.getProperty(
                "welredex.qa.db.repository.delivery", "ml_qa_delivery");

        deliveryTabName = deliveryTableName;
        deliveryRepos = new DBBeanRepository(
                deliveryTableName,
                deliveryTableName,
                StreamingMessageBean.class, deliveryReposExcept,
                deliveryReposExcept, env, msgId);

        final String newClientsTabName = "ml_qa_clients";
        final String newClientsAlias = "tc";
        this.targettedClientsRepos = new DBBeanRepository(
                newClientsTabName,
                newClientsAlias,
                TargettedClient.class, emptySet,
                emptySet, env, CLIENT_NAME_PARAM);
        // Created and initialized here rather than passed in, so it shares env with the table
        // repositories.
        this.gpropRepos = new PropertyRepositoryBean();
        ((PropertyRepositoryBean) this.gpropRepos).initialize(env);
        seqNoClient = props.getProperty("welredex.connector.address", "##");
        try{
            // Size is the byte length of the content plus the properties; the unparser converts it
            // into SQL for the configured database, and the result is summed by
            // computeNumMessagesToDownload.
            ExpressionNode node =
                new ConditionParser().parseCondition("cast(bytelength(ias_content) + bytelength(ias_properties) as integer)");
            msgSizeExpr = new SQLExpressionNodeUnparser("", "", "", "", props).unparse(node);
        }catch(Parser.ParserException e){
            throw new ObjectRepositoryInitializationException(e);
        }
    }

    /**
     * Gives each message the next number from a counter kept as a client property. On the first
     * call, the stored value is loaded: a missing value starts at 0, and an unparseable one is
     * logged and also starts at 0. Example: stored "41" gives this message 42 and writes "42"
     * back.
     */
    protected void setSeqNo(MessageBean msg) 
            throws ObjectRepositoryException {
        if (seqNoClient == null)
            return;
        synchronized(lastSeqNoLock) {
            // Only the first call creates the property with set; later calls use update, relying
            // on the in-memory value staying equal to the stored one.
            if (lastSeqNo == -1) {
                PropertyBean prop = 
                    gpropRepos.getByName(seqNoClient, 
                    "welredex.qa.originatorSeqNo");
                if (prop == null || prop.getValue() == null) {
                    lastSeqNo = 0;
                } else {
                    try {
                        lastSeqNo = Integer.parseInt(prop.getValue());
                    } catch (NumberFormatException nfe) {
                        env.getLogger().warn(nfe);
                        lastSeqNo = 0;
                    }
                }
                gpropRepos.set(seqNoClient, 
                        "welredex.qa.originatorSeqNo", "" + ++lastSeqNo);
            } else {
                gpropRepos.update(seqNoClient, 
                        "welredex.qa.originatorSeqNo", "" + ++lastSeqNo);
            }
            msg.setSeqNo(lastSeqNo);
        }
    }

    /**
     * Walks the pending messages' sizes in download order, counting messages until the running sum
     * reaches maxsz, and puts that count in limit[0]. It returns true when the count covers every
     * row. The message that crosses the limit is still included, so at least one message is always
     * allowed. Example: maxsz 500 with sizes 200, 200, 200, 200 counts 3 (sum 600) and returns
     * false.
     */
    protected boolean computeNumMessagesToDownload(int maxsz, 
        String condition, 
        Object[] conditionValues, 
        String[] orderBy, 
        int[] limit) throws ObjectRepositoryException 
    {    
        // Uses the same condition and order as the later top-N update, so position i here is row i
        // there.
        Object[] sizes =
            msgRepos.getFieldsByCondition(msgSizeExpr, condition, conditionValues, orderBy, -1);
        // With no rows found, the limit is set to 1 and the method reports that everything fits.
        if(sizes == null || sizes.length == 0){
            limit[0] = 1; 
            return true;
        }

        int sum = 0;
        int count = 0;
        for(int i = 0; i < sizes.length; ++i){
            // Different databases return the size expression as Long, BigDecimal or Integer, so
            // each type is converted; any other type would fail the Integer cast.
            if(sizes[i] instanceof Long)
                sum += ((Long) sizes[i]).intValue();
            else if(sizes[i] instanceof BigDecimal)
                sum += ((BigDecimal)sizes[i]).intValue();
            else sum += ((Integer)sizes[i]).intValue();
            ++count;
            if(sum >= maxsz){
                break;
            }
        }
        limit[0] = count;
        return count == sizes.length;
    }

    /**
     * Current time as reported by the database, not the local clock.
     */
    public Timestamp getCurrentTimestamp() throws ObjectRepositoryException {
        return msgRepos.getCurrentTimestamp();
    }

    /**
     * Maps each remote id to its last download time for the ml_qa_repository_pub publication, by
     * joining the subscription table to the remote-database table on rid.
     */
    public HashMap getLastDownloadTimes() throws ObjectRepositoryException {
       return msgRepos.getStringObjectMap(
               "select s2.remote_id, s1.last_download_time "
                      +"from ml_subscription s1, ml_database s2 where "
                        +"s1.rid = s2.rid and "
                        +"s1.publication_name = 'ml_qa_repository_pub'");
    }

    /**
     * Same join as getLastDownloadTimes, returning the last upload time instead.
     */
    public HashMap getLastUploadTimes() throws ObjectRepositoryException {
       return msgRepos.getStringObjectMap(
               "select s2.remote_id, s1.last_upload_time " +
               "from ml_subscription s1, ml_database s2 where " +
                    "s1.rid = s2.rid and " +
                    "s1.publication_name = 'ml_qa_repository_pub'");
    }    
}
