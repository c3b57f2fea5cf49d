package welredex.message.connector.base;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.connector.ConnectorPropertiesHelper;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayHelper;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.MessageStore;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.OutboundGateway;
import welredex.message.connector.OutboundMessageStore;
import welredex.message.connector.ReceiveListenerAgent;
import welredex.message.connector.SendingAgent;
import welredex.message.msg.MAMessageFactory;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qarepository.QANonTransactionalManagerRepository;
import welredex.message.repository.MainMessageRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.MessageRepository;
import welredex.message.repository.NonTransactedMessageRepositoryImpl;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/** 
 * Creates Gateway Component objects.
 *
 */

public class GatewayComponentFactoryImpl implements
        GatewayComponentFactory, GatewayParameterNames, MessageResources.Keys {

    private MessageEnvironment menv;
    private Properties props;
    private NativeConnection nativeConn;
    private MessageRepository msgRepos;
    private Logger logger;
    private QAAddress deadMsgAddr;
    private String receiverId;
    private String connectorName;
    private GatewayHelper gwHelper;
    
    // A set of live receiverIds of instances of this gateway type.
    private Set liveConnectors = Collections.synchronizedSet(new HashSet());
    
    private Vector liveConnectorsListeners = new Vector();
    
    // A property value timestamp is considered out of date after this interval.
    private int connectorGetLivenessIntervalMillis;
    
    // The timestamp recorded for this connector property is refreshed after
    // this interval.  
    private int connectorSetLivenessIntervalMillis;
    
    private LiveConnectorsRefresherTask liveConnectorsRefresherTask;
    private Vector messageErrorListeners = new Vector(); 
    private Vector errorListeners = new Vector();

    /** 
     *
     * @param menv This application environment's MessageEnvironment instance.
     *
     * @param connectorName The name of the connector in the properties.
     *
     * @exception GatewayInitializationException Thrown if any checked
     *      exceptions occur.  Any relevant information to be passed back is
     *      passed back as the first argument to the super constructor.
     */

    public GatewayComponentFactoryImpl(MessageEnvironment menv, 
    		String connectorName) 
            throws GatewayInitializationException {
        this.connectorName = connectorName;
        this.menv = menv;
        props = menv.getProperties();
        
        // Order matters here. The intervals must be read before the refresher thread starts, and
        // setConnectorLiveness needs a receiverId or it throws IllegalStateException. The
        // refresher is already running when initializeOther builds the native connection.
        initConnectorLivenessParameters();
        setReceiverId();
        setConnectorLiveness();
        startLiveConnectorsRefresher();
        boolean initialized = false;
        try {
            initializeOther();
            initialized = true;
        }
        finally {
            if (!initialized) {
                nativeConn = null;
                close();
            }
        }
    }

    // Intended to be called to clean up during application shutdown.
            
    public void close() {
        if (nativeConn != null) {
            nativeConn.close();
        }
        
        // The refresher is stopped before the property is removed. Otherwise its update could
        // re-add the entry through the not-found fallback in updateConnectorLiveness.
        stopLiveConnectorsRefresher();
        String rid = receiverId;
        if (rid == null) {
        	return;
        }
        try {
            PropertyRepository propRep = menv.getPropertyRepository();
            PropertyBean propBean = new PropertyBean();
            propBean.setClient(connectorName);
            propBean.setName("welredex.connector.receiverId." + rid);
            propRep.remove(propBean);
        }
        catch (ObjectRepositoryException orex) {
            menv.getLogger().error(orex);
        }
        finally {
            receiverId = null;
        }
    }
    
    public OutboundMessageStore createOutboundMessageStore()
            throws GatewayInitializationException {
        return new OutboundMessageStoreImpl(this, props);

    }

    public MessageStore createDeadMessageStore()
            throws GatewayInitializationException {
        // When no dead message address is configured, no dead message store exists and null is
        // returned.
        return deadMsgAddr == null ? null
                : new QAAddressMessageStore(this, props, deadMsgAddr);

    }

    /** 
     *
     * @return The native connection's sending agent, or null if it has none.
     */

    public SendingAgent createSendingAgent()
            throws GatewayInitializationException {
        SendingAgent ag = nativeConn.createSendingAgent();
        // A native connection without a sending agent yields null here, not an error.
        if (ag == null) { return null; }
        ag.initialize(this, props, nativeConn);
        return ag;
    }

    /** 
     *
     * @return A new instance.
     */

    public ReceiveListenerAgent createReceiveListenerAgent()
                throws GatewayInitializationException {
        ListeningAgent la = createListeningAgent();
        // A native connection without a listening agent makes this return null as well.
        if (la == null) { return null; }
        ReceiveListenerAgent rcla = new ReceiveListenerAgentImpl(la);
        rcla.initialize(this, props);        
        return rcla;
	}
	
    private ListeningAgent createListeningAgent()
                throws GatewayInitializationException {
        ListeningAgent la = nativeConn.createListeningAgent();
        if (la == null) { return null; }
        la.initialize(this, props, nativeConn);
        return la;
	}

    /** 
     *
     * @return This application environment's MessageEnvironment instance.
     */

    public MessageEnvironment getEnvironment() {
        return menv;
    }

    /** 
     *
     * @return A new instance.
     */

    public QAMessageFactory createMessageFactory()
            throws GatewayInitializationException {
        return new MAMessageFactory();
    }

    public QANonTransactionalManagerRepository createMessageRepository()
            throws GatewayInitializationException {
        try {
		    return new QANonTransactionalManagerRepository(msgRepos, menv, false, this, 
		    		createGatewayHelper().getConnectorId(), receiverId);
        }
        catch (QAMessageException mex) {
        	throw new GatewayInitializationException(mex);
        }
    }

    /** 
     *
     * @return A shared instance, created on first use.
     */

    public GatewayHelper createGatewayHelper()
            throws GatewayInitializationException {
        if (gwHelper == null) {
            gwHelper = new GatewayHelper(this, props);
        }
        return gwHelper;
    }

    /** 
     *
     * @return This application environment's MessageEnvironment instance.
     */

    public ExecutionEnvironment createExecutionEnvironment()
            throws GatewayInitializationException {
        return menv;
    }

    /** 
     *
     * @return A new instance.
     */

    public OutboundGateway createOutboundGateway()
            throws GatewayInitializationException {
        OutboundGatewayImpl gw = new OutboundGatewayImpl();
        gw.initialize(this, props);
        return gw;
    }

    /** 
     *
     * @return This instance's receiver ID, formed by concatenating 
     * System.currentTimeMillis() XORed with hashCode() and a random number.
     */

    public String getReceiverId() {
        return receiverId;
    }

    /** 
     *
     * @return A set of live receiver IDs of instances of receiving connectors
     * of the same type as this one.
     */

    public Set getLiveConnectors() {
        // Forces a synchronous scan before returning. The result is the shared synchronized set,
        // so iterating it requires holding its lock.
        liveConnectorsRefresherTask.checkNow();
        return liveConnectors;
    }
    
    /** 
     * @param lsnr Listener to be notified upon change in live connector
     * population.
     */
    
    public synchronized void addLiveConnectorsChangeListener(
                    LiveConnectorsChangeListener lsnr) {
        liveConnectorsListeners.add(lsnr);
    }
    
    /** 
     * @param lsnr See above.
     */
    
    public synchronized void removeLiveConnectorsChangeListener(
                    LiveConnectorsChangeListener lsnr) {
        liveConnectorsListeners.remove(lsnr);
    }
    
    public void addMessageErrorListener(MessageErrorListener lsnr) {
        messageErrorListeners.add(lsnr);
    }

    public void removeMessageErrorListener(MessageErrorListener lsnr) {
        messageErrorListeners.remove(lsnr);
    }

    public void addGatewayErrorListener(GatewayErrorListener lsnr) {
        errorListeners.add(lsnr);
    }

    public void removeGatewayErrorListener(GatewayErrorListener lsnr) {
        errorListeners.remove(lsnr);
    }
            
    public void notifyMessageError(Object src, QAMessage msg, boolean isInbound,
                    Throwable ex) {
        MessageErrorEvent ev = new MessageErrorEvent(src, msg, isInbound, ex);
        // Listeners run in registration order on the caller's thread, and one that throws stops
        // the rest. Adding or removing a listener during the loop can make the Vector iterator
        // throw ConcurrentModificationException.
        Iterator it = messageErrorListeners.iterator();
        while (it.hasNext()) {
            // Note that this listener might throw an exception, but no "catch"
            // is attempted here - let the "chips fall where they may."
            ((MessageErrorListener)it.next()).onError(ev);
        }        
    }
            
    public void notifyGatewayError(Object src, Throwable ex) {
        GatewayErrorEvent ev = new GatewayErrorEvent(src, ex);
        // The same ordering and exception rules apply as in notifyMessageError.
        Iterator it = errorListeners.iterator();
        while (it.hasNext()) {
            // Note that this listener might throw an exception, but no "catch"
            // is attempted here - let the "chips fall where they may."
            ((GatewayErrorListener)it.next()).onError(ev);
        }        
    }

    private NativeConnection createNativeConnection()
                throws GatewayInitializationException {
        if (!props.containsKey("welredex.connector.nativeConnection")) {
            throw new GatewayInitializationException
                            (NATIVE_CONN_CLASS_NOT_SPECIFIED.toLocalizable());
        }

        // Get the class, then instantiate it

        NativeConnection nc;
        String className = props.getProperty("welredex.connector.nativeConnection");
        try {
            // The class is loaded by name and needs an accessible no-argument constructor. Any
            // other failure surfaces as GatewayInitializationException.
            Class c = Class.forName(className);
            nc = (NativeConnection)c.newInstance();
        } catch (ClassNotFoundException cnfex) {
            throw new GatewayInitializationException
                (NATIVE_CONN_CLASS_NOT_FOUND.toLocalizable(className));
        } catch (InstantiationException iex) {
            throw new GatewayInitializationException
                (NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM.toLocalizable(className),
                         iex);
        } catch (IllegalAccessException iaex) {
            throw new GatewayInitializationException
                (NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM.toLocalizable(className),
                         iaex);
        }
        return nc;
    }
    
    // Checks some configuration parameters and sets up other components of
    // this Connector, other than the standard ones referenced above.
    
    private void initializeOther() throws GatewayInitializationException {
        try
        {
        	MainMessageRepository mainMsgRepos = new MainMessageRepository();
    		mainMsgRepos.initialize(menv);
    		msgRepos = new NonTransactedMessageRepositoryImpl(menv, mainMsgRepos, false);
        }
        catch (ObjectRepositoryException orex) {
        	throw new GatewayInitializationException(orex);
        }
        
        deadMsgAddr = createGatewayHelper().
            extractAddressProperty(props,
            	"welredex.connector.outgoing.deadMessageAddress",
            	null);  // So no exception is thrown if property not defined
        // An address that is present but has no native form is rejected rather than ignored.
        if (deadMsgAddr != null && deadMsgAddr.getNativeAddress() == null) {
                throw new GatewayInitializationException(
            		INVALID_DEAD_MESSAGE_ADDR.toLocalizable(deadMsgAddr.toString(), "welredex.connector.outgoing.deadMessageAddress"));
        }
        
        // Create and initialize the native connection.

        nativeConn = createNativeConnection();
        nativeConn.initialize(this, props);        
    }

            
    private String generateReceiverId() {
        Random rand = new Random();
        return String.valueOf(System.currentTimeMillis()) + 
            String.valueOf(Math.abs(rand.nextInt()));    	
    }
    
    private void initConnectorLivenessParameters() 
    		throws GatewayInitializationException {
    	connectorSetLivenessIntervalMillis = ConnectorPropertiesHelper
    		.getInt(props, "welredex.connector.livenessInterval", "60000");
        // Peers treat a timestamp as stale after twice the refresh interval, so one late refresh
        // is tolerated. With the default 60000, this connector rewrites its timestamp every 60 s,
        // and others drop it after 120 s without an update.
        connectorGetLivenessIntervalMillis = connectorSetLivenessIntervalMillis*2;
    }
    
    private synchronized void setReceiverId() {
        // The ID is set exactly once per instance.
        if (receiverId != null) {
            throw new IllegalStateException();
        }
        // Current time XORed with hashCode(), followed by a random int made non-negative. For
        // example, time 1000 ^ hash 7 = 1007, and random 42 gives "100742".
        // Math.abs(Integer.MIN_VALUE) stays negative, so the suffix can carry a minus sign.
        receiverId = String.valueOf(System.currentTimeMillis() ^ hashCode()) + 
            String.valueOf(Math.abs(new Random().nextInt()));    	
    }
    
    private void setConnectorLiveness() {
        if (receiverId == null) {
            throw new IllegalStateException();
        }
        try {
            PropertyRepository propRep = menv.getPropertyRepository();
            PropertyBean propBean = new PropertyBean();
            propBean.setClient(connectorName);
            propBean.setName("welredex.connector.receiverId." + receiverId);
            propBean.setModifiers(1);
            propBean.setValue(String.valueOf(System.currentTimeMillis()));
            propRep.add(propBean);
        }
        catch (ObjectRepositoryException orex) {
            // A failed add is only logged and construction goes on. The refresher's later update
            // falls back to adding the property when it is not found.
            menv.getLogger().error(orex);
        }
    }
    
    private void updateConnectorLiveness() {
        PropertyRepository propRep = menv.getPropertyRepository();
        PropertyBean propBean = new PropertyBean();
        try {
            propBean.setClient(connectorName);
            propBean.setName("welredex.connector.receiverId." + receiverId);
            propBean.setModifiers(1);
            propBean.setValue(String.valueOf(System.currentTimeMillis()));
            propRep.update(propBean);
        }
        catch (ObjectNotInRepositoryException onirex) {
            // This should not happen, and it's not completely clear what to do...
            menv.getLogger().error(onirex);
            // ...but as a shot in the dark, attempt to add the property.
            try {
                propRep.add(propBean);
            } catch (ObjectRepositoryException orex) {
                menv.getLogger().error(orex);
            }
        }
        catch (ObjectRepositoryException orex) {
            menv.getLogger().error(orex);
        }
        
    }
    
    private synchronized void refreshLiveConnectors() {
        HashSet lc = new HashSet();
        try {
            PropertyRepository propRep = menv.getPropertyRepository();
            PropertyBean[] pbs = propRep.getByNamesBeginningWith(connectorName,
                        "welredex.connector.receiverId.");
            // A null result is treated as no entries.
            for (int i = 0; pbs != null && i < pbs.length; i++) {
                // The receiver ID is whatever follows the shared prefix. This is the same prefix
                // written in setConnectorLiveness and removed in close().
                String rid = pbs[i].getName().substring("welredex.connector.receiverId.".length());
                // The own entry is excluded, so the set holds peers only. isStillAlive also
                // deletes stale or unreadable entries as a side effect.
                if (!rid.equals(receiverId) && isStillAlive(propRep, pbs[i])) {
                    lc.add(rid);
                }            
            }
        }
        catch (ObjectRepositoryException orex) {
            menv.getLogger().error(orex);
            return;
        }
        
        // If something's changed, we've got to tell somebody, if they're listening.
        synchronized (liveConnectors) {
        	// A failed repository read returns above, so the shared set is kept as it was. The
        	// log and listeners are reached only when the set's contents change.
        	if (liveConnectors.equals(lc)) {
	        	return;
	        }
	        liveConnectors.clear();
	        liveConnectors.addAll(lc);
        }
        menv.getLogger().info(CONNECTOR_LIVENESS_CHANGE.toLocalizable(connectorName));
        Iterator it = lc.iterator();
        while (it.hasNext()) {
        	menv.getLogger().info(CONNECTOR_LIVENESS_DATA.toLocalizable(it.next().toString()));	
        }
        // The event carries the shared set itself, not the lc snapshot, so listeners see later
        // changes to it. Listeners run while this factory's monitor is held.
        LiveConnectorsChangeEvent ev = new LiveConnectorsChangeEvent(this, liveConnectors);        
        it = liveConnectorsListeners.iterator();
        while (it.hasNext()) {
        	// Note that this listener might throw an exception, but no "catch"
        	// is attempted here - let the "chips fall where they may."
        	((LiveConnectorsChangeListener)it.next()).liveConnectorsChanged(ev);
        }
    }
    
    private boolean isStillAlive(PropertyRepository propRep, PropertyBean pb) {
        try {
            String lastLivenessCheckStr = pb.getValue();
            if (lastLivenessCheckStr == null) {
                // A missing value is handled like an unparsable one: it is logged, then removed as
                // dead.
                throw new NumberFormatException("null");
            }
            long lastLivenessCheck = Long.parseLong(pb.getValue());
            // The entry is alive while its stored time plus the stale interval is still ahead of
            // now. For example, written at 1000000 with 120000, it stays alive until 1120000.
            if (lastLivenessCheck + connectorGetLivenessIntervalMillis > System.currentTimeMillis()) {
                return true;
            }
        }
        catch (NumberFormatException nfex) {
            menv.getLogger().error(CONNECTOR_LIVENESS_TS_READ_PROBLEM.toLocalizable(pb.getName(), nfex.getMessage()), nfex);
        }
        
        // It's dead (or unreadable), so remove it, and return false.
        removeDeadConnector(propRep, pb);
        return false;
    }
    
    private void removeDeadConnector(PropertyRepository propRep, PropertyBean pb) {
    	menv.getLogger().info(REMOVING_DEAD_CONNECTOR_LIVENESS.toLocalizable(pb.getName(), String.valueOf(pb.getValue())));
        try {
            propRep.remove(pb);        
        } catch (ObjectRepositoryException orex) {
            menv.getLogger().error(orex);
        }
    }
    
    private void startLiveConnectorsRefresher() {
        liveConnectorsRefresherTask = new LiveConnectorsRefresherTask(); 
        String threadName = connectorName + ": Live Connectors Refresher";
        Thread tr = new Thread(liveConnectorsRefresherTask);
        tr.setName(threadName);
        // As a daemon, this thread alone does not keep the JVM running.
        tr.setDaemon(true);
        tr.start();
    }
    
    private void stopLiveConnectorsRefresher() {
        // Returns only after the refresher loop has exited, or after an interrupt while waiting.
        liveConnectorsRefresherTask.stop();
        liveConnectorsRefresherTask = null;
    }
    
    private class LiveConnectorsRefresherTask implements Runnable {
        
        public boolean shouldStop = false;
        private boolean stopped = false;
        private Object stopLock = new Object();
        
        /**
         * Setting shouldStop and notifying under the task monitor wakes a pending wait. The caller
         * then blocks on stopLock until run() reports that it has left the loop. The stopped check
         * avoids waiting forever when run() has already finished.
         */
        public void stop() {
            synchronized (this) {
                shouldStop = true;
                notify();
            }
            synchronized (stopLock) {
                if (stopped) {
                    return;
                }
                try {
                    stopLock.wait();
                } catch (InterruptedException iex) {
                    // Not likely, but add a message to the log if it happens.
                    if (!stopped) {
                        menv.getLogger().error(
                                PROBLEM_STOPPING_LIVE_CONNECTORS_TASK.toLocalizable(), iex);
                    }
                }
            }        
        }
        
        /** 
         * This method will check for liveness property status before 
         * another thread would.
         */
        
        public void checkNow() {
            // Holding the task monitor keeps this scan from overlapping the scan in run().
            synchronized (this) {
                refreshLiveConnectors();
            }        
        }
        
        public void run() {
            // Each pass scans peers once but rewrites this connector's timestamp twice. With the
            // default interval, peers are scanned every 120 s and the own timestamp is written
            // every 60 s.
            while (true) {
                synchronized (this) {
                    if (shouldStop) {
                        break;
                    }
                    refreshLiveConnectors();
                    updateConnectorLiveness();
                    try {
                        // wait releases the task monitor so that stop() and checkNow() can enter.
                        // An interrupt only shortens the pause, and the loop goes on.
                        wait(connectorSetLivenessIntervalMillis);
                    } catch (InterruptedException iex) {
                    }
                    if (shouldStop) {
                        break;
                    }
                    updateConnectorLiveness();
                    try {
                        wait(connectorSetLivenessIntervalMillis);
                    } catch (InterruptedException iex) {
                    }
                }
            }
            // Wakes stop(), which may be blocked on stopLock waiting for the loop to end.
            synchronized (stopLock) {
                stopped = true; 
                stopLock.notifyAll();
            }
        }
    }
            
}
