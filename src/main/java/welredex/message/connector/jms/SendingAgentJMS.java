/*
 * Sends one gateway message through the shared JMS connection. It converts the QAMessage with the
 * connection's send session, unpacks its single native address, tags the message with target and
 * reply-to properties and the connection's receive destination as JMSReplyTo, and then hands it to
 * NativeConnectionJMS.send, which resolves the name and sends it. send and close share this
 * object's monitor, so close waits for a send in progress and later sends are refused.
 */
package welredex.message.connector.jms;

import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.ConnectorClosedException;
import welredex.message.connector.SendingAgent;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

public class SendingAgentJMS
    extends AgentJMS implements SendingAgent, MessageResources.Keys
{
    private volatile boolean       closed = false;
    private Object                 closeLock = new Object();

    public void
    close()
    {
        synchronized (closeLock) {
            if ( closed ) {
                return;
            }

            closed = true;

            // The empty block waits for the monitor that send holds: once close returns no send is
            // running, and any send that enters later sees closed.
            synchronized (this) {
            	// a call to send is holding the lock so we wait for it to finish
            }
        }
    }

    // interface SendingAgent methods

    public synchronized void
    send(
	QAMessage                  message)
	throws QAMessageException,StatusResult,ConnectorClosedException
    {
        if ( closed ) {
            throw (new ConnectorClosedException());
        }

        nativeConn.checkConnected();

        JMSSession         session;

        session = nativeConn.getSendingSession();

        Message            xjmsMessage;

        QAAddress          address;
        try {
            // Convert message to XJMS Message format
            xjmsMessage = JMSMessageConversionHelper.toJMSMessage(message, session);

            // get address
            QAAddress addrs[] = message.getAddress();
            // Exactly one address is required; anything else raises IllegalArgumentException,
            // which is not turned into a StatusResult.
            if (addrs == null  ||  addrs.length != 1) {
                throw new IllegalArgumentException();
            }

            String nativeAddr = addrs[0].getNativeAddress();
            if (nativeAddr == null || nativeAddr.length() == 0) {
                throw new StatusResult(StatusCodes.ADDRESS_ERROR,
                                       NATIVE_ADDR_NOT_SPECIFIED.toLocalizable());
            }

            // Extract the destination to put the message on
            address = QAAddress.unflatten(nativeAddr);

            // The native address is unflattened into a QAAddress; its getAddress value is the JNDI
            // name passed to send, and its own native address is copied into ias_ToAddress.
            if ( address.getNativeAddress() != null ) {
                xjmsMessage.setStringProperty("ias_ToAddress",
                                              address.getNativeAddress());
            }

            Destination        dest = nativeConn.getReplyToDest();
            if (dest != null) {
                xjmsMessage.setJMSReplyTo(dest);
            }

            QAAddress           rtAddress;

            rtAddress = message.getReplyToAddress();

            if (rtAddress != null) {
                xjmsMessage.setStringProperty("ias_ReplyToAddress",
                                              rtAddress.toString());
            }

        } catch(QAMessageException ex) {
            throw(new StatusResult(StatusCodes.MALFORMED_MESSAGE,
                        MALFORMED_MSG.toLocalizable(),
                        ex));
        } catch(JMSException ex) {
            // The connection died.
            nativeConn.disconnect();

            throw (new StatusResult(StatusCodes.SERVICE_UNAVAILABLE,
                        SEND_PROB.toLocalizable(ex.getMessage()),
                        ex));            
        }

        logger.debug(JMS_SEND, address.toString());

        // Resolves the name and sends through NativeConnectionJMS; its failures reach the caller
        // as StatusResult.
        nativeConn.send(address.getAddress(), xjmsMessage);
    }
}
