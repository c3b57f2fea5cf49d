package welredex.message.connector.ws;

/**
 * Keys for the gateway configuration properties. Defaults are strings because they are stored in a
 * Properties object.
 */
public interface WSProperties
{
   /** Webservice URL */
   public static final String PARAM_WS_URL = "webservice.url";
   /** Webservice user name */
   public static final String PARAM_WS_USER = "webservice.http.authName";
   /** Webservice password */
   public static final String PARAM_WS_PASS = "webservice.http.password.e";
   /** Webservice proxy host */
   public static final String PARAM_WS_PROXY_HOST = "webservice.http.proxy.host";
   /** Webservice proxy port */
   public static final String PARAM_WS_PROXY_PORT = "webservice.http.proxy.port";
   /**
    * Used when no proxy port is configured.
    */
   public static final String PARAM_WS_PROXY_PORT_DEFAULT = "0";
   /** Webservice proxy user name */
   public static final String PARAM_WS_PROXY_USER = "webservice.http.proxy.authName";
   /** Webservice proxy password */
   public static final String PARAM_WS_PROXY_PASS = "webservice.http.proxy.password.e";
   /** Webservice fips-only mode */
   public static final String PARAM_WS_FIPS = "webservice.tls.fips";
   /**
    * FIPS-only mode is off unless configured.
    */
   public static final String PARAM_WS_FIPS_DEFAULT = "false";
   /** Webservice socket timeout property */
   public static final String PARAM_WS_TIMEOUT = "webservice.socket.timeout";
   /**
    * Used when no socket timeout is configured.
    */
   public static final String PARAM_WS_TIMEOUT_DEFAULT = "0";
   /** Webservice backend transport layer security certificate file */
   public static final String PARAM_WS_IDENTITY_FILE = "webservice.tls.certificate";
   /** Webservice backend transport layer security certificate password */
   public static final String PARAM_WS_IDENTITY_PASSWORD = "webservice.tls.certificatePassword.e";
   /** Webservice backend transport layer security common name for certificate */
   public static final String PARAM_WS_CERTIFICATE_NAME = "webservice.tls.certificateName";
   /** Webservice backend transport layer security organization unit for certificate */
   public static final String PARAM_WS_CERTIFICATE_UNIT = "webservice.tls.certificateUnit";
   /** Webservice backend transport layer security organization name for certificate */
   public static final String PARAM_WS_CERTIFICATE_COMPANY = "webservice.tls.certificateCompany";
   /** Webservice backend Windows Dialup Networking (DUN) network name */
   public static final String PARAM_WS_NETWORK_NAME = "webservice.dun.networkName";
   /** Webservice backend Windows Dialup Networking (DUN) leave open mode */
   public static final String PARAM_WS_NETWORK_LEAVE_OPEN = "webservice.dun.leaveOpen";
   /** Internal use only, do not use! */
   public static final String PARAM_WS_TRUSTED_CERTIFICATES = "webservice.tls.trustedCertificates";
   /**
    * No default is defined here for the TLS read buffer size.
    */
   public static final String PARAM_WS_TLS_READ_BUFFER_SIZE = "webservice.tls.readBufferSize";
}
