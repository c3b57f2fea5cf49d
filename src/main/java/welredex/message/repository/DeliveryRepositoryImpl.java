/*
 * Server-side delivery repository. initialize sets up the delivery table through the base class,
 * plus current and archived status-history tables, and must run before the other methods. add and
 * deleteByCondition act on delivery rows through the inherited dr repository, and add is wrapped
 * in vetoable and plain change events. getByMessage reads only the history tables and falls back
 * to the archive for a single message. ServerDeliveryBean is the bean type for all three tables.
 */
package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.message.DeliveryBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepository;
import welredex.objrepos.dbbean.DBBeanRepository;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.Date;
import java.util.HashSet;

public class DeliveryRepositoryImpl extends BaseRepositoryImpl implements PropertiesDBBean,
        DeliveryRepository, RepositoryConfigProperties
{

    private DBBeanRepository msgHistoryRepos;
    private DBBeanRepository archiveMsgHistoryRepos;
    /**
     * Bean type handed to the base class for the delivery table.
     */
    private Class beanClass = ServerDeliveryBean.class;
    
    /**
     * localTime and serverTime are two property names over one field, so setting either one
     * changes what both getters return.
     */
    public static class ServerDeliveryBean extends DeliveryBean
    {
        private Date serverTime;

        public Date getLocalTime() {
            return getServerTime(); 
        }
        
        public void setLocalTime(Date t) {
            setServerTime(t);
        }
            
        public Date getServerTime() {
            return serverTime;
        }
        
        public void setServerTime(Date serverTime) {
            this.serverTime = serverTime;
        }
    
    }

    /**
     * Used in both field-set slots of the delivery table.
     */
    private static final HashSet except = new HashSet();
    private static final HashSet msgHistoryExcept = new HashSet();

    static {
        except.add("target");
        msgHistoryExcept.add("target");
        msgHistoryExcept.add("client");
        msgHistoryExcept.add("receiverId");
        msgHistoryExcept.add("localTime");
    }

    public void initialize(ExecutionEnvironment env) throws ObjectRepositoryInitializationException
    {
        // Delivery rows bind on MSGID and ADDRESS; the table name falls back to ml_qa_delivery.
        super.initialize(
            env.getProperties().getProperty("welredex.qa.db.repository.delivery", "ml_qa_delivery"),
            name, beanClass, except, except, env, new String[] {
                "MSGID", "ADDRESS" });
        final String defaultMessageHistoryName = "ml_qa_status_history";
        final String messageHistoryName = env.getProperties().getProperty("welredex.qa.db.repository.statusHistory", defaultMessageHistoryName);
        // History binds on four columns, so one message and address can have several rows, one per
        // status and sync status pair. It shares the delivery repository's alias.
        this.msgHistoryRepos = new DBBeanRepository(messageHistoryName, name, ServerDeliveryBean.class, msgHistoryExcept, msgHistoryExcept, env, new String[] {"MSGID", "ADDRESS", "STATUS", "SYNCSTATUS"});
        final String defaultMessageHistoryArchiveName = "ml_qa_status_history_archive";
        final String archiveMessageHistoryName = env.getProperties().getProperty("welredex.qa.db.repository.statusHistoryArchive", defaultMessageHistoryArchiveName);
        // The archive has the same bean type, field sets and bind columns as current history, but
        // uses the alias dra.
        this.archiveMsgHistoryRepos = new DBBeanRepository(archiveMessageHistoryName, "dra", ServerDeliveryBean.class, msgHistoryExcept, msgHistoryExcept, env, new String[] {"MSGID", "ADDRESS", "STATUS", "SYNCSTATUS"});
    }

    /**
     * @see DeliveryRepository#add(DeliveryBean)
     */
    public void add(DeliveryBean delivery) throws ObjectRepositoryException
    {
        // The event carries DELIVERY_ADD and the bean. A veto is wrapped into
        // ObjectRepositoryException before any row changes, and plain listeners are notified only
        // after the update.
        BeanRepository.ChangeEvent ce = new BeanRepository.ChangeEvent(this, DELIVERY_ADD, delivery);

        try {
            fireVetoableChange(ce);
        } catch (BeanRepository.ChangeVetoException e) {
            throw new ObjectRepositoryException(e);
        }

        // add updates the rows matching msgid and address rather than inserting. It sets client,
        // status and receiver id, and resets syncstatus to 0.
        dr.updateByCondition("msgid = ? and address = ?", new Object[] { delivery.getMsgId(),
                delivery.getAddress() }, new String[] { "client", "status", "syncstatus",
                "receiverid" }, new Object[] { delivery.getClient(), new Integer(delivery.getStatus()),
                new Integer(0), delivery.getReceiverId(), });

        fireChange(ce);
    }

    /**
     * @see DeliveryRepository#getByMessage(String)
     */
    public DeliveryBean[] getByMessage(String msgid) throws ObjectRepositoryException
    {
        Object[] history;
        Object[] archiveHistory = null;

        // A null msgid reads every current row and every archived row. Both lookups pass address
        // and statustime as the field list and -1 as the last argument.
        if (msgid == null) {
            history = this.msgHistoryRepos.getByCondition(null, null, 
                new String[] { "address", "statustime" }, -1);
            archiveHistory = this.archiveMsgHistoryRepos.getByCondition(null, null, 
                new String[] { "address", "statustime" }, -1);
        } else {
            history =
                this.msgHistoryRepos.getByCondition("msgid = ?", new Object[] { msgid },
                    new String[] { "address", "statustime" }, -1);

            // For one message the archive is consulted only when current history is null or empty,
            // so the two sources are never mixed for a single id.
            if (history == null || history.length == 0) {
                history =
                    this.archiveMsgHistoryRepos.getByCondition("msgid = ?", new Object[] { msgid },
                        new String[] { "address", "statustime" }, -1);
            }
        }

        // null is returned only when no lookup gave an array. With a msgid, archiveHistory stays
        // null, so only a null history result leads here.
        if (history == null && archiveHistory == null) {
            return null;
        }

        int historyLength = (history == null) ? 0 : history.length;
        int archiveHistoryLength = (archiveHistory == null) ? 0 : archiveHistory.length;
        // Current rows come first. Example: 3 current and 2 archived rows give a 5-element array
        // with the archived rows at indexes 3 and 4.
        DeliveryBean[] result = new DeliveryBean[historyLength + archiveHistoryLength];

        if (history != null) {
            System.arraycopy(history, 0, result, 0, historyLength);
        }

        if (archiveHistory != null) {
            System.arraycopy(archiveHistory, 0, result, historyLength, archiveHistoryLength);
        }

        return result;
    }

    /**
     * @see DeliveryRepository#pause(String)
     */
    public void pause(String messageId) throws ObjectRepositoryException
    {
        // mark the deliveries of the message as paused (sync status 4),
        // leaving records with sync status 1 untouched
        dr.updateByCondition("msgid = ? and syncstatus <> 1", new Object[] { messageId },
            new String[] { "syncstatus" }, new Object[] { new Integer(4) });
    }

    /**
     * @see DeliveryRepository#resume(String)
     */
    public void resume(String messageId) throws ObjectRepositoryException
    {
        // resume operation - reset sync status for the message
        dr.updateByCondition("msgid = ? and syncstatus = 4", new Object[] { messageId },
            new String[] { "syncstatus" }, new Object[] { new Integer(0) });
    }

    /**
     * Passes the condition and values straight to the delivery repository and returns its count.
     */
    public int deleteByCondition(String cond, Object[] condVals) throws ObjectRepositoryException
    {
        return this.dr.deleteByCondition(cond, condVals);
    }
}
