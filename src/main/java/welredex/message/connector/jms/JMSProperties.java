package welredex.message.connector.jms;

/**
 * Keys for the JMS gateway configuration properties. Defaults are strings because they are stored
 * in a Properties object.
 */
public interface JMSProperties
{
   /** JNDI initial context factory class */
   public static final String PARAM_JMS_JNDI_FACTORY = "xjms.jndi.factory";
   /** JNDI provider URL; without it every other xjms.jndi.* key is ignored */
   public static final String PARAM_JMS_JNDI_URL = "xjms.jndi.url";
   /** JNDI user name */
   public static final String PARAM_JMS_JNDI_USER = "xjms.jndi.authName";
   /** JNDI password */
   public static final String PARAM_JMS_JNDI_PASS = "xjms.jndi.password.e";
   /** JNDI sub-context in which destination names are looked up */
   public static final String PARAM_JMS_JNDI_DEFAULT_CONTEXT = "xjms.jndi.defaultContext";
   /** JNDI name of the topic connection factory */
   public static final String PARAM_JMS_TOPIC_FACTORY = "xjms.topicFactory";
   /** JNDI name of the queue connection factory */
   public static final String PARAM_JMS_QUEUE_FACTORY = "xjms.queueFactory";
   /** Queue connection user name */
   public static final String PARAM_JMS_QUEUE_CONN_USER = "xjms.queueConnectionAuthName";
   /** Queue connection password */
   public static final String PARAM_JMS_QUEUE_CONN_PASS = "xjms.queueConnectionPassword.e";
   /** Topic connection user name */
   public static final String PARAM_JMS_TOPIC_CONN_USER = "xjms.topicConnectionAuthName";
   /** Topic connection password */
   public static final String PARAM_JMS_TOPIC_CONN_PASS = "xjms.topicConnectionPassword.e";
   /** Client ID of the JMS connection */
   public static final String PARAM_JMS_CONN_CLIENT_ID = "xjms.receiveConnectionClientID";
   /** JNDI name of the destination messages are received from */
   public static final String PARAM_JMS_RECEIVE_DEST = "xjms.receiveDestination";
   /** Durable subscription name for the receive destination */
   public static final String PARAM_JMS_RECEIVE_CLIENT_ID = "xjms.receiveClientID";
   /** JNDI name of the destination for incoming messages that cannot be stored */
   public static final String PARAM_JMS_DEAD_MSG_DEST = "xjms.deadMessageDestination";
   /** First wait in milliseconds before a reconnect attempt (the key is spelt this way) */
   public static final String PARAM_JMS_INITIAL_POLLING = "xjms.initialPollingFrequncy";
   /**
    * Used when no first reconnect wait is configured.
    */
   public static final String PARAM_JMS_INITIAL_POLLING_DEFAULT = "2000";
   /** Longest wait in milliseconds between reconnect attempts */
   public static final String PARAM_JMS_MAX_POLLING = "xjms.maxPollingFrequency";
   /**
    * Used when no longest reconnect wait is configured.
    */
   public static final String PARAM_JMS_MAX_POLLING_DEFAULT = "60000";
}
