package welredex.message.connector.jms;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;

/**
 * Thin wrapper of a JMS message producer.
 */
public class JMSMessageProducer
{
    private MessageProducer        producer;

    JMSMessageProducer(
	MessageProducer            inProducer)
    {
        producer = inProducer;
    }

    /**
     * A timeToLive of 0 means the message never expires.
     */
    public void
    send(
	Destination                dest,
	Message                    msg,
	int                        deliveryMode,
	int                        priority,
	long                       timeToLive)
	throws JMSException
    {
        producer.send(dest, msg, deliveryMode, priority, timeToLive);
    }
}
