/*
 * Stand-in for the host's native sync-stream socket. The data-synchronization server that loads
 * this plug-in is not rebuilt here; this class is a plain java.net.Socket that can layer TLS from
 * the JDK on the open connection, which is what the web-service connector asks of the native one.
 */
package welredex.ml.syncstrm2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * A socket that is encrypted with TLS when it connects if it was made secure, unless
 * {@link #enableEncryption(boolean) enableEncryption(false)} defers that, and that
 * {@code enableEncryption(true)} encrypts later on the open connection. Once encrypted,
 * {@link #getInputStream()}, {@link #getOutputStream()} and {@link #close()} go through TLS.
 * <p>
 * Stream options (all optional):
 * <ul>
 * <li>{@code trusted_certificates}: file of X.509 certificates (PEM or DER) that are trusted;
 * otherwise the JDK's default trust store is used</li>
 * <li>{@code identity}, {@code identity_password}: key store file (PKCS12 or JKS) holding the
 * client's own certificate and key</li>
 * <li>{@code certificate_name}, {@code certificate_unit}, {@code certificate_company}: the common
 * name, organizational unit and organization that the server certificate's subject must hold</li>
 * <li>{@code host}: the server name used for TLS when the socket is connected to another host,
 * such as a proxy that tunnels to the server</li>
 * </ul>
 */
public class JNISocket extends Socket {

    private final Properties streamOptions;
    private final SSLSocketFactory tlsFactory;
    private boolean encrypt;
    private volatile SSLSocket tls;
    private volatile boolean closing;

    /**
     * @param isSecure      whether the socket is encrypted when it connects
     * @param streamOptions the TLS options listed above, or null
     * @throws IOException if a certificate or key store named in the options cannot be loaded
     */
    public JNISocket(boolean isSecure, Properties streamOptions) throws SocketException, IOException {
        super();
        this.streamOptions = streamOptions == null ? new Properties() : streamOptions;
        this.encrypt = isSecure;
        this.tlsFactory = isSecure ? createFactory(this.streamOptions) : null;
    }

    /**
     * Switches TLS on or off for the connection. On an open connection, true starts TLS at once
     * and its handshake; before the connection is made the choice applies when it connects. TLS
     * that has started cannot be switched off.
     */
    public synchronized void enableEncryption(boolean enable) throws IOException {
        encrypt = enable;
        if (enable && isConnected() && tls == null) {
            startTls();
        }
    }

    @Override
    public synchronized void connect(SocketAddress endpoint, int timeout) throws IOException {
        super.connect(endpoint, timeout);
        if (encrypt) {
            startTls();
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        SSLSocket layer = tls;
        return layer != null ? layer.getInputStream() : super.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        SSLSocket layer = tls;
        return layer != null ? layer.getOutputStream() : super.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        SSLSocket layer = tls;
        if (layer != null && !closing) {
            closing = true;
            // The TLS layer sends its close notification, then closes this socket in turn.
            layer.close();
        }
        super.close();
    }

    private void startTls() throws IOException {
        SSLSocketFactory factory = tlsFactory != null ? tlsFactory : createFactory(streamOptions);
        InetSocketAddress peer = (InetSocketAddress) getRemoteSocketAddress();
        String host = streamOptions.getProperty("host", peer.getHostString());
        SSLSocket layer = (SSLSocket) factory.createSocket(this, host, peer.getPort(), true);
        layer.startHandshake();
        try {
            checkPeer((X509Certificate) layer.getSession().getPeerCertificates()[0]);
        } catch (IOException e) {
            // The rejected server gets no TLS close, which would wait on its answer.
            super.close();
            throw e;
        }
        tls = layer;
    }

    private void checkPeer(X509Certificate cert) throws IOException {
        LdapName subject;
        try {
            subject = new LdapName(cert.getSubjectX500Principal().getName());
        } catch (InvalidNameException e) {
            throw new SSLPeerUnverifiedException(e.getMessage());
        }
        String[][] wanted = {
            {"CN", streamOptions.getProperty("certificate_name")},
            {"OU", streamOptions.getProperty("certificate_unit")},
            {"O", streamOptions.getProperty("certificate_company")}};
        for (String[] field : wanted) {
            if (field[1] == null) {
                continue;
            }
            boolean found = false;
            for (Rdn rdn : subject.getRdns()) {
                found |= rdn.getType().equalsIgnoreCase(field[0])
                    && field[1].equals(String.valueOf(rdn.getValue()));
            }
            if (!found) {
                throw new SSLPeerUnverifiedException("Server certificate " + subject + " has no "
                    + field[0] + "=" + field[1]);
            }
        }
    }

    private static SSLSocketFactory createFactory(Properties options) throws IOException {
        String trusted = options.getProperty("trusted_certificates");
        String identity = options.getProperty("identity");
        if (trusted == null && identity == null) {
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        try {
            TrustManagerFactory tmf = null;
            if (trusted != null) {
                KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
                trust.load(null, null);
                try (InputStream in = new FileInputStream(trusted)) {
                    int i = 0;
                    for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                        trust.setCertificateEntry("trusted" + i++, c);
                    }
                }
                tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trust);
            }
            KeyManagerFactory kmf = null;
            if (identity != null) {
                char[] password = options.getProperty("identity_password", "").toCharArray();
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(KeyStore.getInstance(new File(identity), password), password);
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf == null ? null : kmf.getKeyManagers(),
                tmf == null ? null : tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
