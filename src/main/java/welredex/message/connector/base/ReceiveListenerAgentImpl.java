/*
 * Accepts messages pushed by a ListeningAgent and stores them in a non-transactional message
 * repository, stamped with the connector id and, if configured, an expiration and priority.
 * initialize reads the settings, registers this object as the agent's listener and starts the
 * agent, so it must run before any message arrives. onReceive resolves the destination addresses,
 * splits them into batches that never repeat a destination name, and puts the message once per
 * batch. onReceive, close and stop share the object's monitor, which lets close and stop wait for
 * a delivery in progress.
 */
package welredex.message.connector.base;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.ConnectorPropertiesHelper;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayHelper;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.ReceiveListener;
import welredex.message.connector.ReceiveListenerAgent;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qarepository.QANonTransactionalManagerRepository;

import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * Receives messages from a listening agent and puts them into the message repository.
 */

public  class ReceiveListenerAgentImpl implements ReceiveListenerAgent,MessageResources.Keys,GatewayParameterNames,ReceiveListener {

    private QAMessageFactory   messageFactory;
    private Logger logger = null;
    private int recoveryCount = 0;
    private int maxRecoveryCount;
    private int incomingPriority;
    private int incomingTTL;
    private GatewayComponentFactory gwFactory;
    private GatewayHelper gwHelper;
    private volatile boolean closed = false;
    private ListeningAgent receiver;
    private QANonTransactionalManagerRepository msgRepos;



    public ReceiveListenerAgentImpl(ListeningAgent adaptor)  {
	receiver = adaptor;
    }

    public synchronized void initialize(GatewayComponentFactory gwFactory, Properties properties) throws GatewayInitializationException {

		this.gwFactory= gwFactory;
        logger = gwFactory.getEnvironment().getLogger();
        gwHelper = new GatewayHelper(gwFactory,properties);
        messageFactory = gwFactory.createMessageFactory();
        msgRepos = gwFactory.createMessageRepository();

        // All three settings default to -1: for the retry maximum that means unlimited retries,
        // and for priority and TTL it means the message keeps its own values.
        maxRecoveryCount = ConnectorPropertiesHelper.getInt(properties,"welredex.connector.incoming.retry.max","-1");
        incomingPriority = ConnectorPropertiesHelper.getInt(properties,"welredex.connector.incoming.priority","-1");
        incomingTTL = ConnectorPropertiesHelper.getInt(properties,"welredex.connector.incoming.ttl","-1");



        // Registering before start means a message delivered as soon as the agent starts already
        // finds this listener.
        receiver.setReceiveListener(this);

        receiver.start();
    }


    /**
     * Synchronized, so messages are handled one at a time. Address errors from getAddress or
     * partitioning are StatusResult and propagate without touching the retry count.
     */
    public synchronized void onReceive(QAMessage message) throws StatusResult  {
        long startTime = System.currentTimeMillis();
        try {
            if (closed) {
                throw new StatusResult(StatusCodes.SERVICE_FAILURE);
            }

            QAAddress[] address = getAddress(message);
            message.setStringProperty("ias_Originator", gwHelper.getConnectorId());



            // TTL is relative: with 60000 the expiration becomes now plus 60000 ms. Zero sets the
            // expiration to 0, and a negative value leaves the message's expiration unchanged.
            if (incomingTTL > 0) {
                message.setExpiration( incomingTTL + System.currentTimeMillis());
            }
            else if (incomingTTL == 0) {
                message.setExpiration(0L);
            }

            if (incomingPriority >= 0) {
                message.setPriority(incomingPriority);
            }
            Vector<QAAddress[]> partition = partitionMultiAddressing(address);

            for (QAAddress[] addrs : partition) {

				// The same message object is stored once per batch, so a list that repeats a
				// destination name leads to more than one put.
				msgRepos.putMessage(addrs, message);
				for (QAAddress qaa : addrs) {
					logger.debug(RECEIVED_MSG, qaa.toString(), message
							.getMessageID());
				}

            }
            // Reset only after every batch was stored, so the count measures consecutive failed
            // messages.
            recoveryCount = 0;

        } catch (QAMessageException me) {
            // All exceptions are assumed to be the result of environmental changes i.e. resource retry.
            // A maximum of -1 means retry without limit.
            recoveryCount++;
            // With a maximum of 3, failures one to three give SERVICE_FAILURE, and the fourth and
            // later consecutive failures give UNABLE_TO_SEND_MESSAGE until a success resets the
            // count.
            if (maxRecoveryCount != -1 && recoveryCount > maxRecoveryCount) {
				throw new StatusResult(StatusCodes.UNABLE_TO_SEND_MESSAGE,
						SEND_MSG_FAILED.toLocalizable(), me);
            }
            else {
               throw new StatusResult(StatusCodes.SERVICE_FAILURE, me);
            }
        }
        finally{
        	long endTime = System.currentTimeMillis();
        	logger.debug(CONNECTOR_INBOUND_PROCESS_TIME,""+(endTime-startTime));
        	
        }
    }

    /**
     * The connector's incoming address overrides any address on the message. Otherwise the
     * message's addresses are used, then the gateway default, and with none of these the call
     * fails with ADDRESS_ERROR.
     */
    private QAAddress[] getAddress(QAMessage message) throws StatusResult,QAMessageException{
		QAAddress[] addresses = null;
		QAAddress addr = gwHelper.getIncomingAddress();
        if (addr != null) {
            return new QAAddress[] { addr };
        }
        if ( message.getAddress() != null) {
            addresses = message.getAddress();
        }
        else if (addresses == null && addr != null) {
            addresses = new QAAddress[] { addr };
        }
        else if (addresses == null) {
            addr = gwHelper.getDefaultAddress();
            if (addr != null) {
                addresses = new QAAddress[] { addr };
            }
        }
        if (addresses == null) {
            throw new StatusResult(StatusCodes.ADDRESS_ERROR, MISSING_DEST_NAME.toLocalizable());
        }
        return addresses;
    }

	/**
	 * Input: arrays of QAAddress Return : Arrays of arrays of addresses. Each
	 * array holds at most one address per destination name.
	 * 
	 * @param inAddresses
	 *            the array of addresses
	 * @return two dimensional array of addresses
	 * @throws StatusResult
	 *            if an address or its native address is missing
	 */
	private Vector<QAAddress[]> partitionMultiAddressing(
			QAAddress[] inAddresses) throws StatusResult {
		// Each map is keyed by destination name, so it holds one address per name. An address goes
		// into the first map lacking its name, or else into a new map. For the names A, B, A the
		// result is [A, B] and [A]. The order inside an array follows HashMap iteration.
		Vector<HashMap> partitions = new Vector<HashMap>();
		partitions.add(new HashMap());
		for (QAAddress inad : inAddresses) {
			if (inad == null || inad.getNativeAddress() == null) {
				throw new StatusResult(StatusCodes.ADDRESS_ERROR,
						NATIVE_ADDR_NOT_SPECIFIED.toLocalizable());
			}

			boolean added = false;
			for (HashMap set : partitions) {
				if (!set.containsKey(inad.getAddress())) {
					set.put(inad.getAddress(), inad);
					added = true;
					break;
				}
			}
			if (!added) {
				HashMap m = new HashMap();
				m.put(inad.getAddress(), inad);
				partitions.add(m);
			}

		}
		Vector<QAAddress[]> result = new Vector<QAAddress[]>();
		for (HashMap map : partitions) {
			result
					.add((QAAddress[]) map.values().toArray(new QAAddress[] {}));
		}
		return result;
	}

	/**
	 * The flag is set first, so a message arriving while the agent stops is refused. The empty
	 * synchronized block then waits for any onReceive holding the monitor.
	 */
	public void close() {
		closed = true;
		receiver.stop();
		receiver.setReceiveListener(null);
		// Wait for a running onReceive to finish
		synchronized (this) {

		}

	}

	/**
	 * Only restarts the agent and does not clear the closed flag, so after close, messages are
	 * still refused.
	 */
	public void start() {
		receiver.start();

	}

	/**
	 * Unlike close, leaves the listener registered so that start can resume delivery.
	 */
	public void stop() {
		receiver.stop();
		// Wait for a running onReceive to finish
		synchronized (this) {

		}
	}

}
