package welredex.message.connector.ws;

import welredex.ml.syncstrm2.JNISocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/**
 * Simple class used to return JNISockets to the HTTPClient class.
 */
public class JNIStreamSocketFactory implements ProtocolSocketFactory
{

   private boolean isSecure;
   private Properties streamOptions;
   /**
    * Non-null only between newSocket and releaseCurrentSocket. During that window close() can
    * close it from another thread.
    */
   private JNISocket currentSocket;
   private volatile boolean closed;
   /**
    * Guards currentSocket between the creating thread and close().
    */
   private Object socketLock = new Object();
   private Object closeLock = new Object();

   /**
    * 
    * @param isSecure
    * @param streamOptions
    */
   public void setSecurity(
      boolean isSecure, 
      Properties streamOptions)
   {
      this.isSecure = isSecure;
      this.streamOptions = streamOptions;
   }

   // Socket factory methods - copied from ProtocolSocketFactory
   // TODO for these 3 methods it would probably be good to use a JNISocket
   //      cache to improve performance.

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
      JNISocket sock = null;
      boolean connected = false;
      try 
      {
         sock = newSocket();
         sock.connect(new InetSocketAddress(host, port));
         connected = true;
         
      }
      finally 
      {
         // Released even when connect fails, so that close() never touches a socket that has
         // already been handed out or abandoned.
         if (!connected && sock != null) closeQuietly(sock);
         releaseCurrentSocket();
      }

      return sock;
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
      JNISocket sock = null;
      boolean connected = false;
      try 
      {
         sock = newSocket();
         // A null localAddress binds to the wildcard address on localPort.
         sock.bind(new InetSocketAddress(localAddress, localPort));
         sock.connect(new InetSocketAddress(host,port));
         connected = true;
      }
      finally 
      {
         if (!connected && sock != null) closeQuietly(sock);
         releaseCurrentSocket();
      }
      return sock;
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
      
      int timeout = params.getConnectionTimeout();
      JNISocket sock = null;
      boolean connected = false;
      try 
      {
         sock = newSocket();
         sock.bind(new InetSocketAddress(localAddress, localPort));
         // The connect uses only the connection timeout from params. Their socket timeout is not
         // applied here.
         sock.connect(new InetSocketAddress(host, port), timeout);
         connected = true;
      } 
      finally 
      {
         if (!connected && sock != null) closeQuietly(sock);
         releaseCurrentSocket();
      }
      return sock;
   }

   /**
    * @throws IOException
    */
   public void close() throws IOException 
   {
      // Order matters. Mark closed, close any socket mid-creation, then wait on this object's
      // monitor for the synchronized createSocket calls to return.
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
    * 
    * @return JNISocket
    * @throws SocketException
    * @throws IOException
    */
   protected JNISocket newSocket() throws SocketException, IOException
   {
      // Creation and tracking happen under socketLock, so close() sees either no socket or the new
      // one.
      synchronized(socketLock)
      {
         this.currentSocket = new JNISocket(isSecure, this.streamOptions);
         if (isSecure)
         {
            // If the connection is secure we do not assume we will ever be connecting
            // TLS. Since it is very time consuming for the socket layer to test this
            // common reality (very rare TLS connections) we leave this value to be
            // determined later.
            this.currentSocket.enableEncryption(false);
         }
         return this.currentSocket;
      }
   }
   
   private static void closeQuietly(JNISocket sock)
   {
      try
      {
         sock.close();
      }
      catch (IOException e)
      {
      }
   }

   protected void releaseCurrentSocket()
   {
      synchronized(socketLock)
      {
         currentSocket = null;
      }
   }
}
