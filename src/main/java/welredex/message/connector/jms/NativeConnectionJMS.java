/*
 * Bridges the gateway to a JMS provider. connect resolves the JNDI context, the queue and topic
 * connection factories, and the receive and dead-message destinations, then builds one connection.
 * That connection has a send session with an unbound producer and, when a receive destination is
 * named, a receive session and consumer. Sends and listening calls first go through
 * checkConnected, which reconnects lazily; failures that look like a lost link call disconnect,
 * which closes the connection and starts a daemon poller that keeps calling checkConnected with a
 * growing delay until connect succeeds and stops it. This object's monitor serializes connect,
 * disconnect and checkConnected, sendLock guards the producer and connection close, and
 * receiveLock guards the listener, consumer and recover flag.
 */
package welredex.message.connector.jms;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.SendingAgent;
import welredex.message.connector.base.ContextHelper;

import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TopicConnectionFactory;
import javax.naming.CannotProceedException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;

public class NativeConnectionJMS
    implements NativeConnection, JMSProperties, MessageResources.Keys,
               GatewayParameterNames
{
    private String                 jndiFactoryName;
    private String                 jndiProviderURL;
    private String                 jndiUserName;
    private String                 jndiPassword;
    private String                 jndiDefaultContext;
    private String                 jmsTopicFactoryName;
    private String                 jmsQueueFactoryName;
    private String                 jmsQueueConnUid;
    private String                 jmsQueueConnPwd;
    private String                 jmsTopicConnUid;
    private String                 jmsTopicConnPwd;
    private String                 jmsConnClientID;
    private String                 receiveDestName;
    private String                 receiveClientID;
    private String                 deadMsgDestStr;

    private Properties             props;
    /**
     * True only between a connect that reached start() and the next disconnect; checkConnected
     * reconnects whenever it is false.
     */
    private boolean                connected;
    private GatewayComponentFactory gwFactory;
    private JMSConnectionFactory   jmsConnFactory;
    private JMSConnection          jmsConn;
    private JMSSession             jmsSendSession;
    private JMSSession             jmsReceiveSession;
    private JMSMessageProducer     jmsSender;
    private JMSMessageConsumer     jmsReceiver;
    private Destination            receiveDest;
    private Destination            deadMsgDest;
    /**
     * Listener the caller wants installed; it is kept across reconnects so connect can attach it
     * to each new consumer.
     */
    private MessageListener        listener;
    /**
     * Held while the producer is used or the connection is closed, so a send never runs on a
     * connection that disconnect is closing.
     */
    private Object                 sendLock        = new Object();
    /**
     * Guards listener, the receive session and consumer, and recoverNeeded against a concurrent
     * reconnect replacing them.
     */
    private Object                 receiveLock     = new Object();
    private ConnectionChecker      connectionChecker;
    private Logger                 logger;
    /**
     * Context that destination names are resolved against: the configured default context if there
     * is one, otherwise the root context.
     */
    private Context                destinationContext;
    private Context                context;
    private boolean                ignoreCrash     = false;
    /**
     * Set by recoverOnConnect and consumed by the next connect, which recovers the new receive
     * session and clears it.
     */
    private boolean		       recoverNeeded   = false;

    protected void
    recoverOnConnect()
    {
	// Only raises the flag; the recovery itself happens in connect, so it runs against the receive
	// session of the fresh connection.
	synchronized (receiveLock) {
	    recoverNeeded = true;
	}
    }

    protected void
    acknowledgeMessage(
	Message                    msg)
	throws JMSException
    {
	// Sessions use CLIENT_ACKNOWLEDGE, so this acknowledges every message the message's session
	// has consumed so far, not just this one.
	msg.acknowledge();
    }

    public void
    send(
	String                     destName,
	Message                    msg)
	throws StatusResult
    {
        // May reconnect here; if that fails, SERVICE_UNAVAILABLE is thrown before any lookup.
        checkConnected();

        Object                 dest;
        try {
            // Names are relative to destinationContext, so with a default context configured the
            // name is resolved under it.
            dest = destinationContext.lookup(destName);
            if ( !(dest instanceof Destination) ) {
                // Any object bound under the name that is not a Destination is treated like a
                // missing name, which gives ADDRESS_ERROR.
                throw (new NameNotFoundException());
            }

            int                priority;
            long               expiration;

            // Priority and expiration set on the message are carried into the producer call; the
            // delivery mode is always persistent.
            priority = msg.getJMSPriority();
            expiration = msg.getJMSExpiration();
            
            synchronized (sendLock) {
                long       ttl = 0;

                // Turn the absolute expiration into a time-to-live;
                // an already expired message still gets the minimum.
                if ( expiration != 0 ) {
                    // Example: expiration = now + 5000 gives ttl 5000; an expiration 300 ms in the
                    // past gives -300, which is raised to 1, because a JMS time-to-live of 0 means
                    // the message never expires.
                    ttl = expiration - System.currentTimeMillis();
                    if ( (ttl <= 0) &&
                        (expiration != 0) )
                    {
                        ttl = 1;
                   }
                }

                jmsSender.send( (Destination)dest,
                                msg,
                                DeliveryMode.PERSISTENT,
                                priority,
                                ttl );
            }           
        } catch(CannotProceedException ex) {
            // Naming errors about the name itself are address errors: the connection stays up and
            // the caller's name is reported.
            throw(new StatusResult(StatusCodes.ADDRESS_ERROR,
                        CANNOT_FIND_RECEIVE_DEST.toLocalizable(destName),
                        ex));            
        } catch(InvalidNameException ex) {
                throw(new StatusResult(StatusCodes.ADDRESS_ERROR,
                        CANNOT_FIND_RECEIVE_DEST.toLocalizable(destName),
                        ex));     	
        } catch(NameNotFoundException ex) {
                throw(new StatusResult(StatusCodes.ADDRESS_ERROR,
                        CANNOT_FIND_RECEIVE_DEST.toLocalizable(destName),
                        ex));     	            
        } catch(CommunicationException ex) {
            // This naming failure points to an unreachable provider, so the connection is dropped
            // and the poller reconnects.
            disconnect();
            throw(new StatusResult(StatusCodes.SERVICE_UNAVAILABLE,
                        SEND_PROB.toLocalizable(ex.getMessage()),
                        ex));
        } catch(ServiceUnavailableException ex) {
            disconnect();
            throw(new StatusResult(StatusCodes.SERVICE_UNAVAILABLE,
                        SEND_PROB.toLocalizable(ex.getMessage()),
                        ex));
        } catch(NamingException ex) {
            // NamingException is caught after its subclasses above, so only the remaining naming
            // errors reach here and are treated as a lost connection.
            disconnect();
            throw(new StatusResult(StatusCodes.SERVICE_UNAVAILABLE,
                        SEND_PROB.toLocalizable(ex.getMessage()),
                        ex));
        } catch(InvalidDestinationException ex) {
                // A destination the provider rejects is an address error; the connection stays up.
                throw(new StatusResult(StatusCodes.ADDRESS_ERROR,
                        CANNOT_FIND_RECEIVE_DEST.toLocalizable(destName),
                        ex));     	            
        } catch(JMSException ex) {
            // Any other JMS failure is treated as a lost connection.
            disconnect();
            throw(new StatusResult(StatusCodes.SERVICE_UNAVAILABLE,
                        SEND_PROB.toLocalizable(ex.getMessage()),
                        ex));
        }
    }

    void
    deadMessage(
	Message                    msg)
	throws JMSException
    {
        // With no dead-message destination configured, this returns without sending.
        if ( deadMsgDest == null ) {
	    return;
	}

        synchronized (sendLock) {
            // Uses the same time-to-live rule as send, written inline: 0 stays 0, otherwise the
            // remaining time with a floor of 1 ms. Unlike send, it does not call checkConnected,
            // so it uses whatever producer is current.
            jmsSender.send( deadMsgDest,
                            msg,
                            DeliveryMode.PERSISTENT,
                            msg.getJMSPriority(),
                            (msg.getJMSExpiration() == 0) ? 0 : Math.max(1, msg.getJMSExpiration() - System.currentTimeMillis()) );
        }
    }

    protected void
    startListening(
	MessageListener            inListener)
	throws StatusResult
    {
        synchronized (receiveLock) {
            // Stored before checkConnected so that a reconnect, here or later from the poller,
            // attaches this listener in connect even if this call fails.
            listener = inListener;
	}

        checkConnected();

        // Without a receive destination there is no consumer, so the listener is only remembered.
        if ( receiveDest == null ) {
	    return;
	}

        try {
            synchronized (receiveLock) {
                jmsReceiver.setMessageListener(inListener);
                // Starting the connection begins delivering messages to the listener.
                jmsConn.start();
            }

	} catch(InvalidDestinationException ex) {
            throw(new StatusResult(StatusCodes.ADDRESS_ERROR,
                        RECEIVE_PROB.toLocalizable(ex.getMessage()),
                        ex));
        } catch(JMSException ex) {
            disconnect();
	    throw(new StatusResult(StatusCodes.SERVICE_UNAVAILABLE,
			RECEIVE_PROB.toLocalizable(ex.getMessage()),
			ex));
	}
    }

    protected void
    stopListening()
	throws StatusResult
    {
        synchronized (receiveLock) {
            // Cleared first so that a reconnect does not reinstall the listener.
            listener = null;
	}

        checkConnected();

        if ( receiveDest == null ) {
	    return;
	}

        try {
            synchronized (receiveLock) {
                // Delivery is paused on the connection before the listener is removed from the
                // consumer.
                jmsConn.stop();
                jmsReceiver.setMessageListener(null);
            }

	} catch(InvalidDestinationException ex) {
            throw(new StatusResult(StatusCodes.ADDRESS_ERROR,
                        RECEIVE_PROB.toLocalizable(ex.getMessage()),
                        ex));
        } catch(JMSException ex) {
            disconnect();
            throw(new StatusResult(StatusCodes.SERVICE_UNAVAILABLE,
                        RECEIVE_PROB.toLocalizable(ex.getMessage()),
                        ex));
        }
    }

    protected Destination
    getReplyToDest()
	throws StatusResult
    {
        checkConnected();

	// Null when no receive destination is configured; SendingAgentJMS then sets no JMSReplyTo.
	return(receiveDest);
    }

    protected JMSSession
    getSendingSession()
	throws StatusResult
    {
        checkConnected();

	// Session of the current connection; a later reconnect replaces it.
	return(jmsSendSession);
    }

    // interface NativeConnection methods

    public synchronized void
    initialize(
	GatewayComponentFactory    factory,
	Properties                 props)
	throws GatewayInitializationException
    {
	// The logger is set first because connect, called below, logs and may fail.
	logger = factory.getEnvironment().getLogger();

        this.gwFactory = factory;
        this.props = props;

        // Put all gateway configuration-related stuff into variables for
        // easy access and load things up.

	jndiFactoryName = props.getProperty("xjms.jndi.factory");
	jndiProviderURL = props.getProperty("xjms.jndi.url");
	jndiUserName = props.getProperty("xjms.jndi.authName");
	jndiPassword = props.getProperty("xjms.jndi.password.e");
	jndiDefaultContext = props.getProperty("xjms.jndi.defaultContext");

	jmsTopicFactoryName = props.getProperty("xjms.topicFactory");
	jmsQueueFactoryName = props.getProperty("xjms.queueFactory");

	jmsQueueConnUid = props.getProperty("xjms.queueConnectionAuthName");
	jmsQueueConnPwd = props.getProperty("xjms.queueConnectionPassword.e");
	jmsTopicConnUid = props.getProperty("xjms.topicConnectionAuthName");
	jmsTopicConnPwd = props.getProperty("xjms.topicConnectionPassword.e");
	jmsConnClientID = props.getProperty("xjms.receiveConnectionClientID");

	receiveDestName = props.getProperty("xjms.receiveDestination");
	receiveClientID = props.getProperty("xjms.receiveClientID");

        // Empty strings count as unset: an empty receive destination means no consumer and a null
        // listening agent, and empty factory names count as missing.
        if (receiveDestName != null && receiveDestName.length() == 0) {
          receiveDestName = null;
        }

        if (jmsQueueFactoryName != null && jmsQueueFactoryName.length() == 0) {
          jmsQueueFactoryName = null;
        }

        if (jmsTopicFactoryName != null && jmsTopicFactoryName.length() == 0) {
          jmsTopicFactoryName = null;
        }

        // The dead-message destination falls back to a second property key when the xjms key is
        // absent.
        deadMsgDestStr = props.getProperty("xjms.deadMessageDestination");
	if (deadMsgDestStr == null) {
	    deadMsgDestStr = props.getProperty("welredex.connector.jms.deadMessageDestination");
        }

        // Start out assuming we are disconnected.
        connected = false;

        try {
            // A failure here does not fail initialization: the gateway starts disconnected and the
            // poller retries in the background.
            connect();
        } catch(GatewayInitializationException ex) {
            // Connection failed; keep running and retry in the background.
            startPolling();
            logger.error(ex);
        }
    }

    public synchronized void 
    close()
    {
	disconnect();
	// disconnect() starts the reconnect poller; a closed connection must not reconnect.
	stopPolling();
    }
    
    public SendingAgent
    createSendingAgent()
    {
	return(new SendingAgentJMS());
    }
    
    public ListeningAgent
    createListeningAgent()
    {
	// if there is no receive destination, return a null listening agent
	return((receiveDestName == null) ? null : new ListeningAgentJMS());
    }

    // protected helper methods for the above interface methods

    private synchronized void
    connect()
	throws GatewayInitializationException
    {
        logger.debug("Connecting");

        QueueConnectionFactory   qFactory = null;
        TopicConnectionFactory   tFactory = null;

        try {
            // Reset first so that a failure part way leaves the instance marked down and the
            // finally block closes the half-built connection.
            connected = false;

            // Initialize the context
            context = ContextHelper.getContext(jndiFactoryName,
                                               jndiProviderURL,
                                               jndiUserName,
                                               jndiPassword,
                                               props);

            // Set the default context for relative JNDI lookups
            if ( jndiDefaultContext != null ) {
                try {
                    destinationContext = (Context)context.lookup(jndiDefaultContext);
                } catch(NamingException ex) {
                    throw(new GatewayInitializationException(
                                CANNOT_FIND_RECEIVE_DEST.toLocalizable(jndiDefaultContext),
                                ex));
                }
            } else {
                destinationContext = context;
            }

            // Get connection factories
            if ( (jmsQueueFactoryName == null) && (jmsTopicFactoryName == null) )
            {
                // At least one factory is required; the message names both property keys.
                throw (new GatewayInitializationException(
                        JMS_GW_MISSING_PROPS.toLocalizable(
                            "xjms.topicFactory",
                            "xjms.queueFactory")));
            }

            if ( jmsQueueFactoryName != null ) {
                try {
                    // An object of the wrong type bound under the name surfaces as
                    // ClassCastException and is reported like a missing name.
                    qFactory = (QueueConnectionFactory)context.lookup(jmsQueueFactoryName);
                } catch(NamingException ex) {
                    throw (new GatewayInitializationException(
                            CANNOT_FIND_QUEUE_FACTORY.toLocalizable(jmsQueueFactoryName),
                            ex));
                } catch(ClassCastException ex) {
                    throw (new GatewayInitializationException(
                            CANNOT_FIND_QUEUE_FACTORY.toLocalizable(jmsQueueFactoryName),
                            ex));
                }
            }

            if ( jmsTopicFactoryName != null ) {
                try {
                    tFactory = (TopicConnectionFactory)context.lookup(jmsTopicFactoryName);
                } catch(NamingException ex) {
                    throw (new GatewayInitializationException(
                            CANNOT_FIND_TOPIC_FACTORY.toLocalizable(jmsTopicFactoryName),
                            ex));
                } catch(ClassCastException ex) {
                    throw (new GatewayInitializationException(
                            CANNOT_FIND_TOPIC_FACTORY.toLocalizable(jmsTopicFactoryName),
                            ex));
                }
            }

            // Get receiving destination
            if ( receiveDestName != null ) {
                try {
                    receiveDest = (Destination)destinationContext.lookup(receiveDestName);
                } catch(NamingException ex) {
                    throw (new GatewayInitializationException(
                            CANNOT_FIND_RECEIVE_DEST.toLocalizable(receiveDestName),
                            ex));
                } catch(ClassCastException ex) {
                    throw (new GatewayInitializationException(
                            CANNOT_FIND_RECEIVE_DEST.toLocalizable(receiveDestName),
                            ex));
                }
            }

            // Get deadMessage destination
            if ( deadMsgDestStr != null ) {
                try {
                    deadMsgDest = (Destination)destinationContext.lookup(deadMsgDestStr);
                } catch(NamingException ex) {
                    throw (new GatewayInitializationException(
                            CANNOT_FIND_DEAD_MSG_DEST.toLocalizable(deadMsgDestStr),
                            ex));
                } catch(ClassCastException ex) {
                    throw (new GatewayInitializationException(
                            CANNOT_FIND_DEAD_MSG_DEST.toLocalizable(deadMsgDestStr),
                            ex));
                }
            }

            // Set up the connection factory
            jmsConnFactory = new JMSConnectionFactory(qFactory, tFactory);

            // Create the connection
            jmsConn = jmsConnFactory.createConnection(jmsQueueConnUid,
                                                      jmsQueueConnPwd,
                                                      jmsTopicConnUid,
                                                      jmsTopicConnPwd);

            // Set the client ID of the connection
            if ( (jmsConnClientID != null) &&
                 (jmsConnClientID.length() > 0) )
            {
                // The client ID is set before any session is created, since JMS allows it only
                // before the connection is otherwise used.
                jmsConn.setClientID(jmsConnClientID);
            }

	    // Create session
	    synchronized (sendLock) {
		// The send session is bound to no destination and its producer is unbound, so each send
		// names its destination.
		jmsSendSession = jmsConn.createSession(
				    TRANSACTED,
				    ACK_MODE,
				    (Destination)null );
		jmsSender = jmsSendSession.createProducer(null);
	    }

            // Set up the receiver
            if ( receiveDestName != null ) {
                try {
		    synchronized (receiveLock) {
			jmsReceiveSession = jmsConn.createSession(
					TRANSACTED,
					ACK_MODE,
					receiveDest );

			// A durable subscription is used when a receive
			// client ID is given and the connection has a
			// client ID.
			if ( (receiveClientID != null) &&
			     (receiveClientID.length() > 0) &&
			     (jmsConn.getClientID() != null) )
			{
			    // A durable consumer is used, with receiveClientID as the subscription name.
			    jmsReceiver = jmsReceiveSession.createDurableConsumer(
						receiveDest,
						    receiveClientID );
			} else {
			    jmsReceiver = jmsReceiveSession.createConsumer(
								receiveDest );
			}
		    }
		} catch( javax.jms.IllegalStateException ex ) {
                    // An IllegalStateException while setting up the receiver is reported as a
                    // failure to create the receive destination, without the cause attached.
                    throw (new GatewayInitializationException(
                        CANNOT_CREATE_DEST.toLocalizable(receiveDestName)));
		}
            }

            // Set up an exception listener
            jmsConn.setExceptionListener(
                            new ExceptionListener() {
                                    public void
                                    onException(
                                        JMSException       exception)
                                    {
                                        // Runs on the provider's notification; the disconnect it
                                        // calls marks the connection down and starts polling, so
                                        // receiving resumes without waiting for a send.
                                        logger.error(exception);
                                        // Marks the connection down and polls to reconnect, so
                                        // receiving resumes without waiting for a send.
                                        disconnect();
                                    }
                                } );

            // Make sure the message listener is set if we registered for
            // one and the receive destination is set up.
            synchronized (receiveLock) {
		// Reattaches the listener remembered from startListening to the new consumer, so listening
		// survives a reconnect.
		if ( (listener != null) &&
		     (receiveDest != null) )
		{
		    jmsReceiver.setMessageListener(listener);
		}

		// if it says that it needs recover, so do it
		if ( recoverNeeded ) {
		    // Redelivers unacknowledged messages on the new session when recoverOnConnect asked
		    // for it.
		    jmsReceiveSession.recover();
		    recoverNeeded = false;
		}
	    }

            jmsConn.start();
            // Marked connected only after start() succeeded; the finally block relies on this to
            // close failed attempts.
            connected = true;

            // Ends the reconnect poller; when connect runs on the poller thread, this ends that
            // thread's own loop.
            stopPolling();
        } catch(JMSException ex) {
            throw (new GatewayInitializationException(
                                JMS_INITIALIZATION_PROBLEM.toLocalizable(
                                ex.getMessage()),
                                ex));
        } catch(Throwable ex) {
            // Any other failure, including runtime errors, is wrapped with its message only.
            throw(new GatewayInitializationException(
                                JMS_GW_INIT_PROB.toLocalizable(
                                ex.getMessage())));
        } finally {
            // A connection that failed to come up is closed, so a retry opens no second one.
            if ( !connected && jmsConn != null ) {
                try {
                    jmsConn.close();
                } catch(JMSException ex) {
                    logger.error(ex);
                }
            }
        }
    }

    protected synchronized void
    disconnect()
    {
        // Marked down first so that concurrent callers reconnect through checkConnected instead of
        // using the closing connection.
        connected = false;

        try {
            synchronized (sendLock) {
                if ( jmsConn != null ) {
                    // Closed under sendLock so that no producer send is in progress while the
                    // connection goes away.
                    jmsConn.close();
                }
            }
        } catch(JMSException ex) {
            logger.error(ex);
        } finally {
            // Start polling to re-connect
            startPolling();
        }
    }

    protected synchronized void
    checkConnected()
	throws StatusResult
    {
        if ( connected ) {
            return;
        }

        try {
            // Runs under this object's lock, so callers and the poller take turns and only one
            // connect runs at a time; callers that get the lock afterwards see connected as true
            // and return.
            connect();
        } catch(GatewayInitializationException ex) {
            throw(new StatusResult(StatusCodes.SERVICE_UNAVAILABLE,
                        JMS_INITIALIZATION_PROBLEM.toLocalizable(
                        ex.getMessage()),
                        ex));
        }
    }

    protected void
    recover()
    {
        try {
            checkConnected();

            synchronized (receiveLock) {
                // Recovers the current receive session right away, unlike recoverOnConnect, which
                // defers the recovery to the next connect.
                jmsReceiveSession.recover();
            }

        } catch(StatusResult ex) {
            // Failures are logged rather than thrown to the caller.
            logger.error(ex);
        } catch(JMSException ex) {
            logger.error(ex);
        }
    }

    private synchronized void
    startPolling()
    {
        // Don't start another poller if one already exists.
        if ( connectionChecker != null ) {
            // At most one poller runs: repeated disconnects reuse the running checker.
            return;
        }

        long               initialInterval = Long.parseLong("2000");
        long               limit = Long.parseLong("60000");
        String             intervalStr;
        String             limitStr;

        // Defaults are a 2000 ms initial delay and a 60000 ms cap; values that fail to parse keep
        // the defaults.
        intervalStr = props.getProperty("xjms.initialPollingFrequncy", "2000");
        limitStr = props.getProperty("xjms.maxPollingFrequency", "60000");

        try {
            initialInterval = Long.parseLong(intervalStr);
        } catch(Exception ex) {
            // Just use default.
        }

        try {
            limit = Long.parseLong(limitStr);
        } catch(Exception ex) {
            // Just use default.
        }

        // Create the connection checker and start it up.
        connectionChecker = new ConnectionChecker(initialInterval, limit);

        connectionChecker.start();
    }

    private void
    stopPolling()
    {
        // Stops the thread and drops the reference, so the next startPolling creates a fresh
        // checker.
        if ( connectionChecker != null ) {
            connectionChecker.stop();
            connectionChecker = null;
        }
    }

    /**
     * Background retry loop: sleeps, grows the delay by half up to the limit, then calls
     * checkConnected, and ends once stop has cleared poller.
     */
    private class ConnectionChecker
        implements Runnable
    {
        private long                   interval;
        private long                   limit;
        /**
         * Volatile so that the loop in run sees the null written by stop.
         */
        private volatile Thread        poller;

        public
        ConnectionChecker(
            long               initialInterval,
            long               inLimit)
        {
            interval = initialInterval;
            limit = inLimit;
        }

        public void
        start()
        {
            poller = new Thread(this, "JMS Connection Checker");
            // Daemon, so a pending retry never keeps the JVM running.
            poller.setDaemon(true);
            poller.start();
        }

        public void
        stop()
        {
            Thread             t = poller;

            // Cleared before the interrupt, so the woken thread finds it is no longer the poller
            // and exits.
            poller = null;
            t.interrupt();
        }

        public void
        run()
        {
            Thread toCheck = Thread.currentThread();

            // The loop runs only while this thread is still the registered poller.
            while ( poller == toCheck ) {
                try {
                    // Sleeps before the first attempt, so a failed connect is retried no sooner
                    // than the initial interval; failed attempts and interrupts are ignored and
                    // the loop goes on.
                    Thread.sleep(interval);

                    // Compute the new interval
                    interval = (interval * 3) / 2;
                    // Integer arithmetic: with the defaults the sleeps are 2000, 3000, 4500, 6750,
                    // 10125, 15187, 22780, 34170, 51255, and from the tenth sleep on 60000.
                    if ( interval > limit ) {
                        interval = limit;
                    }

                    // Now, ping the connection to attempt to re-connect
                    checkConnected();
                } catch(StatusResult ex) {
                } catch(InterruptedException ex) {
                }
            }
        }
    }

    /**
     * Sessions are non-transacted and use client acknowledgement, so a message stays
     * unacknowledged until acknowledge is called on it, as acknowledgeMessage does.
     */
    private static final boolean TRANSACTED   = false;
    private static final int	 ACK_MODE = Session.CLIENT_ACKNOWLEDGE;
};
