package welredex.message.qarepository;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageBean;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.msg.BytesMessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAManager;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageListener;
import welredex.message.qa.QATextMessage;
import welredex.message.repository.MessageRepository;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.message.rules.ExecutionManager;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

/**
 * QAManagerRepository implements QAManager using back-end repository
 * that can be accessed concurrently by multiple clients 
 * (each client must use it's own instance of QAManagerRepository)
 * 
 */
public abstract class QAManagerRepository implements QAManager, RepositoryConfigProperties, 
													GatewayComponentFactory.LiveConnectorsChangeListener
{

	// Repository where messages are kept
	protected MessageRepository repos;

	// Message polling interval
	// This interval is used by several mechanisms (poll and listener)

	private long receiveInterval;

	// Assigned message listener
	private QAMessageListener listener;

	// Current state
	private int state;

	/**
	 * Transitions: start moves STOPPED to READY, stop moves READY to STOPPED, close moves any
	 * state to CLOSED, which is never left.
	 */
	private static final int READY = 0;

	private static final int STOPPED = 1;

	private static final int CLOSED = 2;

	// Id of this client used when reading messages from the repository
	private String clientId;

	// Condition to be used when reading message from the repository
	private String receiveCondition;

	// GatewayMgrSource where this manager listens for connector change events to be notified
	private GatewayComponentFactory siblingMgrSrc;

	// Id of the client (connector) to use for marking relevant messages
	private String receiverId;

	// Execution environment providing properties and logger
	private ExecutionEnvironment env;
	
	// Compression level used when storing messages in the repository
	private int compressionLevel = 0;

	// Lock object
	protected Object lock = new Object();

	/**
	 * Supplies the random part of message ids built in toMessageBean.
	 */
	private Random rnd = new Random();

	/**
	 * Separate monitor, so notifyNewMessages can wake waiting receivers without taking lock.
	 */
	private Object notifier = new Object();

	/**
		QAManagerRepository constructor
		@param repos repository to work with
		@param env Constructor requires environment to take property values
		@param siblingMgrSrc the GatewayMgrSource which notifies this manager 
		when the set of sibling connectors changes
	*/
	public QAManagerRepository( MessageRepository repos, 
								ExecutionEnvironment env, 
								GatewayComponentFactory siblingMgrSrc,
								String clientId,
								String receiverId)
	{
		super();
		this.repos = repos;
		this.env = env;
		Properties props = env.getProperties();
		
		// Defaults to 5000 ms; a non-numeric property value makes the constructor throw
		// NumberFormatException.
		receiveInterval = Long.parseLong( 
				props.getProperty("welredex.qa.pollingFrequency","5000"),10);
		compressionLevel = Integer.parseInt( props.getProperty("welredex.qa.compressionLevel","0"),10);  
		state = READY;
		this.siblingMgrSrc = siblingMgrSrc;
		this.clientId = clientId;
		this.receiverId = receiverId;
		listenForSiblingConnectors();
		// With no connector source, the condition excludes only messages marked with this
		// manager's own receiverId.
		if (siblingMgrSrc == null)
		{
			Set liveConnectors = new HashSet( 1);
			liveConnectors.add( receiverId);
			createReceiverIdCondition( liveConnectors);
		}
		else
			createReceiverIdCondition( siblingMgrSrc.getLiveConnectors());
	}

	/**
	 * Returns compression level set from property <em>welredex.qa.compressionLevel</em>
	 * @return The compressionLevel.
	 */
	public int getCompressionLevel()
	{
		return compressionLevel;
	}

	/**
	 * See parent interface for details
	 */
	public abstract int getMode() throws QAMessageException;

	/**
	 * See parent interface for details
	 */
	public void start() throws QAMessageException
	{
		synchronized( lock)
		{
			checkOpen();
			// Calling start when already READY does nothing; when CLOSED, checkOpen throws.
			if (state != STOPPED)
				return;
			state = READY;
		}
	}

	/**
	 * See parent interface for details
	 */
	public void stop() throws QAMessageException
	{
		synchronized( lock)
		{
			checkOpen();
			if (state != READY)
				return;
			state = STOPPED;
		}
	}

	/**
	 * See parent interface for details
	 */
	public void close() throws QAMessageException
	{
		if (state == CLOSED)
			return;
		synchronized (lock)
		{
			// Checked again under the lock, because another thread may have closed the manager
			// after the first check.
			if (state == CLOSED)
				return;
			// stop() takes lock again, which a Java monitor allows for the thread that holds it.
			stop();
			try
			{
				repos.close();
			}
			catch( ObjectRepositoryException e)
			{
				throw new QAMessageException( e.getMessage());
			}
			// If repos.close throws, this point is not reached: repos is kept and state stays
			// unchanged.
			repos = null;
			listener = null;
			state = CLOSED;
		}
	}

	/**
	 * See parent interface for details
	 */
	public QAMessage getMessage() throws QAMessageException
	{
		return getMessageTimeout(0);
	}

	/**
	 * See parent interface for details
	 */
	public QAMessage getMessageTimeout(long timeout)
		throws QAMessageException
	{
		// -1 means no wait, 0 means wait with no limit, and endTimeout 0 marks that no-limit case.
		if (timeout == -1) 
			return getMessageNoWait();
		long endTimeout = (timeout == 0) ? 0 :
							System.currentTimeMillis() + timeout;
		// Each round waits up to receiveInterval, and with a limit no longer than the time left.
		while (endTimeout == 0 || System.currentTimeMillis() < endTimeout)
		{
			// Lock order is notifier, then lock; lock is released before the wait so other threads
			// can put messages.
			synchronized (notifier)
			{
				synchronized (lock)
				{
					checkOpen();
					if (state != READY)
						return null;
					QAMessage msg = get();
					if (msg != null)
						return msg;
				}
   				try
				{
					// Returns when notifyNewMessages is called or after receiveInterval ms (at most
					// the time left, at least 1 ms), whichever comes first.
					notifier.wait(endTimeout == 0 ? receiveInterval : Math.max(1,
						Math.min(receiveInterval, endTimeout - System.currentTimeMillis())));
				}
				catch (InterruptedException interrupted)
				{
					return null;
				}
			}
		}		
		return null;
	}

	public void notifyNewMessages()
	{
		synchronized (notifier)
		{
			notifier.notifyAll();
		}
	}
	
	/**
	 * See parent interface for details
	 */
	public QAMessage getMessageNoWait() throws QAMessageException
	{
		synchronized (lock)
		{
			checkOpen();
			if (state != READY)
				return null;
			return get();
		}
	}

	/**
	 * See parent interface for details
	 */
	public void putMessage(QAAddress[] addresses, QAMessage message)
		throws QAMessageException
	{
		putMessageTimeout(addresses, message, 0);
	}
	
	/**
	 * See parent interface for details
	 */
	public void putMessageTimeout(
		final QAAddress[] address,
		QAMessage message,
		long timeout)
		throws QAMessageException
	{
		synchronized( lock)
		{
			checkOpen();
			// A timeout of zero or less leaves the message's expiration unchanged.
			if (timeout > 0)
				message.setExpiration(System.currentTimeMillis() + timeout);
			message.setAddress(address);
			try
			{
				MessageBean msg = toMessageBean( message);
				repos.add(address,msg);
				// The id is generated in toMessageBean and copied back so the caller can see it.
				message.setMessageID(msg.getMsgId());
				// The iterator reads addresses lazily from the array; a null array gives an empty
				// iteration.
				if( ExecutionManager.mgr != null)
					ExecutionManager.mgr.triggerNotificationCheck(
						new Iterator()
						{
							int index = 0;
							public boolean hasNext()
							{
								return (address != null) && (index < address.length);	
							}
							public Object next()
							{
								String addr = address[index].getAddress();
								index++;
								return addr;
							}
							public void remove()
							{
								throw new UnsupportedOperationException();	
							}
						});
			}
			catch( ObjectRepositoryException e)
			{
				throw new QAMessageException( e);
			}
		}
	}

	/**
	 * See parent interface for details
	 */
	public void setMessageListener(
		QAAddress address,
		QAMessageListener listener)
		throws QAMessageException
	{
		synchronized( lock)
		{
			checkOpen();
			this.listener = listener;
		}
	}

	/**
	 * See parent interface for details
	 */
	public QATextMessage createTextMessage() throws QAMessageException
	{
		return new TextMessageMA();
	}

	/**
	 * See parent interface for details
	 */
	public QATextMessage createTextMessage(String content)
		throws QAMessageException
	{
		TextMessageMA msg = new TextMessageMA();
		msg.setText(content);
		return msg;
	}

	/**
	 * See parent interface for details
	 */
	public QABinaryMessage createBinaryMessage()
		throws QAMessageException
	{
		return new BytesMessageMA();
	}
	
	/**
	 * Method to transform QAMessage to corresponding MessageBean used to persist
	 * the message in the repository
	 * @param message QAMessage to transform
	 * @return MessageBean - the bean which corresponds to the given message 
	 * @throws QAMessageException when failed to transform the message.
	 */
	protected MessageBean toMessageBean( QAMessage message)
		throws QAMessageException
	{
		MessageBean bean = QAMessageHelper.fromQAMessage(compressionLevel, message);
		// The id is "ID:" plus random hex and time hex; random 255 and time 4096 give "ID:ff1000".
		bean.setMsgId( "ID:" + Long.toHexString( rnd.nextLong()) + Long.toHexString( System.currentTimeMillis()));
		return bean;	
	}
	
	/**
	 * Helper method which removes message from repository using
	 * as-queue access and converts the result to QAMessage.
	 */
	private QAMessage get()
		throws QAMessageException
	{
		try
		{
			while(true)
			{
				// receiveCondition is null when no live connectors are known.
				MessageBean mb = repos.getAsQueue( clientId, receiveCondition);
				if (mb == null)
					return null;
				try
				{
					QAMessage msg = null;
					try
					{
						msg = QAMessageHelper.toQAMessage(mb);
					}
					catch (QAMessageException me)
					{
						env.getLogger().error(me);
						// A message that cannot be converted is logged, set to state 50, and the
						// loop fetches the next one.
						repos.updateState(mb, 50);
						continue;
					}

	                int state = mb.getStatus();
	                String recId = mb.getReceiverId();
					boolean clientIdOk = receiverId.equals(recId);
	                switch (state)
	                {
	                    case 1:
							// A message without an originator gets "?", is set to state 50 and is
							// skipped.
							if (mb.getOriginator() == null)
							{
								mb.setOriginator("?");
								repos.updateState(mb, 50);
								continue;
							}
	                        // Marks the message with this receiver and sets state 10 before it is
	                        // handed out.
	                        mb.setReceiverId(receiverId);
	                        repos.updateState(mb, 10);
	                        return msg;
	                    case 10:
							// State 10 messages claimed by a live sibling are skipped; messages
							// that are unclaimed, claimed by this receiver or claimed by a
							// connector no longer live are taken over and marked redelivered.
							if (!clientIdOk)
							{
								// check whether the message belongs to a sibling manager
								if (recId != null && siblingMgrSrc != null
									&& siblingMgrSrc.getLiveConnectors().contains( recId))
								{
									continue; // ignore this message
								}
								repos.updateReceiverId(mb, receiverId);
	                        }
							msg.setRedelivered(true);
	                        return msg;
	                }
					// ignore other states and continue
				}
				catch (ObjectNotInRepositoryException notFound)
				{
					// Logged as a warning, and the loop retries after yielding; other statuses
					// also loop to the next message.
					env.getLogger().warn(notFound);
					Thread.yield();
				}
			}
		}
		catch (ObjectRepositoryException e)
		{
			env.getLogger().error(e);
			throw new QAMessageException(e.getMessage());
		}
	}

	/**
	* Runnable that polls the repository and delivers received
	* messages to the assigned listener while it stays assigned.
	*/
	protected class ListenerThread implements Runnable
	{
		private QAMessageListener myListener;
		private QAAddress address;
		private boolean autoAck;

		protected ListenerThread(
			QAAddress address,
			QAMessageListener listener,
			boolean autoAck)
		{
			myListener = listener;
			this.address = address;
			this.autoAck = autoAck;
		}

		public void run()
		{
			boolean longPause = true;
			for (;;)
			{
				synchronized (lock)
				{
					// The thread ends once setMessageListener assigns a different listener object
					// or null, or close clears the listener.
					if (myListener != listener)
						return;
					try
					{
						// While STOPPED the thread keeps running and only sleeps each round.
						if (state == READY)
						{
							QAMessage msg = get();
							if (msg != null)
							{
								try
								{
									// onMessage runs with lock held, so other calls on this
									// manager block until it returns.
									myListener.onMessage(msg);
									if (autoAck)
									{
										try
										{
											// Acknowledged only after onMessage returns normally;
											// a RuntimeException skips the acknowledgement.
											repos.acknowledge(msg.getMessageBean());
										}
										catch (ObjectRepositoryException e)
										{
											throw new QAMessageException(e.getMessage());
										}
									}
									// After a delivery the sleep is skipped and the next poll
									// starts at once.
									longPause = false;
								}
								catch (RuntimeException runtime)
								{
									runtime.printStackTrace();
								}
							}
					 	}
					}
					catch (QAMessageException malformed)
					{
						malformed.printStackTrace();
					}
				}

				if (longPause)
				{
					try
					{
						// Sleeps outside lock so other threads can use the manager meanwhile.
						Thread.sleep(receiveInterval);
					}
					catch (InterruptedException interrupted)
					{
						interrupted.printStackTrace();
						return;
					}
				}

				longPause = true;
			}
		}
	}

	/**
	 *  @see GatewayComponentFactory.LiveConnectorsChangeListener#liveConnectorsChanged(GatewayComponentFactory.LiveConnectorsChangeEvent)
	 */
	public void liveConnectorsChanged( GatewayComponentFactory.LiveConnectorsChangeEvent event)
	{
		createReceiverIdCondition( event.getLiveConnectors());
	}

	private void listenForSiblingConnectors()
	{
		if( siblingMgrSrc != null)
			siblingMgrSrc.addLiveConnectorsChangeListener( this);
	}
	
	/**
	 * Creates WHERE(part of) clause from the ids in the given set
	 * that will be used to get messages from the repository
	 */
	private void createReceiverIdCondition( Set liveConnectors)
	{
		Iterator iter = liveConnectors.iterator();
		if (iter.hasNext())
		{
			// Ids a and b'c give "(receiverid is null or receiverid not in ('a','b''c'))".
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("(receiverid is null or receiverid not in (");
			// single quotes are doubled so ids stay inside the SQL literal
			whereClause.append('\'').append(iter.next().toString().replace("'", "''"));
			while (iter.hasNext())
				whereClause.append("','").append(iter.next().toString().replace("'", "''"));
			whereClause.append("'))");

			synchronized( lock)
			{
				// Assigned under lock because get() reads it under lock while change events arrive
				// on other threads.
				receiveCondition = whereClause.toString();
			}
		} 
		else
		{
			synchronized( lock)
			{
				// An empty set clears the condition, so get() passes null to getAsQueue.
				receiveCondition = null;
			}
		}
	}

	/**
	 * checkOpen
	 * @throws QAMessageException if state == CLOSED
	 */
	// Helper method which validates API 'open' status
	protected void checkOpen() throws QAMessageException
	{
		if (state == CLOSED)
			throw new QAMessageException("Manager closed");
	}
}
