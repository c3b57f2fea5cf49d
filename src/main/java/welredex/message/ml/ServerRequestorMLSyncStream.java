package welredex.message.ml;

import welredex.message.MessageResources;
import welredex.message.server.ServerAuthentication;
import welredex.message.server.ServerAuthenticator;
import welredex.message.server.ServerRequestException;
import welredex.message.server.ServerRequestor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocketFactory;

/**
 * Asks a running message server to act now for one ID, over a user stream of the sync server
 * that hosts it. The stream parameters are <code>host=...;port=...</code> (host defaults to
 * localhost). TCPIP opens a plain socket and TLS a TLS socket from the JDK's default
 * SSLSocketFactory (trust settings from the javax.net.ssl system properties). The host serves
 * user streams as raw streams only, so HTTP is sent as TCPIP and HTTPS as TLS, without any HTTP
 * framing.
 * <p>
 * The user name goes first, as a UTF string; the host answers one byte, HOST_ACCEPTED or
 * HOST_NO_LISTENER. Then the kick follows as MobiLinkServerStreamHandler reads it. The host
 * checks no password, so none is sent.
 */
public class ServerRequestorMLSyncStream implements ServerRequestor, MessageResources.Keys {

	/**
	 * The host has handed the stream to the message server's listener.
	 */
	private static final int HOST_ACCEPTED = 0;

	/**
	 * No listener factory is registered with the host: the message server is not running.
	 */
	private static final int HOST_NO_LISTENER = 1;

	private String serverID;

	/**
	 * @param serverID the ID the server acts for: the server's own ID or a client's.
	 */
	public ServerRequestorMLSyncStream(String serverID) {
		this.serverID = serverID;
	}

	/**
	 * Tries the stream settings that the authenticator gives for attempt 0, 1, ..., each time
	 * with the previous failure, until one succeeds. When the authenticator gives none, the last
	 * failure is thrown.
	 */
	public void kickServer(ServerAuthenticator a) throws ServerRequestException {
		ServerRequestException lastError = null;

		for (int attempt = 0; ; attempt++) {
			ServerAuthentication auth = a.requestAuthentication(attempt, lastError);
			if (auth == null) {
				if (lastError == null) {
					lastError = new ServerRequestException(ML_STRM_CLIENT_PROBLEM.toString("no stream settings"));
				}
				throw lastError;
			}
			try {
				kick(auth);
				return;
			} catch (ServerRequestException e) {
				lastError = e;
			}
		}
	}

	private void kick(ServerAuthentication auth) throws ServerRequestException {
		ServerAuthentication.StreamType type = auth.getStreamType();
		if (type == null) {
			throw new ServerRequestException(ML_STRM_CLIENT_PROBLEM.toString("no stream type"));
		}

		String host = "localhost";
		int port = -1;
		String params = auth.getStreamParameters();
		for (StringTokenizer st = new StringTokenizer(params == null ? "" : params, ";"); st.hasMoreTokens(); ) {
			String param = st.nextToken();
			int eq = param.indexOf('=');
			String key = eq < 0 ? param.trim() : param.substring(0, eq).trim();
			String value = eq < 0 ? "" : param.substring(eq + 1).trim();
			if (key.equalsIgnoreCase("host")) {
				host = value;
			} else if (key.equalsIgnoreCase("port")) {
				try {
					port = Integer.parseInt(value);
				} catch (NumberFormatException nfe) {
					port = -1;
				}
			}
		}
		if (port < 0 || port > 65535) {
			throw new ServerRequestException(ML_STRM_CLIENT_PROBLEM.toString("invalid stream parameters: " + params));
		}
		String target = host + ":" + port;

		Socket socket;
		try {
			if (type == ServerAuthentication.StreamType.TLS || type == ServerAuthentication.StreamType.HTTPS) {
				socket = SSLSocketFactory.getDefault().createSocket(host, port);
			} else {
				socket = new Socket(host, port);
			}
		} catch (UnknownHostException uhe) {
			throw new ServerRequestException(ML_STRM_SERVER_NOT_FOUND.toString(target), uhe);
		} catch (ConnectException ce) {
			throw new ServerRequestException(ML_STRM_SERVER_NOT_FOUND.toString(target), ce);
		} catch (IOException ioe) {
			throw new ServerRequestException(ML_STRM_SERVER_PROBLEM.toString(target, ioe.getMessage()), ioe);
		}

		try {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			DataInputStream in = new DataInputStream(socket.getInputStream());

			out.writeUTF(auth.getUserName() == null ? "" : auth.getUserName());
			out.flush();
			int hostReply = in.read();
			if (hostReply == HOST_NO_LISTENER) {
				throw new ServerRequestException(ML_STRM_SERVER_NOT_RUNNING.toString());
			} else if (hostReply != HOST_ACCEPTED) {
				throw new EOFException();
			}

			out.writeInt(MobiLinkServerStreamHandler.VERSION);
			out.writeInt(MobiLinkServerStreamHandler.CMD_KICK);
			out.writeUTF(serverID);
			out.flush();

			int reply = in.readInt();
			if (reply == MobiLinkServerStreamHandler.REPLY_NOT_RUNNING) {
				throw new ServerRequestException(ML_STRM_SERVER_NOT_RUNNING.toString());
			} else if (reply != MobiLinkServerStreamHandler.REPLY_OK) {
				throw new ServerRequestException(ML_STRM_SERVER_PROBLEM.toString(target, in.readUTF()));
			}
		} catch (EOFException eos) {
			throw new ServerRequestException(ML_STRM_SERVER_PROBLEM.toString(target, ML_STRM_UNEXPECTED_EOS.toString()), eos);
		} catch (IOException ioe) {
			throw new ServerRequestException(ML_STRM_SERVER_PROBLEM.toString(target, ioe.getMessage()), ioe);
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
