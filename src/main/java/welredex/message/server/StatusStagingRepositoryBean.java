package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageBean;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageBeanRepositoryBean;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.DBBeanRepository;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.Date;
import java.util.HashSet;

/**
 * Repository of staged message status rows, keyed by msgid. The table name comes from the
 * welredex.qa.db.repository.statusStaging property and defaults to ml_qa_status_staging.
 */
public class StatusStagingRepositoryBean extends DBBeanRepository implements
    PropertiesDBBean, StatusStagingRepository, RepositoryConfigProperties {
    private static final HashSet readExcept = new HashSet();
    private static final HashSet writeExcept = new HashSet();

    public StatusStagingRepositoryBean(ExecutionEnvironment env)
        throws ObjectRepositoryInitializationException {
        // readExcept and writeExcept are static and never filled, so every instance shares the
        // same empty exception sets.
        super(env.getProperties().getProperty("welredex.qa.db.repository.statusStaging", "ml_qa_status_staging"),
            "ssr", StatusStagingBean.class, readExcept, writeExcept, env, new String[] {
                "msgid"});

    }

    /**
     * Adding status from a new message bean outside the database
     */
    public void addStatus(MessageBean msg) throws ObjectRepositoryException {
        // Stores the status as text, not as the integer status code the message carries.
        StatusStagingBean sb = new StatusStagingBean();
        sb.setMluser(msg.getClient());
        sb.setStatus(MessageStagingRepositoryBean.statusToStringStatus(msg.getStatus()));
        sb.setStatusTime(msg.getStatusTime());
        sb.setMsgId(msg.getMsgId());
        add(sb);
    }

    /**
     * Copies rows in bulk from the message repository's read side. fromRep must be a
     * MessageBeanRepositoryBean. Source status codes with no CASE branch become 'pending', and
     * every copied row gets the same mluser literal.
     */
    public int addFromMessageRepositoryByCondition(String mluser,
        MessageBeanRepository fromRep, String condition, Object[] conditionValues)
        throws ObjectRepositoryException {
        // the user name is embedded as an SQL literal, so embedded quotes are doubled
        return addFromRepositoryByCondition(((MessageBeanRepositoryBean) fromRep)
            .getUnderlyingReadRepository(), new String[] { "msgid", "status",
                "statustime", "mluser" }, new String[] { "msgid",
                    //FIXME : replace status ints with their respective constants
                    "case status when 1 then 'pending' when 10 then 'receiving' when 30 then 'expired' when 40 then 'cancelled' when 50 then 'unreceivable' when 60 then 'received' else 'pending' end",
                    "statustime", "'" + (mluser == null ? null : mluser.replace("'", "''")) + "'" }, condition,
            conditionValues);
    }

    /* (non-Javadoc)
     * @see welredex.message.server.StatusStagingRepository#clear(java.lang.String)
     */
    public void clear(String mluser) throws ObjectRepositoryException {
        // Under SQL equality a null mluser matches no rows, so nothing is deleted.
        deleteByCondition("mluser = ?", new Object[] { mluser });
    }

    /**
     * One staged status row: user, status text, status time and message id.
     */
    public static class StatusStagingBean {
        private String status;
        private Date statusTime;
        private String msgId;
        private String mluser;

        /**
         * Returns the mluser.
         *
         * @return String
         */
        public String getMluser() {
            return mluser;
        }

        /**
         * Sets the mluser.
         *
         * @param mluser The mluser to set
         */
        public void setMluser(String mluser) {
            this.mluser = mluser;
        }

        /**
         * Returns the status.
         *
         * @return String
         */
        public String getStatus() {
            return status;
        }

        /**
         * Sets the status.
         *
         * @param status The status to set
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the statusTime.
         *
         * @return Date
         */
        public Date getStatusTime() {
            return statusTime;
        }

        /**
         * Sets the statusTime.
         *
         * @param statusTime The statusTime to set
         */
        public void setStatusTime(Date statusTime) {
            this.statusTime = statusTime;
        }

        /**
         * Returns the msgId.
         *
         * @return String
         */
        public String getMsgId() {
            return msgId;
        }

        /**
         * Sets the msgId.
         *
         * @param msgId The msgId to set
         */
        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }
    }
}
