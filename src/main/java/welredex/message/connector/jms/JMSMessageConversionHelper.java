package welredex.message.connector.jms;

import welredex.message.MessageProperties;
import welredex.message.MessageResources;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qa.QATextMessage;

import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * Converts store messages to JMS messages and back. Text bodies map to TextMessage and binary
 * bodies to BytesMessage; properties keep their names and types, and priority, expiration and
 * in-reply-to ID travel in the JMS header fields. Going in, ias_ToAddress becomes the message
 * address and ias_ReplyToAddress its reply-to address.
 */
public class JMSMessageConversionHelper
    implements MessageResources.Keys, MessageProperties
{
    private static final int       BUFFER_SIZE = 10240;

    /**
     * Builds the JMS message to send. JMSPriority and JMSExpiration are set here because
     * NativeConnectionJMS.send() reads them back for the producer.
     */
    public static Message
    toJMSMessage(
	QAMessage                  msg,
	JMSSession                 session)
	throws QAMessageException, JMSException
    {
        Message                jmsMsg;

        if ( msg instanceof QATextMessage ) {
            jmsMsg = session.createTextMessage(((QATextMessage)msg).getText());
        } else if ( msg instanceof QABinaryMessage ) {
            QABinaryMessage    binMsg = (QABinaryMessage)msg;
            BytesMessage       bytesMsg = session.createBytesMessage();
            byte               buffer[] = new byte[BUFFER_SIZE];
            int                len;

            binMsg.reset();
            while ( (len = binMsg.readBytes(buffer)) > 0 ) {
                bytesMsg.writeBytes(buffer, 0, len);
            }
            jmsMsg = bytesMsg;
        } else {
            throw (new QAMessageException(MALFORMED_MSG.toString()));
        }

        Enumeration            names = msg.getPropertyNames();
        while ( names.hasMoreElements() ) {
            String             name = (String)names.nextElement();
            Object             value = msg.getObjectProperty(name);

            // JMS has no null-valued property.
            if ( value != null ) {
                jmsMsg.setObjectProperty(name, value);
            }
        }

        if ( msg.getInReplyToID() != null ) {
            jmsMsg.setJMSCorrelationID(msg.getInReplyToID());
        }
        jmsMsg.setJMSPriority(msg.getPriority());
        jmsMsg.setJMSExpiration(msg.getExpiration());

        return(jmsMsg);
    }

    /**
     * Builds a store message from a received JMS message. Only TextMessage and BytesMessage are
     * accepted; the provider's own JMSX properties are not copied.
     */
    public static QAMessage
    fromJMSMessage(
	Message                    jmsMsg,
	QAMessageFactory           factory)
	throws QAMessageException, JMSException
    {
        QAMessage              msg;

        if ( jmsMsg instanceof TextMessage ) {
            msg = factory.createTextMessage(((TextMessage)jmsMsg).getText());
        } else if ( jmsMsg instanceof BytesMessage ) {
            BytesMessage       bytesMsg = (BytesMessage)jmsMsg;
            QABinaryMessage    binMsg = factory.createBinaryMessage();
            byte               buffer[] = new byte[BUFFER_SIZE];
            int                len;

            bytesMsg.reset();
            while ( (len = bytesMsg.readBytes(buffer)) > 0 ) {
                binMsg.writeBytes(buffer, 0, len);
            }
            msg = binMsg;
        } else {
            throw (new QAMessageException(
                        JMS_UNSUPPORTED_JMS_TYPE.toString(jmsMsg.getClass().getName())));
        }

        Enumeration            names = jmsMsg.getPropertyNames();
        while ( names.hasMoreElements() ) {
            String             name = (String)names.nextElement();

            if ( name.equals(TO_ADDR) ) {
                msg.setAddress(new QAAddress[] {
                                   QAAddress.unflatten(jmsMsg.getStringProperty(name)) });
            } else if ( name.equals(REPLY_ADDR) ) {
                msg.setReplyToAddress(QAAddress.unflatten(jmsMsg.getStringProperty(name)));
            } else if ( !name.startsWith("JMSX") ) {
                msg.setObjectProperty(name, jmsMsg.getObjectProperty(name));
            }
        }

        if ( jmsMsg.getJMSCorrelationID() != null ) {
            msg.setInReplyToID(jmsMsg.getJMSCorrelationID());
        }
        msg.setPriority(jmsMsg.getJMSPriority());
        msg.setExpiration(jmsMsg.getJMSExpiration());
        msg.setTimestamp(jmsMsg.getJMSTimestamp());
        msg.setRedelivered(jmsMsg.getJMSRedelivered());

        return(msg);
    }
}
