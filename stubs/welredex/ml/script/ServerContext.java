/*
 * Stand-in for the host's server context. The data-synchronization server that loads this
 * plug-in is not rebuilt here; this class gives the plug-in what it asks of its host: new
 * connections to the consolidated database, a place to register the user-stream listener
 * factory, the host's shutdown, and user streams accepted on loopback (listenForUserStreams).
 */
package welredex.ml.script;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ServerContext {

    private final String url;
    private final Properties info;
    private final List<Runnable> shutdownListeners = new ArrayList<Runnable>();
    private UserListenerFactory userListenerFactory;
    private ServerSocket userStreamSocket;

    /**
     * @param url  JDBC URL of the consolidated database
     * @param info connection properties (user, password)
     */
    public ServerContext(String url, Properties info) {
        this.url = url;
        this.info = info;
    }

    /** Opens a new connection to the consolidated database. */
    public Connection makeConnection() throws SQLException {
        return DriverManager.getConnection(url, info);
    }

    /** The plug-in registers the factory that serves user streams. */
    public synchronized void setUserListenerFactory(UserListenerFactory factory) {
        userListenerFactory = factory;
    }

    public synchronized UserListenerFactory getUserListenerFactory() {
        return userListenerFactory;
    }

    /** Called, last registered first, when the host shuts down. */
    public synchronized void addShutdownListener(Runnable listener) {
        shutdownListeners.add(listener);
    }

    /** Shuts the host down: runs the shutdown listeners and forgets the factory. */
    public void shutdown() {
        List<Runnable> listeners;
        synchronized (this) {
            listeners = new ArrayList<Runnable>(shutdownListeners);
            shutdownListeners.clear();
            userListenerFactory = null;
        }
        closeUserStreamSocket();
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).run();
        }
    }

    /**
     * Accepts user streams on 127.0.0.1:port (0 = any free port) on a daemon thread. A client
     * sends its user name as a UTF string (DataOutputStream.writeUTF); the host answers one byte:
     * 1 when no listener factory is registered, else 0, and hands the stream to a listener from
     * the factory. The socket is closed when the listener returns.
     */
    public void listenForUserStreams(int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        synchronized (this) {
            userStreamSocket = server;
        }
        Thread acceptor = new Thread("user streams") {
            public void run() {
                long index = 0;
                while (true) {
                    final Socket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException closed) {
                        return;
                    }
                    final long streamIndex = index++;
                    Thread worker = new Thread("user stream " + streamIndex) {
                        public void run() {
                            serveUserStream(socket, streamIndex);
                        }
                    };
                    worker.setDaemon(true);
                    worker.start();
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The port user streams are accepted on, or -1 before listenForUserStreams. */
    public synchronized int getUserStreamPort() {
        return userStreamSocket == null ? -1 : userStreamSocket.getLocalPort();
    }

    private void serveUserStream(Socket socket, long index) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String username = in.readUTF();
            UserListenerFactory factory = getUserListenerFactory();
            if (factory == null) {
                out.write(1);
                out.flush();
                return;
            }
            UserListener listener = factory.allocUserListener(index, username);
            out.write(0);
            out.flush();
            listener.handleStream(in, out);
        } catch (IOException e) {
            // the stream ends with the socket
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void closeUserStreamSocket() {
        ServerSocket server;
        synchronized (this) {
            server = userStreamSocket;
            userStreamSocket = null;
        }
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
    }
}
