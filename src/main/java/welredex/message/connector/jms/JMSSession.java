package welredex.message.connector.jms;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

/**
 * Thin wrapper of a JMS session: makes producers, consumers and the messages the conversion
 * helper fills.
 */
public class JMSSession
{
    private Session                session;

    JMSSession(
	Session                    inSession)
    {
        session = inSession;
    }

    /**
     * A null destination gives an anonymous producer that names the destination on each send.
     */
    public JMSMessageProducer
    createProducer(
	Destination                dest)
	throws JMSException
    {
        return(new JMSMessageProducer(session.createProducer(dest)));
    }

    public JMSMessageConsumer
    createConsumer(
	Destination                dest)
	throws JMSException
    {
        return(new JMSMessageConsumer(session.createConsumer(dest)));
    }

    /**
     * Only a topic can have a durable subscription; name is the subscription name.
     */
    public JMSMessageConsumer
    createDurableConsumer(
	Destination                dest,
	String                     name)
	throws JMSException
    {
        if ( !(dest instanceof Topic) ) {
            throw (new InvalidDestinationException("A durable subscription needs a topic: " + dest));
        }
        return(new JMSMessageConsumer(session.createDurableSubscriber((Topic)dest, name)));
    }

    /**
     * Redelivers every message consumed and not yet acknowledged in this session.
     */
    public void
    recover()
	throws JMSException
    {
        session.recover();
    }

    public TextMessage
    createTextMessage(
	String                     text)
	throws JMSException
    {
        return(session.createTextMessage(text));
    }

    public BytesMessage
    createBytesMessage()
	throws JMSException
    {
        return(session.createBytesMessage());
    }
}
