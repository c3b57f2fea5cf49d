package welredex.message.ml;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.repository.MessageEnvironment;
import welredex.message.rules.ExecutionManager;
import welredex.ml.script.UserListener;
import welredex.objrepos.ObjectRepositoryException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Serves one user stream that the host has accepted and handed over. The stream carries, in
 * DataOutputStream encoding, an int version, an int command and, for a kick, the ID as a UTF
 * string. The answer is an int status, followed by a UTF detail when the status is REPLY_ERROR.
 * A kick for an ID makes the server evaluate the rules now for that ID and for every client
 * targetted by messages from it.
 */
public class MobiLinkServerStreamHandler implements UserListener, MessageResources.Keys {

	/**
	 * Highest stream version this handler reads.
	 */
	public static final int VERSION = 1;

	/**
	 * Asks the server to act now for the ID that follows.
	 */
	public static final int CMD_KICK = 1;

	public static final int REPLY_OK = 0;

	/**
	 * The message server inside the host has not started its rules yet, or has stopped.
	 */
	public static final int REPLY_NOT_RUNNING = 1;

	/**
	 * Followed by the detail as a UTF string.
	 */
	public static final int REPLY_ERROR = 2;

	private MessageEnvironment env;
	private long index;
	private Logger logger;

	/**
	 * @param index the host's number for this stream; used only in log output.
	 */
	public MobiLinkServerStreamHandler(MessageEnvironment env, long index) {
		this.env = env;
		this.index = index;
		this.logger = env.getLogger();
	}

	/**
	 * Reads one command and answers it. Problems with the request are answered with REPLY_ERROR
	 * and logged; a stream that can no longer be read or written is only logged.
	 */
	public void handleStream(InputStream in, OutputStream out) throws IOException {
		DataInputStream din = new DataInputStream(in);
		DataOutputStream dout = new DataOutputStream(out);
		String error;

		try {
			int version = din.readInt();
			if (version > VERSION) {
				error = ML_STRM_VERSION_MISMATCH.toString(String.valueOf(version), String.valueOf(VERSION));
			} else {
				int command = din.readInt();
				if (command != CMD_KICK) {
					error = ML_STRM_UNKNOWN_CMD.toString(String.valueOf(command));
				} else {
					String id = din.readUTF();
					logger.debug("User stream " + index + ": kick for " + id);
					ExecutionManager mgr = ExecutionManager.mgr;
					if (mgr == null) {
						dout.writeInt(REPLY_NOT_RUNNING);
						dout.flush();
						return;
					}
					error = kick(mgr, id);
				}
			}
		} catch (EOFException eos) {
			logger.error(ML_STRM_UNEXPECTED_EOS.toString());
			return;
		} catch (IOException ioe) {
			logger.error(ML_STRM_PROBLEM.toString(ioe.getMessage()));
			return;
		}

		try {
			if (error == null) {
				dout.writeInt(REPLY_OK);
			} else {
				logger.error(error);
				dout.writeInt(REPLY_ERROR);
				dout.writeUTF(error);
			}
			dout.flush();
		} catch (IOException ioe) {
			logger.error(ML_STRM_PROBLEM.toString(ioe.getMessage()));
		}
	}

	/**
	 * The ID itself is included: a server-management message is addressed to the server ID, so
	 * a kick for the server ID must evaluate its own rules.
	 *
	 * @return null when the check was queued, else the problem.
	 */
	private String kick(ExecutionManager mgr, String id) {
		Set users = new LinkedHashSet();
		users.add(id);
		try {
			Object[] clients = env.getLightMessageRepository().getTargettedClients(id);
			if (clients != null) {
				for (int i = 0; i < clients.length; i++) {
					users.add(clients[i]);
				}
			}
		} catch (ObjectRepositoryException ore) {
			return ore.getMessage();
		}
		mgr.triggerNotificationCheck(users.iterator());
		return null;
	}
}
