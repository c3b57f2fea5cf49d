/*
 * Turns each incoming message into a web service post. send builds an empty binary result message,
 * copies reply metadata from the incoming message into it, then has the NativeConnectionWS build a
 * request from the message and post it, with the response written into the result message.
 * initialize must run before send or close, since both use the connection and message factory it
 * stores. close sets the closed flag, closes the shared connection, then waits on the agent's
 * monitor so a send already under way finishes first.
 */
package welredex.message.connector.ws;

import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.ConnectorClosedException;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.SendingAgent;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;

import java.util.Properties;

/**
 * Implements SendingAgent for web services.
 */
public class SendingAgentWS implements SendingAgent, MessageResources.Keys
{

   /**
    * Cast from the connection passed to initialize; a connection of any other type fails there
    * with ClassCastException.
    */
   private NativeConnectionWS nativeConn;
   private QAMessageFactory msgFactory;

   private volatile boolean closed;
   private Object closeLock = new Object();

   // SendingAgent API
   /*
    * (non-Javadoc)
    *
    * @see welredex.message.connector.SendingAgent#initialize(welredex.message.connector.GatewayComponentFactory,
    *      java.util.Properties, welredex.message.connector.NativeConnection)
    */
   public void initialize(
      GatewayComponentFactory factory,
      Properties parameters,
      NativeConnection conn)
      throws GatewayInitializationException
   {
      this.nativeConn = (NativeConnectionWS) conn;
      this.msgFactory = factory.createMessageFactory();
   }

   /*
    * (non-Javadoc)
    *
    * @see welredex.message.connector.SendingAgent#close()
    */
   public void close(
   )
   {
      synchronized(closeLock)
      {
         // A second close returns here without closing the connection again.
         if (closed)
            return;
         closed = true;

         // Closing the connection aborts any HTTP method in progress, so the wait on this monitor
         // below does not block on a slow server.
         nativeConn.close();

         // Wait for any send in progress to finish
         synchronized(this) {}
      }
   }

   private void initializeResultMessage(
      QAMessage msg
      , QABinaryMessage resultMsg)
      throws
         QAMessageException,
         StatusResult
   {
      // Inherit a few things from the receive message
      resultMsg.setInReplyToID(msg.getMessageID());
      // A one-element array; a null reply-to address gives an array holding one null.
      QAAddress[] addresses = {msg.getReplyToAddress()}; 
      resultMsg.setAddress(addresses);
      resultMsg.setRedelivered(msg.getRedelivered());

      // Mark the result as a web service message
      resultMsg.setBooleanProperty("ias_WebService", true);
      
      // A missing request ID stops the send with TRANSFORMATION_FAILURE before any request is
      // built or posted.
      if (msg.getStringProperty("ias_ws_RequestID") == null)
         throw new StatusResult(StatusCodes.TRANSFORMATION_FAILURE, 
                                WS_NO_REQUEST_ID.toLocalizable(msg.getMessageID()));
      else
         resultMsg.setStringProperty("ias_ws_RequestID",
                                msg.getStringProperty("ias_ws_RequestID"));
      
      // Response name and namespace are copied only when present, otherwise left unset.
      if (msg.getStringProperty("ias_ws_ResponseName") != null)
         resultMsg.setStringProperty("ias_ws_ResponseName",
                                     msg.getStringProperty("ias_ws_ResponseName"));
      
      if (msg.getStringProperty("ias_ws_ResponseNamespace") != null)
         resultMsg.setStringProperty("ias_ws_ResponseNamespace",
                                     msg.getStringProperty("ias_ws_ResponseNamespace"));
   }

   /*
    * (non-Javadoc)
    *
    * @see welredex.message.connector.SendingAgent#send(welredex.message.qa.QAMessage)
    */
   public synchronized void send(QAMessage msg) 
      throws
         QAMessageException,
         StatusResult,
         ConnectorClosedException
   {
      if (closed)
         throw new ConnectorClosedException();

      QABinaryMessage resultMsg = null;
      resultMsg = this.msgFactory.createBinaryMessage();

      initializeResultMessage(msg, resultMsg);
      
      // The message's properties override the defaults read from the gateway parameters.
      WSRequest request = nativeConn.createWSRequest(msg);
      // post writes the response body and status properties into resultMsg and hands it to the
      // listening agent, delivering it even when the HTTP status fails before throwing
      // StatusResult.
      nativeConn.post(request, resultMsg);
   }   
}
