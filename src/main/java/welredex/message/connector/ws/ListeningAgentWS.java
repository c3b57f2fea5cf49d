package welredex.message.connector.ws;

import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.ReceiveListener;
import welredex.message.qa.QABinaryMessage;

import java.util.Properties;

/**
 * Passes web service responses to the registered ReceiveListener; initialize, start,
 * stop and close do nothing.
 */
public class ListeningAgentWS implements ListeningAgent
{
   /**
    * Stays null until setReceiveListener is called. Responses sent before then are dropped.
    */
   private ReceiveListener listener;


   // ListeningAgent API
   /**
    * @param factory the GatewayComponentFactory instance to use
    * @param parameters the gateway configuration parameters
    * @param conn the NativeConnection instance to use
    */
   public void initialize(GatewayComponentFactory factory, Properties parameters,
      NativeConnection conn) {
   }

   /**
    * 
    * @param msg
    * @throws StatusResult
    */
   synchronized void sendResponse(QABinaryMessage msg) throws StatusResult
   {
      // Synchronized with setReceiveListener, so a response never goes to a listener that is being
      // replaced. With no listener the message is silently discarded.
      if (listener != null) {
         listener.onReceive(msg);
      }
   }
   
   public void start() {
   }

   public void stop() {
   }

   public synchronized void close()
   {
   }

   /**
    * @param listener ReceiveListener to wake up
    */
   public synchronized void setReceiveListener(ReceiveListener listener)
   {
      this.listener = listener;
   }
}
