/*
 * Client-side message repository over UltraLite tables. initRepositories builds repositories for
 * message bodies, deliveries, delivery staging and status history, a join-based message view, and
 * a property repository; every other method uses these fields, so it has to run first. cancel
 * reads the store id from the property repository and checks the message's status and sync status.
 * It then verifies that each message part has a matching staging row, updates staging and delivery
 * rows, and appends a history row. cancel and triggerSendReceive both finish in the same helper,
 * which ORs a bit into a sync flag table and calls a database event function.
 */
package welredex.message.repository;

import welredex.message.DeliveryBean;
import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.DBBeanRepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

/**
 * Client specific repository for messages, backed by UltraLite tables.
 */
public class ClientULMessageRepositoryImpl extends MessageBeanRepositoryBean implements ClientMessageRepository
{
    /**
     * Shared empty field set, passed in any field-set slot that needs no names.
     */
    private static final HashSet emptySet = new HashSet();

    // fields excluded from the message body repository
    private static final HashSet msgBodyReposExcept = new HashSet();

    // fields excluded from the delivery and history repositories
    private static final HashSet deliveryReposExcept = new HashSet();
    /**
     * Passed in both field-set slots of the history repository, unlike the body and delivery sets,
     * which fill only the second slot.
     */
    private static final HashSet historyReposExcept = new HashSet();

    static {
        msgBodyReposExcept.add("target");
        msgBodyReposExcept.add("seqNo");
        msgBodyReposExcept.add("address");
        msgBodyReposExcept.add("status");
        msgBodyReposExcept.add("statusTime");
        msgBodyReposExcept.add("verbiage");
        msgBodyReposExcept.add("client");
        msgBodyReposExcept.add("totalChunks");
        msgBodyReposExcept.add("syncStatus");
        msgBodyReposExcept.add("receiverId");
        msgBodyReposExcept.add("clientAddress");

        deliveryReposExcept.add("client");
        deliveryReposExcept.add("seqNo");
        deliveryReposExcept.add("statusTime");
        deliveryReposExcept.add("originator");
        deliveryReposExcept.add("priority");
        deliveryReposExcept.add("expires");
        deliveryReposExcept.add("props");
        deliveryReposExcept.add("kind");
        deliveryReposExcept.add("content");
        deliveryReposExcept.add("syncStatus");
        deliveryReposExcept.add("receiverId");
        deliveryReposExcept.add("contentSize");
        deliveryReposExcept.add("totalChunks");
        deliveryReposExcept.add("clientAddress");

        // msgReposExcept is declared outside this class. These adds change that static set in
        // place when this class loads, and the set is then passed as the first field set of the
        // join-based message view.
        msgReposExcept.add("totalChunks");
        msgReposExcept.add("client");
        msgReposExcept.add("clientAddress");
        msgReposExcept.add("content");
        
        historyReposExcept.add("target");
        historyReposExcept.add("localTime");
        historyReposExcept.add("clientTime");
        historyReposExcept.add("client");
        historyReposExcept.add("receiverId");
    }

    /**
     * Created in initRepositories and closed in close(); cancel adds one row to it each time a
     * cancel gets past both checks.
     */
    DBBeanRepository historyRepos;
    /**
     * Staging repository: cancel counts its rows by message part id and, for messages from another
     * store, resets their sync status.
     */
    DBBeanRepository delivStageRepos;

    /**
     * Each table name is read from an environment property with a fixed default, except the
     * message view. Every repository except history uses msgid as its only bind column.
     */
    protected void initRepositories() throws ObjectRepositoryInitializationException {
        String[] binds = new String[] {"msgid"};
        Properties env_props = this.env.getProperties();

        String defMsgBodyReposName = "ml_qa_repository";
        String msgBodyReposName =
            env_props.getProperty("welredex.qa.db.repository.messagebody", defMsgBodyReposName);
        this.msgBodyRepos =
            new DBBeanRepository(msgBodyReposName, "mbr", StreamingMessageBean.class, emptySet, msgBodyReposExcept, env, binds);

        String defDeliveryReposName = "ml_qa_delivery";
        String deliveryReposName =
            env_props.getProperty("welredex.qa.db.repository.delivery", defDeliveryReposName);
        this.deliveryRepos = new DBBeanRepository(deliveryReposName, "dr", StreamingMessageBean.class, emptySet,
            deliveryReposExcept, env, binds);

        String deliveryStaginReposName =
            env_props.getProperty("welredex.qa.db.repository.deliveryStaging", "");

        this.delivStageRepos =
            new DBBeanRepository(deliveryStaginReposName, "dsr", StreamingMessageBean.class, emptySet, emptySet, env, binds);

        String defhistoryReposName = "ml_qa_status_history";
        String historyReposName =
            env.getProperties().getProperty("welredex.qa.db.repository.statusHistory",
                defhistoryReposName);
        // History rows are keyed on msgid, address, status and syncstatus together and use the
        // client delivery bean class.
        this.historyRepos =
            new DBBeanRepository(historyReposName, "hr", ClientDeliveryRepositoryImpl.ClientDeliveryBean.class,
                historyReposExcept, historyReposExcept, env, 
                new String[] {"msgid", "address", "status", "syncstatus"});

        // Not configurable. msgRepos always reads this derived table, which joins the client
        // delivery, no-sync staging and client body tables on msgid, matches staging address to
        // delivery address, and exposes the result under the alias dsr with the listed columns.
        String defMsgReposName =
            "(select dr.seqno, dr.msgid, dr.address, dr.status, statustime, expires, priority, props, kind, originator, content, contentsize, syncstatus, receiverid "
                + "from ml_qa_delivery_client dr, ml_qa_delivery_staging_client_nosync drr, ml_qa_repository_client mr where "
                + "dr.msgid = drr.msgid AND dr.msgid = mr.msgid AND drr.address = dr.address" + ") dsr (seqno, msgid, address, "
                + "status, statustime, expires, priority, props, kind, originator, content, contentsize, syncstatus, receiverid)";

        this.msgRepos =
            new DBBeanRepository(defMsgReposName, "", StreamingMessageBean.class, msgReposExcept, emptySet, env, binds);

        // The property repository is initialized with the same environment; cancel depends on it
        // to look up the ias_StoreID property.
        this.gpropRepos = new ClientPropertyRepositoryImpl();
        ((ClientPropertyRepositoryImpl) this.gpropRepos).initialize(env);
    }
    
    /**
     * Cancels a message on the client. The cancel is only executed when the
     * message status is 1 and either
     * 1. the message was sent by another store and its sync status is 1, or
     * 2. the message was sent by this store and its sync status is neither 1 nor 3.
     * Otherwise an exception is thrown.
     */
    public void cancel(MessageBean msg_bean) throws ObjectRepositoryException
    {
        // If ias_StoreID is missing, sender_id stays null, no originator can equal it, and the
        // message is treated as sent by another store.
        PropertyBean sender_prop_bean = 
            this.gpropRepos.getByName(null, "ias_StoreID");
        String sender_id = null;
        if(sender_prop_bean != null) {
            sender_id = sender_prop_bean.getValue();
        }

        // A null originator also counts as another store.
        boolean sender_is_other = true;
        if((msg_bean.getOriginator() != null) && msg_bean.getOriginator().equals(sender_id)) {
            sender_is_other = false;
        }

        // Examples: status 1, sync 1 and a foreign originator passes. Status 1, sync 0 or 2 and
        // this store as originator passes. Status 1, sync 1 and this store as originator fails.
        // Any status other than 1 fails.
        boolean cancel_allowed = false;
        if (msg_bean.getStatus() == 1) {
            if(msg_bean.getSyncStatus() == 1) {
                if(sender_is_other) {
                    cancel_allowed = true;
                }               
            } else if(msg_bean.getSyncStatus() != 3) {
                if(! sender_is_other) {
                    cancel_allowed = true;
                } 
            }
        }
                
        if (!cancel_allowed) {
            throw new ObjectRepositoryException(CANCEL_MSG_PROB.toString());
        }
        
        //build msgParts' condition
        String[] msg_part_ids = getMsgPartIds(msg_bean);
        // One placeholder per part id: three parts give "msgid in( ?,?,?) ". The trailing space
        // lets a syncstatus clause be appended directly.
        StringBuffer cond_sb = new StringBuffer("msgid"+" in( ");
        for (int j = 0; j < msg_part_ids.length; j++) {
            cond_sb.append((j < (msg_part_ids.length - 1)) ? ("?,") : ("?"));
        }
        cond_sb.append(") ");
        String cond = cond_sb.toString();
        
        // set cancel condition
        String final_cond;
        // The staging filter mirrors the bean check: foreign messages need staging syncstatus 1,
        // and own messages need 0 or 2.
        if (sender_is_other) {
            final_cond = cond + "and syncstatus = 1";
        } else {
            final_cond = cond + "and (syncstatus = 0 or syncstatus = 2)";
        }

        // check if all valid records to be canceled, they are "ALL or NONE"
        int count = this.delivStageRepos.countByCondition(final_cond, msg_part_ids);
        // All or none. With 3 parts but only 2 matching staging rows the count is 2, so the
        // exception is thrown before any row has been changed.
        if(count != msg_part_ids.length) {
            throw new ObjectRepositoryException(CANCEL_MSG_PROB.toString());
        }
        
        //set up the current time
        Date now = new Date();
        // One timestamp is shared by the delivery update, the bean and the history row, so all
        // three record the same status time.
        Timestamp ts = new Timestamp(now.getTime());

        //cancel the managed message
        String[] fields; 
        Object[] values; 
        Integer status = new Integer(40);
        // For a foreign message the plain part condition, without a syncstatus clause, is used, so
        // every staging row of the parts goes back to 0. The delivery target is set to the
        // originator.
        if(sender_is_other) {
            // reset the staging records and send the cancel back to the originator
            this.delivStageRepos.updateByCondition(cond_sb.toString(), msg_part_ids,
                new String[] { "syncstatus" }, new Object[] { new Integer(0)});

            fields = new String[] { "status", "statustime", "target" };
            values =
                new Object[] { status, ts, msg_bean.getOriginator() };
            // The bean's sync status is set to 0 before the history row is built, so foreign
            // cancels record 0 in history. Own cancels record the bean's earlier sync status.
            msg_bean.setSyncStatus(0);
            msg_bean.setTarget(msg_bean.getOriginator());
        } else {
            fields = new String[] { "status", "statustime" };
            values =
                new Object[] { status, ts };            
        }
        
        // Delivery rows of every part get status 40 and the shared time, again matched only by
        // part id.
        this.deliveryRepos.updateByCondition(cond_sb.toString(), msg_part_ids,
            fields, values);
        
        // The caller's bean is updated in place so it matches the stored rows.
        msg_bean.setStatus(40);
        msg_bean.setStatusTime(ts);
        
        //insert into history
        DeliveryBean dbb = new ClientDeliveryRepositoryImpl.ClientDeliveryBean();
        dbb.setMsgId(msg_bean.getMsgId());
        dbb.setStatus(status.intValue());
        dbb.setAddress(msg_bean.getAddress());
        dbb.setSyncStatus(msg_bean.getSyncStatus());            
        dbb.setStatusTime(ts);
        // The history row uses the client delivery bean type that the history repository was built
        // with.
        this.historyRepos.add(dbb);

        // send nudge
        ml_qa_update_sync_status(2);
    }
    
    
    /**
     * Returns the distinct values of one field from the join-based message view, filtered by an
     * optional condition.
     */
    public Object[] getDistinctPropertyValuesByCondition(String field_name,
        String condition, Object[] values, String[] except_fields)
        throws ObjectRepositoryException
    {
        // A null or empty condition becomes 1=1, which is true for every row, so no filtering
        // occurs.
        if (condition == null || condition.equals("")) {
            condition = "1=1";
        }
        // Prefixing distinct to the field name drops repeated values. For example, status values
        // 1, 1 and 40 come back as 1 and 40.
        return this.msgRepos.getFieldsByCondition("distinct " + field_name, condition,
            values, except_fields, -1);
    }

    public void triggerSendReceive() throws ObjectRepositoryException
    {
        // Sets mask bit 1 in the sync flag; cancel uses mask bit 2.
        this.ml_qa_update_sync_status(1);
    }

    /**
     * Opens its own connection from the environment's data source and closes it in every case. Any
     * SQLException becomes an ObjectRepositoryException.
     */
    private void ml_qa_update_sync_status(int sync_mask) throws ObjectRepositoryException
    {
        Connection db_connection = null;
        PreparedStatement prep_update_sync_status = null;
        String sql_str;
        try {
            db_connection = this.env.getDataSource().getConnection();

            // There is no WHERE clause, so the OR applies to every row. OR keeps bits already set:
            // a flag of 1 followed by a cancel's mask 2 becomes 3.
            sql_str = "update ml_qaagent_sync_status_nosync set sync_flag = sync_flag | ?";
            prep_update_sync_status = db_connection.prepareStatement(sql_str);
            prep_update_sync_status.setInt(1, sync_mask);
            prep_update_sync_status.executeUpdate();
            prep_update_sync_status.close();

            // Calls the ulevent function through a SELECT with agentq, recv and a third argument;
            // the result set is not read.
            sql_str = "SELECT ulevent( ?, ?, ? )";
            prep_update_sync_status = db_connection.prepareStatement(sql_str);
            prep_update_sync_status.setString(1, "agentq");
            prep_update_sync_status.setString(2, "recv");
            prep_update_sync_status.setString(3, "");
            prep_update_sync_status.executeQuery();
            prep_update_sync_status.close();
        } catch (SQLException sql_ex) {
            throw new ObjectRepositoryException(sql_ex);
        } finally {
            // Errors while closing the connection are swallowed, so they never replace the outcome
            // of the updates.
            try {
                if(db_connection != null) {
                    db_connection.close();
                    db_connection = null;
                }            
            } catch (SQLException s_ex) {
                ;
            }
        }
    }
    
    /**
     * @see BeanRepository#close()
     */
    public void close() throws ObjectRepositoryException
    {
        // The base repositories are closed first, then the two repositories created only by this
        // class.
        super.close();
        this.historyRepos.close();
        this.delivStageRepos.close();
    }

}
