package welredex.message.connector.jms;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

/**
 * Makes JMSConnection objects from a queue and/or a topic connection factory; either one may be
 * null.
 */
public class JMSConnectionFactory
{
    private QueueConnectionFactory queueFactory;
    private TopicConnectionFactory topicFactory;

    public
    JMSConnectionFactory(
	QueueConnectionFactory     qFactory,
	TopicConnectionFactory     tFactory)
    {
        queueFactory = qFactory;
        topicFactory = tFactory;
    }

    /**
     * Opens one connection per configured factory. A null user name opens it with the provider's
     * default identity.
     */
    public JMSConnection
    createConnection(
	String                     queueUid,
	String                     queuePwd,
	String                     topicUid,
	String                     topicPwd)
	throws JMSException
    {
        QueueConnection        qConn = null;
        TopicConnection        tConn = null;

        if ( queueFactory != null ) {
            qConn = (queueUid == null) ?
                        queueFactory.createQueueConnection() :
                        queueFactory.createQueueConnection(queueUid, queuePwd);
        }

        try {
            if ( topicFactory != null ) {
                tConn = (topicUid == null) ?
                            topicFactory.createTopicConnection() :
                            topicFactory.createTopicConnection(topicUid, topicPwd);
            }
        } catch(JMSException ex) {
            // Don't leave the queue connection open when the pair can't be made.
            if ( qConn != null ) {
                qConn.close();
            }
            throw ex;
        }

        return(new JMSConnection(qConn, tConn));
    }
}
