package welredex.message.connector.ws;

import welredex.message.MessageResources;
import welredex.ml.syncstrm2.JNISocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.ProxyClient;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/**
 * Like JNIStreamSocketFactory, but when setConfig is called with isSecure true and a proxy
 * is configured, a tunnel is established through the proxy and encryption is enabled on it.
 */
class ConnectingSocketFactory implements ProtocolSocketFactory
{
   private boolean isSecure;
   private Properties streamOptions;
   private HostConfiguration hostConfig;
   private HttpState httpState;
   
   /**
    * Holds the socket only while newSocket is building it, so that close() on another thread can
    * close it. It is guarded by socketLock and cleared before the socket is returned.
    */
   private JNISocket currentSocket;
   private Object socketLock = new Object();
   /**
    * Volatile so that newSocket sees a close without taking closeLock.
    */
   private volatile boolean closed;
   private Object closeLock = new Object();
   private ProxyClient proxyClient = new ProxyClient();

   public ConnectingSocketFactory()
   {
      super();
   }

   /**
    * 
    * @param isSecure
    * @param streamOptions
    * @param hostConfig
    * @param httpState
    */
   public synchronized void setConfig(
      boolean isSecure, 
      Properties streamOptions, 
      HostConfiguration hostConfig, 
      HttpState httpState)
   {
      // Configuring after close() fails with IllegalStateException, which NativeConnectionWS.post
      // turns into ConnectorClosedException.
      if (closed)
      {
         throw new IllegalStateException();
      }

      this.isSecure = isSecure;
      this.streamOptions = streamOptions;
      this.hostConfig = hostConfig;
      this.httpState = httpState;
   }

   /**
    * @param host
    * @param port
    * @return Socket
    * @throws SocketException
    * @throws IOException
    */
   public synchronized Socket createSocket(
      String host,
      int port)
      throws SocketException, IOException
   {
      return newSocket(host, port, null, -1, -1);
   }

   /**
    * @param host
    * @param port
    * @param localAddress
    * @param localPort
    * @return Socket
    * @throws SocketException
    * @throws IOException
    */
   public synchronized Socket createSocket(
      String host,
      int port,
      InetAddress localAddress,
      int localPort)
      throws SocketException, IOException
   {
      return newSocket(host, port, localAddress, localPort, -1);
   }

   /**
    * @param host
    * @param port
    * @param localAddress
    * @param localPort
    * @param params
    * @return Socket
    * @throws SocketException
    * @throws IOException
    */
   public synchronized Socket createSocket(
      String host,
      int port,
      InetAddress localAddress,
      int localPort,
      HttpConnectionParams params)
      throws SocketException, IOException
   {   
      if (params == null)
      {
         throw new IllegalArgumentException("Parameters may not be null");
      }
      
      int connectionTimeout = params.getConnectionTimeout();
      
      JNISocket socket = newSocket(host, port, localAddress, localPort, connectionTimeout);
      // The read timeout is applied only after newSocket has connected.
      socket.setSoTimeout(params.getSoTimeout());
      
      return socket;
   }

   /**
    * 
    * @throws IOException
    */
   public void close() throws IOException 
   {
      // Order matters. Mark closed, close any socket still being created, then take this object's
      // monitor so that close returns only after every synchronized createSocket call has
      // finished.
      synchronized(closeLock)
      {
         closed = true;
         synchronized(socketLock)
         {
            if (currentSocket != null)
            {
               currentSocket.close();
            }
         }
         // Wait for any socket creation in progress to finish
         synchronized(this) {}
      }
   }

   /**
    * @param host
    * @param port
    * @param localAddress
    * @param localPort
    * @param connectionTimeout
    * @return Socket
    * @throws SocketException
    * @throws IOException
    */
   protected JNISocket newSocket(
      String host,
      int port,
      InetAddress localAddress,
      int localPort,
      int connectionTimeout)
      throws SocketException, IOException
   {
      if (closed)
         throw new IllegalStateException();

      // A tunnel is used only for a secure request with a proxy host set and a proxy port of 0 or
      // more. Every other case connects directly. hostConfig must have been set by setConfig
      // before the first call.
      if (isSecure && hostConfig.getProxyHost() != null && hostConfig.getProxyPort() >= 0)
      {
         proxyClient.setHostConfiguration(hostConfig);
         proxyClient.setState(httpState);
         
         // TODO? The proxyClient configuration could be computed once and reused.
         proxyClient.getParams().clear();
         // -1 means no timeout was given. The two- and four-argument createSocket pass it. When a
         // timeout is given, it serves as both the connect and the read timeout for the proxy.
         if (connectionTimeout != -1)
         {
            proxyClient.getParams().setIntParameter("http.connection.timeout", connectionTimeout);
            proxyClient.getParams().setIntParameter("http.socket.timeout", connectionTimeout);
         }
         
         ProxyClient.ConnectResponse cr = proxyClient.connect();
         // A null socket means the proxy did not accept CONNECT, and its status line is reported.
         if (cr.getSocket() == null) 
         {
            throw new HttpException(
                  MessageResources.Keys.WS_PROXY_NOT_HTTP_OK.toLocalizable(
                        hostConfig.getProxyHost() + ":" + hostConfig.getProxyPort(),
                        cr.getConnectMethod().getStatusLine())
                     .toString());
         }

         synchronized(socketLock)
         {
            this.currentSocket = (JNISocket) cr.getSocket();
         }
         // Encryption is switched on only after the tunnel exists, so it runs end to end through
         // the proxy.
         currentSocket.enableEncryption(true);
         
      }
      else
      {
         synchronized(socketLock)
         {
            // Create socket with options obtained from WSRequest
            this.currentSocket = new JNISocket(isSecure, this.streamOptions);
         }
         
         // Bind to a specific socket if we must
         if (localAddress != null)
         {
            this.currentSocket.bind(new InetSocketAddress(localAddress, localPort));
         }

         // Connect the socket with timeout value if set
         if (connectionTimeout != -1)
         {
            this.currentSocket.connect(new InetSocketAddress(host, port), connectionTimeout);
         }
         else
         {
            this.currentSocket.connect(new InetSocketAddress(host, port));
         }
      }

      // Once the socket is returned it is no longer tracked, so close() cannot reach it.
      JNISocket rtn = this.currentSocket;
      synchronized(socketLock)
      {
         this.currentSocket = null;
      }
      
      return rtn;
   }
   
   public void releaseCurrentSocket()
   {
      synchronized(socketLock)
      {
         currentSocket = null;
      }
   }

}
