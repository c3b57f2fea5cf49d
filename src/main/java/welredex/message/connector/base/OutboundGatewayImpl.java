/*
 * Delivers messages from a repository queue to an outbound store on one daemon thread. Delivered
 * messages are acknowledged, and failed ones go to a dead-message store or are marked
 * unreceivable. Callers drive the gateway through synchronized public methods that delegate to the
 * current State object. A state only records the requested next state; the background thread's run
 * loop applies it and then wakes the caller blocked in finishStateChange. The loop cycles through
 * STARTED (drain the repository), SLEEPING (polling interval) and BACKOFF (growing delay after
 * failures) until close moves it to CLOSED. initialize must come first; every other call before it
 * throws IllegalStateException.
 */
package welredex.message.connector.base;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.StatusResult;
import welredex.message.connector.ConnectorClosedException;
import welredex.message.connector.ConnectorPropertiesHelper;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.MessageStore;
import welredex.message.connector.OutboundGateway;
import welredex.message.connector.OutboundMessageStore;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qa.QAMessageHelper;
import welredex.message.qarepository.QANonTransactionalManagerRepository;
import welredex.message.repository.RepositoryConfigProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Pulls messages from the repository on a background thread and hands them to
 * the outbound store. The work is driven by a small state machine: CREATED,
 * STOPPED, STARTED, SLEEPING, BACKOFF and CLOSED.
 */
public class OutboundGatewayImpl implements OutboundGateway, Runnable,
        GatewayParameterNames, MessageResources.Keys, RepositoryConfigProperties
{
    /**
     * Read from welredex.connector.address during initialize; a missing value aborts
     * initialization with IllegalStateException.
     */
    private String queueName;
    
    /** The storage mechanism for what we send off */
    private OutboundMessageStore outboundStore;
    
    /** The repository of incoming messages */
    private QANonTransactionalManagerRepository msgRepos;
    
    /** The logger */
    private Logger logger;
    
    /**
     * The time we should wait between polls of the MessageRepository when in
     * the SLEEPING state. (In seconds.)
     */
    private int pollingInterval;
    
    /** The background thread - the one that actually does the work */
    private Thread backgroundThread;
    
    /** State transitioning must be synchronized on this object */
    private Object backgroundLock = new Object();
    
    /**
     * The number of seconds to sleep when in BACKOFF state. (Initially 1 second,
     * until retries persist at which point it quadruples until maxing out at 300
     * seconds or 5 minutes.)
     */
    private int backoff = 1;
    
    /** Tracks runtime retries for messages by id */
    private Map<String, Integer> runtimeErrorRetryMap = new HashMap<>();
    
    /** How many times to retry a message before it is marked as unreceivable */
    private int maxRuntimeErrorRetries;
    
    /** The number of times this application should try before skipping an ack */
    private int maxAckRetries;
    
    /** How many acks have we tried so far? */
    private int ackRetries;
    
    /** Tracks retries for messages by id */
    private Map<String, Integer> retryMap = new HashMap<>();
    
    /** How many times to retry a message before it is marked as unreceivable */
    private int maxRetries;
    
    /**
     * Optional; when the factory returns null, kill only marks failed messages unreceivable
     * instead of copying them here first.
     */
    private MessageStore deadMessageStore;
    
    /** Creates the copies of messages put into the dead message store */
    private QAMessageFactory msgFactory;
    
    /** Needed to send fatal message for whole connector during fatal errors */
    private GatewayComponentFactory gwFactory;
    
    /**
     * Each state is a single shared instance, and transitions are detected by identity comparison
     * against these fields.
     */
    private final State STATE_CREATED = new CreatedState();
    
    private final State STATE_STOPPED = new StoppedState();
    
    private final State STATE_STARTED = new StartedState();
    
    private final State STATE_SLEEPING = new SleepingState();
    
    private final State STATE_BACKOFF = new BackingOffState();
    
    private final State STATE_CLOSED = new ClosedState();
    
    /**
     * Written only by the background thread in run, under backgroundLock; volatile because the
     * public methods and needToChangeState read it without that lock.
     */
    private volatile State currentState = STATE_CREATED;
    
    /**
     * The requested state, set by goToState from caller threads and from the background thread
     * itself; null until initialize sets it to STOPPED.
     */
    private volatile State nextState;
    
    /**
     * @param nextState
     */
    private void goToState(State nextState)
    {
        // Only records the request; nothing changes until the background thread returns from the
        // current state's run and copies this into currentState.
        this.nextState = nextState;
    }
    
    /**
     * True while a requested transition is still pending; each state's run checks it to know when
     * to return.
     */
    private boolean needToChangeState()
    {
        return (nextState != currentState);
    }
    
    /**
     * Blocks the caller until the background thread has applied the requested state, ignoring
     * interrupts and resuming the wait. The public methods are synchronized on the gateway, and
     * wait releases only backgroundLock, so at most one caller waits here at a time and the single
     * notify in run is enough to wake it. If the state call changed nothing, nextState already
     * equals currentState and this returns at once.
     */
    private void finishStateChange()
    {
        synchronized (backgroundLock)
        {
            while (currentState != nextState)
            {
                try
                {
                    backgroundLock.wait();
                }
                catch (InterruptedException ie)
                {
                }
            }
        }
    }
    
    /**
     * gwFactory is stored before delegating, so it is set even when CreatedState.initialize
     * throws. The wait ends once the new thread has moved to STOPPED; a second call throws
     * IllegalStateException.
     */
    public synchronized void initialize(GatewayComponentFactory factory, Properties properties)
            throws GatewayInitializationException
    {
        gwFactory = factory;
        
        currentState.initialize(factory, properties);
        finishStateChange();
    }
    
    /**
     * Legal only from STOPPED, where it begins draining the repository; every other state throws
     * IllegalStateException.
     */
    public synchronized void start()
    {
        currentState.start();
        finishStateChange();
    }
    
    /**
     * From STARTED the request takes effect only after the message in progress finishes, so this
     * can block for one delivery; from SLEEPING or BACKOFF the pause is cut short. CREATED,
     * STOPPED and CLOSED throw.
     */
    public synchronized void stop()
    {
        currentState.stop();
        finishStateChange();
    }
    
    /**
     * The outbound store is closed before the caller starts waiting; in CLOSED this is a no-op,
     * while a call before initialize throws.
     */
    public synchronized void close()
    {
        currentState.close();
        finishStateChange();
    }
    
    /**
     * Ends a SLEEPING or BACKOFF pause early so the repository is polled now; in STOPPED, STARTED
     * and CLOSED it does nothing.
     */
    public synchronized void notifySender()
    {
        currentState.notifySender();
        finishStateChange();
    }
    
    /**
     * Body of the background thread: runs the current state until it returns, then publishes
     * nextState as currentState and wakes the waiting caller, repeating until CLOSED is current.
     */
    public void run()
    {
        try
        {
            while (currentState != STATE_CLOSED)
            {
                currentState.run();
                
                synchronized (backgroundLock)
                {
                    currentState = nextState;
                    backgroundLock.notify();
                }
            }
        }
        catch (ThreadDeath e)
        { /* OK, OK, I get the message already */
        }
        catch (Throwable t)
        {
            // Any unexpected throwable ends the thread, so the gateway is closed and a waiting
            // caller is released before the thread exits.
            t.printStackTrace();
            logger.fatal(t);
            // In STOPPED, STARTED, SLEEPING and BACKOFF this requests CLOSED and closes the
            // outbound store.
            currentState.close();
            synchronized (backgroundLock)
            {
                currentState = nextState;
                backgroundLock.notify();
            }
        }
    }
    
    /**
     * Each state implements the full gateway interface plus run, so the public methods delegate
     * without checking which state is current; an illegal call throws IllegalStateException.
     */
    private interface State extends OutboundGateway, Runnable
    {
        
    }
    
    /**
     * Accepts only initialize; its run does nothing, so the thread moves straight on to STOPPED.
     */
    private class CreatedState implements State
    {
        public void initialize(GatewayComponentFactory factory, Properties properties)
                throws GatewayInitializationException
        {
            queueName = properties.getProperty("welredex.connector.address");
            if (queueName == null)
                throw new IllegalStateException("Gateway queue not specified");
            msgRepos = factory.createMessageRepository();
            outboundStore = factory.createOutboundMessageStore();
            logger = factory.getEnvironment().getLogger();
            deadMessageStore = factory.createDeadMessageStore();
            msgFactory = factory.createMessageFactory();
            // Defaults: poll every 60 seconds, unlimited delivery retries (0), unlimited
            // acknowledgement retries (-1) and unlimited runtime-error retries (0).
            pollingInterval = ConnectorPropertiesHelper.getInt(properties, "welredex.connector.pollingFrequency",
                    "60");
            maxRetries = ConnectorPropertiesHelper.getInt(properties, "welredex.connector.outgoing.retry.max", "0");
            maxAckRetries = ConnectorPropertiesHelper.getInt(properties, "welredex.qa.maxAckRetries", "-1");
            maxRuntimeErrorRetries = ConnectorPropertiesHelper.getInt(properties,
                    "welredex.connector.runtimeError.retry.max", "0");
            
            // Set before the thread starts, so the thread's first pass, through CREATED's empty
            // run, applies STOPPED and releases finishStateChange in initialize.
            goToState(STATE_STOPPED);
            
            // The thread name uses welredex.connector.id, falling back to the address and then to
            // an empty string.
            backgroundThread = new Thread(
                    OutboundGatewayImpl.this,
                    "Connector "
                            + properties
                                    .getProperty("welredex.connector.id", properties
                                            .getProperty("welredex.connector.address",
                                                    "")));
            // As a daemon the thread does not keep the JVM running on its own.
            backgroundThread.setDaemon(true);
            backgroundThread.start();
        }
        
        public void start()
        {
            throw new IllegalStateException();
        }
        
        public void stop()
        {
            throw new IllegalStateException();
        }
        
        public void close()
        {
            throw new IllegalStateException();
        }
        
        public void notifySender()
        {
            throw new IllegalStateException();
        }
        
        public void run()
        {
        }
    }
    
    /**
     * Idle state: run blocks on this object's monitor until start or close sets a new state.
     */
    private class StoppedState implements State
    {
        public void initialize(GatewayComponentFactory factory, Properties properties)
        {
            throw new IllegalStateException();
        }
        
        /**
         * Synchronizing on the same object as run means the notify cannot fall between run's check
         * and its wait, so the wake-up is not lost.
         */
        public synchronized void start()
        {
            goToState(STATE_STARTED);
            notify();
        }
        
        public void stop()
        {
            throw new IllegalStateException();
        }
        
        public synchronized void close()
        {
            goToState(STATE_CLOSED);
            outboundStore.close();
            notify();
        }
        
        /**
         * Leaves nextState unchanged, so the caller returns immediately without starting delivery.
         */
        public void notifySender()
        {
            
        }
        
        public synchronized void run()
        {
            while (!needToChangeState())
            {
                try
                {
                    wait();
                }
                catch (InterruptedException ie)
                {
                }
            }
        }
    }
    
    /**
     * Drains the repository one message at a time until it is empty, a failure calls for BACKOFF,
     * or a caller requests another state.
     */
    private class StartedState implements State
    {
        /**
         * A delivered message whose acknowledgement failed; it survives between runs and is
         * retried before any new message is fetched.
         */
        private QAMessage ackMsg;
        
        public void initialize(GatewayComponentFactory factory, Properties properties)
        {
            throw new IllegalStateException();
        }
        
        public void start()
        {
            throw new IllegalStateException();
        }
        
        /**
         * No notify is needed because run never waits; it checks for the request after each
         * message.
         */
        public synchronized void stop()
        {
            goToState(STATE_STOPPED);
        }
        
        public synchronized void close()
        {
            goToState(STATE_CLOSED);
            outboundStore.close();
        }
        
        public void notifySender()
        {
        }
        
        /**
         * Runs without holding this object's monitor, so stop and close, which lock it, can be
         * called while a delivery is in progress.
         */
        public void run()
        {
            // Shadows the field; it holds the state this run picks if no caller requests another
            // one, starting at SLEEPING.
            State nextState = STATE_SLEEPING;
            while (!needToChangeState())
            {
                if (ackMsg != null)
                {
                    // While the earlier acknowledgement still fails and retries remain, no new
                    // message is taken.
                    if (retryAck())
                    {
                        nextState = STATE_BACKOFF;
                        break;
                    }
                }
                QAMessage msg = null;
                String msgID = null;
                
                try
                {
                    msg = msgRepos.getMessageNoWait();
                }
                catch (QAMessageException qme)
                {
                    logger.warn(qme);
                    nextState = STATE_BACKOFF;
                    break;
                }
                
                // An empty repository ends the drain, so the backoff delay is reset and the
                // gateway sleeps for pollingInterval.
                if (msg == null)
                {
                    backoff = 1; // Reset in case of repeated errors.
                    nextState = STATE_SLEEPING;
                    break;
                }
                
                try
                {
                    msgID = msg.getMessageID();
                }
                catch (QAMessageException qme)
                {
                    logger.error(qme);
                    nextState = STATE_BACKOFF;
                    break;
                }
                // Set when the loop is left without the message getting through.
                boolean interrupted = false;
                long start = System.currentTimeMillis();
                try
                {
                    logger.debug(DELIVERING_MSG, msgID, (msg.getAddress())[0]);
                    StatusResult result = outboundStore.add(msg);
                    // Called on every attempt, successful or not, so each add for this id raises
                    // its counter; the finally block drops the entry unless the loop is left with
                    // interrupted set.
                    boolean maxedOut = isMaxRetriesExceeded(msgID);
                    // A retryable result with attempts left keeps the counters, so the next
                    // attempt after BACKOFF continues the count.
                    if (result.isRetry() && !maxedOut)
                    {
                        logger.info(QUEUING_FOR_RETRY, msgID, result.toString());
                        nextState = STATE_BACKOFF;
                        interrupted = true;
                        break;
                    }
                    else if (result.isRetry() && maxedOut)
                    {
                        logger.warn(TOO_MANY_RETRIES, msgID, result.toString());
                        // After kill the loop moves to the next message; because interrupted is
                        // false, the finally block clears this id's counters and resets the
                        // backoff.
                        kill(msg, msgID, result);
                        continue;
                    }
                    else if (result.isError())
                    {
                        logger.warn(SEND_PROB, result.toString());
                        kill(msg, msgID, result);
                        continue;
                    }
                    
                    logger.debug(DELIVERED_MSG, msgID);
                    // The message is acknowledged only after the store accepted it; if the
                    // acknowledgement fails it stays in ackMsg for a later retry.
                    ackMsg = msg;
                    if (retryAck())
                    {
                        // Reset backoff in case only one retry was needed for
                        // ack.
                        backoff = 1;
                        // Clean up retry map since we got this one through
                        // finally.
                        retryMap.remove(msgID);
                        // Leaves for BACKOFF with ackMsg still set, so the next STARTED run
                        // retries the acknowledgement first.
                        nextState = STATE_BACKOFF;
                        break;
                    }
                }
                catch (QAMessageException qme)
                {
                    logger.warn(PROBLEM_PROCESSING_OUTBOUND_MESSAGE.toString(qme.getMessage()), qme);
                    nextState = STATE_BACKOFF;
                    interrupted = true;
                    break;
                }
                catch (ConnectorClosedException cce)
                {
                    // The outbound store has been closed; each close method here requests CLOSED
                    // before closing it, so the check at the end of run leaves that request in
                    // place.
                    interrupted = true;
                    break;
                }
                catch (IllegalArgumentException iae)
                {
                    // Caught before RuntimeException, of which it is a subclass, and treated as
                    // fatal for the whole connector rather than for one message.
                    logger.fatal(CONNECTOR_OUTBOUND_RUNTIME_ERROR.toString(iae.getMessage()), iae);
                    gwFactory.notifyGatewayError(OutboundGatewayImpl.this, iae);
                    // Calls StartedState.close, which requests CLOSED and closes the outbound
                    // store; it does not block, since run holds no lock on this object.
                    close();
                    interrupted = true;
                    break;
                }
                catch (RuntimeException re)
                {
                    logger.error(CONNECTOR_OUTBOUND_RUNTIME_ERROR.toString(re.getMessage()), re);
                    // Runtime failures are counted in their own map against
                    // maxRuntimeErrorRetries, separately from retryable results.
                    if (!isMaxRuntimeErrorRetriesExceeded(msgID))
                    {
                        logger.info(QUEUING_FOR_RETRY, msgID, re.getMessage());
                        nextState = STATE_BACKOFF;
                        interrupted = true;
                        break;
                    }
                    else
                    {
                        logger.warn(SEND_PROB, re.getMessage());
                        try
                        {
                            // If kill reports the connector closed, the loop ends with interrupted
                            // set; otherwise the loop continues with the next message and the
                            // finally block clears the counters.
                            kill(msg, msgID, re);
                        }
                        catch (ConnectorClosedException cce)
                        {
                            interrupted = true;
                            break;
                        }
                    }
                }
                finally
                {
                    long stop = System.currentTimeMillis();
                    logger.debug(CONNECTOR_OUTBOUND_PROCESS_TIME, "" + (stop - start));
                    // Counters and the backoff delay are kept only when the loop is left without
                    // finishing this message; a delivered or killed message clears them.
                    if (!interrupted)
                    {
                        // Reset backoff in case only one retry was needed.
                        backoff = 1;
                        // Clean up retry map since we got this one through.
                        retryMap.remove(msgID);
                        runtimeErrorRetryMap.remove(msgID);
                    }
                }
            }
            
            // Locked together with stop and close, so a request made by a caller during the drain
            // is never overwritten by this run's own choice.
            synchronized (this)
            {
                if (!needToChangeState())
                    goToState(nextState);
            }
        }
        
        /**
         * Returns true when the caller should back off and retry the acknowledgement later;
         * returns false when it succeeded or retries ran out, and in both of those cases ackMsg is
         * cleared.
         */
        private boolean retryAck()
        {
            try
            {
                msgRepos.acknowledge(ackMsg);
                ackMsg = null;
                ackRetries = 0;
                return false;
            }
            catch (QAMessageException e)
            {
                if (isMaxAckRetriesExceeded())
                {
                    logger.error(OUTBOUND_ACK_FAILURE.toString(e.getMessage()));
                    // Giving up drops the message without acknowledging it and resets the count
                    // for the next message.
                    ackMsg = null;
                    ackRetries = 0;
                    return false;
                }
                else
                {
                    logger.warn(OUTBOUND_ACK_PROBLEM.toString(e.getMessage()), e);
                    return true;
                }
            }
        }
    }
    
    /**
     * Waits pollingInterval seconds between polls unless a caller wakes it.
     */
    private class SleepingState implements State
    {
        public void initialize(GatewayComponentFactory gf, Properties p)
        {
            throw new IllegalStateException();
        }
        
        public void start()
        {
            throw new IllegalStateException();
        }
        
        public synchronized void stop()
        {
            goToState(STATE_STOPPED);
            notify();
        }
        
        public synchronized void close()
        {
            goToState(STATE_CLOSED);
            outboundStore.close();
            notify();
        }
        
        public synchronized void notifySender()
        {
            goToState(STATE_STARTED);
            notify();
        }
        
        /**
         * Checks and waits under this object's monitor, so notifications from stop, close and
         * notifySender are not lost.
         */
        public synchronized void run()
        {
            if (!needToChangeState())
            {
                try
                {
                    // Object.wait(0) waits until notified, so a pollingInterval of 0 leaves the
                    // gateway asleep until notifySender, stop or close.
                    wait(pollingInterval * 1000);
                }
                catch (InterruptedException ie)
                {
                }
                
                // A timeout or spurious wake-up with no pending request resumes polling.
                if (!needToChangeState())
                {
                    goToState(STATE_STARTED);
                }
            }
        }
    }
    
    /**
     * Pauses for backoff seconds after a failure, then goes back to STARTED to retry.
     */
    private class BackingOffState implements State
    {
        public void initialize(GatewayComponentFactory gf, Properties p)
        {
            throw new IllegalStateException();
        }
        
        public void start()
        {
            throw new IllegalStateException();
        }
        
        public synchronized void stop()
        {
            goToState(STATE_STOPPED);
            notify();
        }
        
        public synchronized void close()
        {
            goToState(STATE_CLOSED);
            outboundStore.close();
            notify();
        }
        
        public synchronized void notifySender()
        {
            goToState(STATE_STARTED);
            notify();
        }
        
        public synchronized void run()
        {
            if (!needToChangeState())
            {
                try
                {
                    // The current delay is used before it grows, so the first pause after a reset
                    // is 1 second.
                    wait(backoff * 1000);
                }
                catch (InterruptedException ie)
                {
                }
                
                // Start us off at 1 second, up to 5 minutes.
                backoff <<= 2;
                // The delay quadruples after every pause: 1, 4, 16, 64, 256, then capped at 300
                // seconds. Only StartedState resets it to 1.
                if (backoff > 300)
                    backoff = 300;
                
                if (!needToChangeState())
                {
                    goToState(STATE_STARTED);
                }
            }
        }
    }
    
    /**
     * Terminal state: close and notifySender do nothing, and the run loop exits as soon as this
     * becomes current, ending the thread.
     */
    private class ClosedState implements State
    {
        public void initialize(GatewayComponentFactory gf, Properties p)
        {
            throw new IllegalStateException();
        }
        
        public void start()
        {
            throw new IllegalStateException();
        }
        
        public void stop()
        {
            throw new IllegalStateException();
        }
        
        public void close()
        {
        }
        
        public void notifySender()
        {
        }
        
        public void run()
        {
        }
    }
    
    /**
     * Gives up on a message by reporting it to the factory. If a dead-message store exists, a copy
     * is stored there and the original is marked unreceivable only when that add succeeds. Without
     * a dead store the original is marked directly. Repository failures are logged, not thrown.
     */
    private void kill(QAMessage msg, String msgID, Exception re) throws ConnectorClosedException
    {
        gwFactory.notifyMessageError(this, msg, true, re);
        if (deadMessageStore != null)
        {
            logger.info(KILLING_MSG, msgID);
            try
            {
                QAMessage clonedMessage = QAMessageHelper.cloneMessage(msg, msgFactory);
                if (deadMessageStore.add(clonedMessage).isSuccess())
                {
                    msgRepos.markUnreceivable(msg);
                }
            }
            catch (QAMessageException qme)
            {
                logger.error(PROBLEM_PROCESSING_OUTBOUND_MESSAGE.toString(qme.getMessage()), qme);
            }
        }
        else
        {
            try
            {
                msgRepos.markUnreceivable(msg);
            }
            catch (QAMessageException qme)
            {
                logger.error(PROBLEM_PROCESSING_OUTBOUND_MESSAGE.toString(qme.getMessage()), qme);
            }
        }
    }
    
    private boolean isMaxAckRetriesExceeded()
    {
        ++ackRetries;
        // This counts failed acknowledgements since the last success or give-up. With
        // maxAckRetries 3, the fourth failure gives up; -1 retries forever.
        return (ackRetries > maxAckRetries && maxAckRetries != -1);
    }
    
    /**
     * Each call for an id raises its count, starting at 0 on the first call. With maxRetries 2, a
     * message that keeps returning a retry result gets counts 0, 1, 2 and 3, so it is killed on
     * the fourth attempt; 0 means it is never killed for retries.
     */
    private boolean isMaxRetriesExceeded(String id)
    {
        int nowRetries = 0;
        if (retryMap.containsKey(id))
            nowRetries = retryMap.get(id) + 1;
        retryMap.put(id, nowRetries);
        return (nowRetries > maxRetries && maxRetries != 0);
    }
    
    /**
     * Same counting as isMaxRetriesExceeded, kept in a separate map, with 0 again meaning
     * unlimited.
     */
    private boolean isMaxRuntimeErrorRetriesExceeded(String id)
    {
        int nowRetries = 0;
        if (runtimeErrorRetryMap.containsKey(id))
            nowRetries = runtimeErrorRetryMap.get(id) + 1;
        runtimeErrorRetryMap.put(id, nowRetries);
        return (nowRetries > maxRuntimeErrorRetries && maxRuntimeErrorRetries != 0);
    }
}
