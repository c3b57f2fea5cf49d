package welredex.message.connector.jms;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.Topic;
import javax.jms.TopicConnection;

/**
 * A queue connection and/or a topic connection used as one. Sessions for a queue come from the
 * queue connection and sessions for a topic from the topic connection.
 */
public class JMSConnection
{
    private QueueConnection        queueConn;
    private TopicConnection        topicConn;

    JMSConnection(
	QueueConnection            qConn,
	TopicConnection            tConn)
    {
        queueConn = qConn;
        topicConn = tConn;
    }

    /**
     * The destination picks the connection. A null destination (a session that only sends) takes
     * the queue connection when there is one, otherwise the topic connection.
     *
     * @throws IllegalStateException when no connection serves the destination's kind
     */
    public JMSSession
    createSession(
	boolean                    transacted,
	int                        ackMode,
	Destination                dest)
	throws JMSException
    {
        if ( dest instanceof Queue ) {
            if ( queueConn == null ) {
                throw (new IllegalStateException("No queue connection factory for " + dest));
            }
            return(new JMSSession(queueConn.createQueueSession(transacted, ackMode)));
        }

        if ( dest instanceof Topic ) {
            if ( topicConn == null ) {
                throw (new IllegalStateException("No topic connection factory for " + dest));
            }
            return(new JMSSession(topicConn.createTopicSession(transacted, ackMode)));
        }

        return(new JMSSession(getMainConnection().createSession(transacted, ackMode)));
    }

    /**
     * The client ID goes on the topic connection when there is one, since durable subscriptions
     * need it; two connections with the same client ID would be refused.
     */
    public void
    setClientID(
	String                     clientID)
	throws JMSException
    {
        getClientIDConnection().setClientID(clientID);
    }

    public String
    getClientID()
	throws JMSException
    {
        return(getClientIDConnection().getClientID());
    }

    public void
    setExceptionListener(
	ExceptionListener          listener)
	throws JMSException
    {
        if ( queueConn != null ) {
            queueConn.setExceptionListener(listener);
        }
        if ( topicConn != null ) {
            topicConn.setExceptionListener(listener);
        }
    }

    public void
    start()
	throws JMSException
    {
        if ( queueConn != null ) {
            queueConn.start();
        }
        if ( topicConn != null ) {
            topicConn.start();
        }
    }

    public void
    stop()
	throws JMSException
    {
        if ( queueConn != null ) {
            queueConn.stop();
        }
        if ( topicConn != null ) {
            topicConn.stop();
        }
    }

    /**
     * Closes both connections; the first failure is thrown after both were tried.
     */
    public void
    close()
	throws JMSException
    {
        JMSException           failure = null;

        if ( queueConn != null ) {
            try {
                queueConn.close();
            } catch(JMSException ex) {
                failure = ex;
            }
        }
        if ( topicConn != null ) {
            try {
                topicConn.close();
            } catch(JMSException ex) {
                if ( failure == null ) {
                    failure = ex;
                }
            }
        }
        if ( failure != null ) {
            throw failure;
        }
    }

    private Connection
    getMainConnection()
    {
        return((queueConn != null) ? (Connection)queueConn : (Connection)topicConn);
    }

    private Connection
    getClientIDConnection()
    {
        return((topicConn != null) ? (Connection)topicConn : (Connection)queueConn);
    }
}
