/*
 * Stages messages copied out of a message repository into a staging table keyed by msgid, and
 * hands them back as MessageBean objects. Rows travel as MessageStagingBean instances, and the
 * superclass reads and writes every column except those in the chosen exclusion sets; light mode
 * also skips props and content. addFromMessageRepositoryByCondition copies matching rows from the
 * source's underlying read repository, forcing status to 'pending' and stamping mluser with the
 * client name. The read methods convert each staged row through fromStagingBean, which maps status
 * strings to numeric codes. clear and clearByOriginator delete rows either for one client or for
 * unowned rows of one originator.
 */
package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageBean;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageBeanRepositoryBean;
import welredex.message.repository.MessageState;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.message.repository.StreamingMessageBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.DBBeanRepository;

import java.util.Date;
import java.util.HashSet;

/**
  * DB Bean based implementation of the message staging repository.
  */
public class MessageStagingRepositoryBean 
    extends DBBeanRepository 
    implements MessageStagingRepository, MessageState, RepositoryConfigProperties
{
    /**
     * Column names the superclass leaves out: readExcept keeps seqno and mluser out of loaded
     * beans, while writeExcept is empty, so normal mode writes every column.
     */
    private static HashSet readExcept;
    private static HashSet writeExcept;
    private static HashSet lightReadExcept;
    private static HashSet lightWriteExcept;

    /**
     * The light sets first copy the normal sets and then add props and content, so light mode
     * drops the two large columns on both read and write, on top of the normal exclusions.
     */
    static
    {
        readExcept = new HashSet();
        readExcept.add("seqno");
        readExcept.add("mluser");
        writeExcept = new HashSet();
        
        lightReadExcept = new HashSet();
        lightReadExcept.addAll(readExcept);
        lightWriteExcept = new HashSet();
        lightWriteExcept.addAll(writeExcept);
         
        lightReadExcept.add("props");
        lightReadExcept.add("content");
        lightWriteExcept.add("props");
        lightWriteExcept.add("content");
    }
    
    /**
     * lightMode picks which pair of exclusion sets to use; the table name falls back to
     * ml_qa_repository_staging when the property is unset, and msgid is passed as the key column.
     */
    public MessageStagingRepositoryBean(ExecutionEnvironment env, boolean lightMode) 
        throws ObjectRepositoryInitializationException
    {
        super(env.getProperties().getProperty(
            "welredex.qa.db.repository.msgStaging", 
            "ml_qa_repository_staging"),
            name, 
            MessageStagingBean.class, 
            lightMode ? lightReadExcept : readExcept, 
            lightMode ? lightWriteExcept : writeExcept, 
            env, 
            new String[] { "msgid" });
    }
    
    public MessageBean[] getMessagesByCondition(
        String where, 
        Object[] args, 
        String[] orderCols) 
            throws ObjectRepositoryException
    {
        // A null result from getByCondition is passed on as null rather than turned into an empty
        // array.
        Object[] ret = getByCondition(where, args, orderCols);
        if (ret == null)
        {
            return null;
        }
        MessageBean[] ret2 = new MessageBean[ret.length];
        for (int i = 0; i < ret.length; i++)
        {
            // The cast holds because the superclass was built with MessageStagingBean.class as its
            // bean type.
            ret2[i] = fromStagingBean((MessageStagingBean)ret[i]);
        }
        return ret2;
    }
    
    public MessageBean getMessage(String origId) 
        throws ObjectRepositoryException
    {
        // Looks up by the msgid key; a null result is passed on as null.
        Object ret = get(origId);
        if (ret == null)
        {
            return null;
        }
        return fromStagingBean((MessageStagingBean)ret);
    }
    
    public int addFromMessageRepositoryByCondition(
        String clientName, 
        MessageBeanRepository source, 
        String where, 
        Object[] args)
        throws ObjectRepositoryException
    {
        // The source must be a MessageBeanRepositoryBean, or this cast throws ClassCastException.
        // The two arrays pair up by position: destination feeds address, the status column is
        // replaced by the literal 'pending', and the last source column (mluser) is replaced by
        // the quoted client name, so a client named O'Neil is written as 'O''Neil'.
        MessageBeanRepositoryBean src = (MessageBeanRepositoryBean)source;
        return addFromRepositoryByCondition(
            src.getUnderlyingReadRepository(),
            new String[] { // get these
                "seqno",
                "msgid",
                "destination",
                "originator",
                "status",
                "statustime",
                "expires",
                "priority",
                "props",
                "kind",
                "content",
                "contentsize",
                "mluser"
            },
            new String[] { // set these
                "seqno",
                "msgid",
                "address",
                "originator",
                "'pending'",
                "statustime",
                "expires",
                "priority",
                "props",
                "kind",
                "content",
                "contentsize",
                // Quotes doubled so the name stays inside its SQL literal.
                "'" + String.valueOf(clientName).replace("'", "''") + "'"
            },
            where,
            args);
       
    }

    public void clear(String clientName) 
        throws ObjectRepositoryException
    {
        // Deletes every staged row whose mluser matches the client.
        deleteByCondition("mluser = ?", new Object[] { clientName });
    }
    
    public void clearByOriginator(String originator)
        throws ObjectRepositoryException
    {
        // Only rows with no mluser are removed, so rows already assigned to a client stay even
        // when the originator matches.
        deleteByCondition("originator = ? and mluser is null", new Object[] { originator });
    }
    
    private static MessageBean fromStagingBean(MessageStagingBean bean)
    {
        // The staging bean's destination becomes the address, and its status string becomes a
        // numeric code. Content comes through getContent, so an empty message yields an empty
        // array rather than null.
        MessageBean ret = new StreamingMessageBean();
        ret.setOriginator(bean.getOriginator());
        ret.setStatus(stringStatusToStatus(bean.getStatus()));
        ret.setStatusTime(bean.getStatusTime());
        ret.setMsgId(bean.getMsgId());
        ret.setAddress(bean.getDestination());
        ret.setPriority(bean.getPriority());
        ret.setExpires(bean.getExpires());
        ret.setProps(bean.getProps());
        ret.setKind(bean.getKind());
        ret.setContent(bean.getContent());
        ret.setContentSize(bean.getContentSize());
        return ret;
    }

    /**
     * Unknown strings fall through to 50, the same code as "unreceivable".
     */
    static int stringStatusToStatus(String strStatus)
    {
        if (strStatus.equals("pending")) return 1;
        else if (strStatus.equals("receiving")) return 10;
        else if (strStatus.equals("received")) return 60;
        else if (strStatus.equals("unreceivable")) return 50;
        else if (strStatus.equals("expired")) return 30;
        else if (strStatus.equals("cancelled")) return 40;
        else return 50;
    }
    
    /**
     * This is the inverse of stringStatusToStatus. Any code other than 1, 10, 60, 30 or 40 gives
     * "unreceivable", so a status of "bogus" becomes 50 and then comes back as "unreceivable".
     */
    static String statusToStringStatus(int status)
    {
        switch (status)
        {
            case 1:
                return "pending";
            case 10:
                return "receiving";
            case 60:
                return "received";
            case 30:
                return "expired";
            case 40:
                return "cancelled";
            default:
                return "unreceivable";
        }
    }
    
    /**
     * Bean mapped to the columns of the staging table.
     */
    public static class MessageStagingBean 
    {
        /**
         * Each getter and setter pair matches a staging table column; getOriginator and
         * setOriginator read and write the field orig.
         */
        private int seqNo;
        private String mluser, status, orig, msgId, destination;
        private Date statusTime, expires;
        private byte[] props, content;
        private int priority, kind, contentSize;
        
        public int        getSeqNo() { return seqNo;          }
        public void        setSeqNo(int seqNo) { this.seqNo = seqNo; }
        public String    getMluser() { return mluser;        }
        public void        setMluser(String mluser) { this.mluser = mluser; }
        public String    getOriginator() { return orig;      }
        public void        setOriginator(String orig) { this.orig = orig; }
        public String    getStatus() { return status;        }
        public void        setStatus(String status) { this.status = status; }
        public Date        getStatusTime() { return statusTime;}
        public void        setStatusTime(Date statusTime) { this.statusTime = statusTime; }
        public String    getMsgId() { return msgId;          }
        public void        setMsgId(String msgId) { this.msgId = msgId; }
        public String    getDestination() { return destination;              }
        public void        setDestination(String destination) { this.destination = destination;  }
        public int        getPriority() { return priority;    }
        public void        setPriority(int priority) { this.priority = priority; }
        public Date        getExpires() { return expires;      }
        public void        setExpires(Date expires) { this.expires = expires; }
        public byte[]    getProps() { return props;          }
        public void        setProps(byte[] props) { this.props = props; }
        public int        getKind() { return kind;            }
        public void        setKind(int kind) { this.kind = kind; }
        public byte[]    getContent() 
        { 
            // When content is null and contentSize is 0, an empty array is cached and returned.
            // Null content with a nonzero size, as when light mode skips content, still returns
            // null.
            if (content == null && contentSize == 0) { content = new byte[0]; }
            return content; 
        }
        public void        setContent(byte[] content) { this.content = content; }
        public void        setContentSize(int contentSize) { this.contentSize = contentSize;  }
        public int        getContentSize() { return contentSize;                          }
    }

}
