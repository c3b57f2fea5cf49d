package welredex.message.connector.ws;

import welredex.common.DefaultResourceBundle;
import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.ConnectorClosedException;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.SendingAgent;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/**
 * Implements NativeConnection for web services.
 * <p>
 * This class manages an active web service through a
 * {@link SendingAgentWS SendingAgent} and a {@link ListeningAgentWS
 * ListeningAgent}.
 */
public class NativeConnectionWS
   implements NativeConnection, MessageResources.Keys, WSProperties
{
   private Properties props;
   private GatewayComponentFactory gwFactory;
   private Logger logger;
   
   private SendingAgentWS sendingAgent;
   private ListeningAgentWS listeningAgent;
   private WSRequest defaultRequest;
   
   /**
    * Volatile because post reads it while close runs on another thread without this object's
    * monitor.
    */
   private volatile boolean closed;
   private Object closeLock = new Object();

   /**
    * Guards method, so close() can abort a post that is in progress.
    */
   private Object methodLock = new Object();
   private HttpMethod method = null;
   
   private HttpClient httpClient;
   private ConnectingSocketFactory connectingSocketFactory;
   private JNIStreamSocketFactory simpleSocketFactory;

   /**
    * Constructor for NativeConnectionWS
    */
   public NativeConnectionWS()
   {
      this.sendingAgent = new SendingAgentWS();
      this.listeningAgent = new ListeningAgentWS();
   }

   /**
    * @param factory the GatewayComponentFactory instance to use
    * @param parameters the gateway configuration parameters
    * @throws GatewayInitializationException if an error occurs
    */
   public synchronized void initialize(GatewayComponentFactory factory, Properties parameters)
      throws GatewayInitializationException
   {
      // Use commons-logging's SimpleLog for HttpClient logging.
      System.setProperty("org.apache.commons.logging.Log","org.apache.commons.logging.impl.SimpleLog");
      // post and close use the logger, factories and client created here, so initialize must run
      // first.
      this.logger = factory.getEnvironment().getLogger();
      this.gwFactory = factory;
      this.props = parameters;
      
      this.connectingSocketFactory = new ConnectingSocketFactory();
      this.simpleSocketFactory = new JNIStreamSocketFactory();
      this.httpClient = new HttpClient();
      
      this.defaultRequest = new WSRequest(this.props); 
   }

   /**
    * close
    */
   public void close()
   {
      // Repeated calls return at once. The order is: mark closed, abort the running method, close
      // both socket factories, then wait on this object's monitor for post to return.
      synchronized(closeLock)
      {
         if (closed)
            return;
         closed = true;

         // Inform the calling thread that it should bail
         synchronized(methodLock)
         {
            // Aborting makes the blocked executeMethod in post return early.
            if (method != null)
            {
               method.abort();
            }
         }
         
         try
         {
            connectingSocketFactory.close();
         }
         catch (IOException e)
         {
            // A failure closing the socket factory can only be logged.
            logger.error(e);
         }
         
         try
         {
            simpleSocketFactory.close();
         }
         catch (IOException e)
         {
            // A failure closing the socket factory can only be logged.
            logger.error(e);
         }

         // Wait for any post in progress to finish
         synchronized(this) {}
      }
   }

   /**
    * @return SendingAgent
    */
   public SendingAgent createSendingAgent()
   {
      return this.sendingAgent;
   }

   /**
    * @return ListeningAgent
    */
   public ListeningAgent createListeningAgent()
   {
      return this.listeningAgent;
   }
   
   /**
    * 
    * @param message the message whose properties are needed
    * @return a WSRequest populated with the native connection properties and properties from the message
    * @throws StatusResult if an error occurs
    * @throws QAMessageException if an error occurs
    */
   synchronized WSRequest createWSRequest(QAMessage message) throws StatusResult, QAMessageException
   {
      return defaultRequest.override(message);
   }
   
   /**
    * 
    * @param request     the WSRequest that contains the connection properties and message metadata
    * @param msg         the accepted binary message to post
    * @throws StatusResult if an error occurs
    * @throws ConnectorClosedException if this connection has been closed
    */
   public synchronized void post(WSRequest request, QABinaryMessage msg)
   throws
      StatusResult,
      ConnectorClosedException,
      QAMessageException
   {
      // A closed connection refuses new posts before any socket factory is touched.
      if (closed)
         throw new ConnectorClosedException();
      
      try
      {
         logger.debug(WS_STARTING_POST, request.getUrl());

         // Both factories get the same security settings. The simple factory goes into the host
         // configuration, and the connecting factory performs the post.
         simpleSocketFactory.setSecurity(request.isHttps(), request.getStreamOptions());
         connectingSocketFactory.setConfig(
            request.isHttps(),
            request.getStreamOptions(),
            request.getHostConfiguration(simpleSocketFactory, true),
            request.getHttpState());

         request.configureClient(httpClient);
         
         executePostMethod(request, msg, connectingSocketFactory);
         
         // Reached only when executePostMethod returned normally, which means the HTTP status was
         // 200.
         msg.setIntProperty("ias_ws_StatusCode", 200);
         
         sendResponse(request, msg);
      }
      catch (StatusResult st)
      {
         // Only error results reach the listener. Other StatusResults are rethrown without a
         // response.
         if (st.isError())
         {
            // Deliver the error result to the listener before rethrowing.
            sendResponse(request, msg);
         }
         throw st;
      }
      catch (HttpException he)
      {
         msg.setIntProperty("ias_ws_StatusCode", 502);
         msg.setStringProperty("ias_ws_StatusMessage",
                                    SEND_PROB.toLocalizable(he.getMessage()).toString());
         sendResponse(request, msg);
         throw new StatusResult(StatusCodes.UNABLE_TO_SEND_MESSAGE, SEND_PROB.toLocalizable(he.getMessage()));
      }
      catch (IOException ioe)
      {
         // Plain I/O failures are not delivered to the listener.
         throw new StatusResult(StatusCodes.SERVICE_FAILURE, SEND_PROB.toLocalizable(ioe.getMessage()));
      }
      catch (IllegalStateException ioe)
      {
         // The socket factories have been closed
         throw new ConnectorClosedException();
      }
   }

   /**
    * 
    * @param request
    * @param msg
    * @throws StatusResult
    */
   private void sendResponse(WSRequest request, QABinaryMessage msg) throws StatusResult
   {
      this.listeningAgent.sendResponse(msg);
      logger.debug(WS_FINISHED_POST, request.getUrl());
   }
   
   /**
    * 
    * @param request
    * @param msg
    * @param socketFactory
    * @throws ConnectorClosedException
    * @throws StatusResult
    * @throws IOException
    * @throws QAMessageException
    */
   private void executePostMethod(WSRequest request, QABinaryMessage msg, ProtocolSocketFactory socketFactory)
      throws
         ConnectorClosedException,
         StatusResult,
         IOException,
         QAMessageException
   {
      // Registered before executing so that close() can abort it. This throws instead if the
      // connection is already closed.
      setCurrentMethod(request.getPostMethod());
      HostConfiguration hc = request.getHostConfiguration(socketFactory, false);
      HttpState hs = request.getHttpState();
      
      try
      {
         int statusCode = httpClient.executeMethod(hc, method, hs);
         logger.debug(new DefaultResourceBundle.NoArgMessage("HTTP status code: " + statusCode));

         InputStream responseStream = method.getResponseBodyAsStream();
         
         // A 408 fails as SERVICE_FAILURE without setting status properties or copying the body
         // into the message.
         if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT)
         {
            // NOTE: SC_REQUEST_TIMEOUT is the only recoverable error
            throw new StatusResult(StatusCodes.SERVICE_FAILURE,
                                   WS_NOT_HTTP_OK.toLocalizable(request.getUrl(),
                                                                method.getStatusLine()));

         }
         else if (statusCode != HttpStatus.SC_OK)
         {
            // Redirects are only logged with their Location header; the request is not sent there.
            if (statusCode >= 300 && statusCode <= 399)
               logger.warn(WS_REDIRECT, request.getUrl(), method.getResponseHeader("Location"));

            // This is not a timeout error that we want to recover from.
            msg.setIntProperty("ias_ws_StatusCode", 502);
            msg.setStringProperty("ias_ws_StatusMessage",
                                  WS_NOT_HTTP_OK.toLocalizable(request.getUrl(),
                                                               method.getStatusLine()).toString()); 

            // For a non-OK status the error body is copied into the message alongside the 502
            // status.
            streamToMessageContent(msg, responseStream);
            responseStream.close();
            
            throw new StatusResult(StatusCodes.UNABLE_TO_SEND_MESSAGE, 
                  WS_NOT_HTTP_OK.toLocalizable(request.getUrl(), method.getStatusLine()));
         }
         else
         {
            // This is the easy case for us (statusCode = SC_OK), put the results in the QABinaryMessage, and write it out.
            streamToMessageContent(msg, responseStream);
            responseStream.close();
         } 
      }
      finally
      {
         // Always runs, so the connection is released and close() no longer sees this method.
         method.releaseConnection();
         setCurrentMethod(null);
      }
   }
   
   /**
    * 
    * @param msg
    * @param stream
    * @throws QAMessageException
    * @throws IOException
    */
   // TODO This is a utility and needs to be moved.
   static void streamToMessageContent(QABinaryMessage msg, InputStream stream) 
      throws QAMessageException, IOException
   {
      int bytesRead;
      byte[] data = new byte[10240];
      // Copies 10240 bytes at a time until read returns -1. An empty stream adds nothing.
      while ((bytesRead = stream.read(data)) >= 0) 
      {
         msg.writeBytes(data, 0, bytesRead);
      }
   }
   
   /**
    * 
    * @param m
    * @throws ConnectorClosedException
    */
   private void setCurrentMethod(HttpMethod m) throws ConnectorClosedException
   {
      synchronized(methodLock)
      {
         // The check and the assignment share methodLock. Either close() sees the method and
         // aborts it, or this sees closed and throws.
         if (closed) 
            throw new ConnectorClosedException();
         
         method = m;
      }
   }
}
