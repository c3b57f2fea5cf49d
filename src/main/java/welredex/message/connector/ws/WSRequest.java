package welredex.message.connector.ws;

import welredex.message.MessageProperties;
import welredex.message.MessageResources;
import welredex.message.StatusResult;
import welredex.message.connector.ConnectorPropertiesHelper;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QATextMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/**
 * The web service settings of a connector and, in the copies made by {@link #override(QAMessage)},
 * one message to post to it.
 * <p>
 * The URL must use http or https. The socket timeout is in milliseconds, 0 meaning none. The TLS
 * settings are handed to the sockets as stream options; the FIPS, read buffer and dial-up
 * settings belong to the host's native socket and are not read.
 */
public class WSRequest implements WSProperties, MessageResources.Keys, Cloneable
{
   private String url;
   private String scheme;
   private String host;
   private int port;
   private int defaultPort;
   /**
    * Path and query of the URL. The request URI holds only these, so the host configuration
    * decides the connection.
    */
   private String path;
   private String proxyHost;
   private int proxyPort;
   private int timeout;
   private HttpState httpState;
   private Properties streamOptions;

   /** Set only in the copies made by override. */
   private QAMessage message;
   private String soapAction;

   /**
    * @param props the gateway configuration parameters
    * @throws GatewayInitializationException if the URL is missing, malformed or not http(s), or a
    *         number is invalid
    */
   public WSRequest(Properties props) throws GatewayInitializationException
   {
      this.url = getProperty(props, PARAM_WS_URL);
      if (url == null)
         throw new GatewayInitializationException(WS_MISSING_REQUIRED_PROPERTY.toLocalizable(PARAM_WS_URL));

      URL parsed;
      try
      {
         parsed = new URL(url);
      }
      catch (MalformedURLException e)
      {
         throw new GatewayInitializationException(WS_MALFORMED_URL.toLocalizable(url, e.getMessage()), e);
      }
      this.scheme = parsed.getProtocol();
      if (!scheme.equals("http") && !scheme.equals("https"))
         throw new GatewayInitializationException(WS_UNRECOGNIZED_SCHEME.toLocalizable(scheme));

      this.host = parsed.getHost();
      this.defaultPort = parsed.getDefaultPort();
      this.port = parsed.getPort() == -1 ? defaultPort : parsed.getPort();
      this.path = parsed.getFile().length() == 0 ? "/" : parsed.getFile();

      this.proxyHost = getProperty(props, PARAM_WS_PROXY_HOST);
      this.proxyPort = ConnectorPropertiesHelper.getInt(props, PARAM_WS_PROXY_PORT, PARAM_WS_PROXY_PORT_DEFAULT);
      this.timeout = ConnectorPropertiesHelper.getInt(props, PARAM_WS_TIMEOUT, PARAM_WS_TIMEOUT_DEFAULT);

      this.httpState = new HttpState();
      String user = getProperty(props, PARAM_WS_USER);
      if (user != null)
         httpState.setCredentials(new AuthScope(host, port),
            new UsernamePasswordCredentials(user, props.getProperty(PARAM_WS_PASS, "")));
      String proxyUser = getProperty(props, PARAM_WS_PROXY_USER);
      if (proxyHost != null && proxyUser != null)
         httpState.setProxyCredentials(new AuthScope(proxyHost, proxyPort),
            new UsernamePasswordCredentials(proxyUser, props.getProperty(PARAM_WS_PROXY_PASS, "")));

      // Keys of the socket's stream options. The host name lets TLS name the server when the
      // socket is connected to a proxy.
      this.streamOptions = new Properties();
      streamOptions.setProperty("host", host);
      setOption(props, PARAM_WS_TRUSTED_CERTIFICATES, "trusted_certificates");
      setOption(props, PARAM_WS_IDENTITY_FILE, "identity");
      setOption(props, PARAM_WS_IDENTITY_PASSWORD, "identity_password");
      setOption(props, PARAM_WS_CERTIFICATE_NAME, "certificate_name");
      setOption(props, PARAM_WS_CERTIFICATE_UNIT, "certificate_unit");
      setOption(props, PARAM_WS_CERTIFICATE_COMPANY, "certificate_company");
   }

   /**
    * @param msg the message to post
    * @return a copy of these settings that posts msg with its SOAP action
    * @throws StatusResult if an error occurs
    * @throws QAMessageException if the message cannot be read
    */
   public WSRequest override(QAMessage msg) throws StatusResult, QAMessageException
   {
      WSRequest request;
      try
      {
         request = (WSRequest) clone();
      }
      catch (CloneNotSupportedException e)
      {
         throw new IllegalStateException(e);
      }
      request.message = msg;
      request.soapAction = msg.getStringProperty(MessageProperties.WS_SOAP_ACTION);
      return request;
   }

   /**
    * @return a POST of the message to the URL's path, with its SOAPAction header when the message
    *         names one
    * @throws QAMessageException if the text of a text message cannot be read
    */
   public PostMethod getPostMethod() throws QAMessageException
   {
      PostMethod post = new PostMethod(path);
      if (message instanceof QABinaryMessage)
      {
         post.setRequestEntity(new MessageRequestEntity((QABinaryMessage) message));
      }
      else
      {
         // A text message has no bytes to stream, so its text is posted as UTF-8 under the same
         // content type.
         String text = message instanceof QATextMessage ? ((QATextMessage) message).getText() : null;
         post.setRequestEntity(new ByteArrayRequestEntity(
            text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8),
            "text/xml; charset=\"utf-8\""));
      }
      // SOAP 1.1 sends the action as a quoted string.
      if (soapAction != null)
         post.setRequestHeader("SOAPAction",
                               soapAction.startsWith("\"") ? soapAction : "\"" + soapAction + "\"");
      return post;
   }

   /**
    * @param socketFactory the factory that makes the sockets to the server
    * @param tunnel true for the configuration that a tunnel through the proxy is made with
    * @return the server and proxy to connect to. Over https the proxy is left out unless tunnel is
    *         true, because the connecting socket factory makes the tunnel itself.
    */
   public HostConfiguration getHostConfiguration(ProtocolSocketFactory socketFactory, boolean tunnel)
   {
      HostConfiguration config = new HostConfiguration();
      config.setHost(host, port, new Protocol(scheme, socketFactory, defaultPort));
      if (proxyHost != null && (tunnel || !isHttps()))
         config.setProxy(proxyHost, proxyPort);
      return config;
   }

   /**
    * @param client the client whose connections get the socket timeout
    */
   public void configureClient(HttpClient client)
   {
      HttpConnectionManagerParams params = client.getHttpConnectionManager().getParams();
      params.setConnectionTimeout(timeout);
      params.setSoTimeout(timeout);
   }

   /**
    * @return the credentials for the server and the proxy
    */
   public HttpState getHttpState()
   {
      return httpState;
   }

   /**
    * @return the TLS options for the sockets
    */
   public Properties getStreamOptions()
   {
      return streamOptions;
   }

   /**
    * @return the web service URL
    */
   public String getUrl()
   {
      return url;
   }

   /**
    * @return true if the URL uses https
    */
   public boolean isHttps()
   {
      return scheme.equals("https");
   }

   private void setOption(Properties props, String key, String option)
   {
      String value = getProperty(props, key);
      if (value != null)
         streamOptions.setProperty(option, value);
   }

   /**
    * @return the value, or null if it is not set or empty
    */
   private static String getProperty(Properties props, String key)
   {
      String value = props.getProperty(key);
      return value == null || value.length() == 0 ? null : value;
   }
}
