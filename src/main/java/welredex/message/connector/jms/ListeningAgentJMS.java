package welredex.message.connector.jms;

import welredex.message.MessageResources;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.ReceiveListener;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Hands messages from the receive destination of the shared NativeConnectionJMS to the
 * ReceiveListener. A stored message is acknowledged; one the listener rejects with an error, or
 * one that cannot be converted, goes to the dead message destination and is acknowledged; on a
 * retry result the session is recovered so the provider delivers it again.
 */
public class ListeningAgentJMS
    extends AgentJMS implements ListeningAgent, MessageListener, MessageResources.Keys
{
    private ReceiveListener        listener;
    private QAMessageFactory       msgFactory;
    private volatile boolean       closed = false;

    // interface ListeningAgent methods

    public void
    initialize(
	GatewayComponentFactory    factory,
	Properties                 props,
	NativeConnection           conn)
	throws GatewayInitializationException
    {
        super.initialize(factory, props, conn);

        msgFactory = factory.createMessageFactory();
    }

    public synchronized void
    setReceiveListener(
	ReceiveListener            inListener)
    {
        listener = inListener;
    }

    public void
    start()
    {
        if ( closed ) {
            return;
        }

        try {
            nativeConn.startListening(this);
        } catch(StatusResult ex) {
            // The listener is kept by the connection and attached on the next reconnect.
            logger.error(ex);
        }
    }

    public void
    stop()
    {
        try {
            nativeConn.stopListening();
        } catch(StatusResult ex) {
            logger.error(ex);
        }
    }

    public void
    close()
    {
        closed = true;
        stop();
    }

    // interface MessageListener methods

    public void
    onMessage(
	Message                    jmsMsg)
    {
        ReceiveListener        rl;

        synchronized (this) {
            rl = listener;
        }

        try {
            if ( rl == null ) {
                // Nobody to take it now; have it delivered again.
                nativeConn.recover();
                return;
            }

            QAMessage          msg;

            try {
                msg = JMSMessageConversionHelper.fromJMSMessage(jmsMsg, msgFactory);
            } catch(QAMessageException ex) {
                // The message can never be stored.
                logger.error(MALFORMED_MSG, ex);
                nativeConn.deadMessage(jmsMsg);
                nativeConn.acknowledgeMessage(jmsMsg);
                return;
            }

            try {
                rl.onReceive(msg);
            } catch(StatusResult ex) {
                if ( ex.isRetry() ) {
                    logger.warn(ex);
                    nativeConn.recover();
                    return;
                }

                logger.error(ex);
                nativeConn.deadMessage(jmsMsg);
            }

            nativeConn.acknowledgeMessage(jmsMsg);
        } catch(JMSException ex) {
            // The session is likely gone: recover the new session once reconnected.
            logger.error(RECEIVE_PROB.toString(ex.getMessage()), ex);
            nativeConn.recoverOnConnect();
        }
    }
}
