package welredex.message.connector.jms;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

/**
 * Thin wrapper of a JMS message consumer.
 */
public class JMSMessageConsumer
{
    private MessageConsumer        consumer;

    JMSMessageConsumer(
	MessageConsumer            inConsumer)
    {
        consumer = inConsumer;
    }

    /**
     * A null listener detaches the current one.
     */
    public void
    setMessageListener(
	MessageListener            listener)
	throws JMSException
    {
        consumer.setMessageListener(listener);
    }
}
