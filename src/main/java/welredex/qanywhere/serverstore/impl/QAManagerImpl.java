/*
 * Wraps a non-transactional message manager behind the QAManager API so a store can queue, fetch,
 * acknowledge and listen for messages over one JDBC connection. Callers set properties first, then
 * open builds the connection, message environment, delegate manager and a cleanup timer; start and
 * stop drive a listener thread; close tears all of it down. The monitor on the manager instance
 * guards the open flag and the delegate, and the cleanup task takes the same lock. Failures are
 * turned into QAExceptionImpl with a numeric code through the throwError overloads.
 */
package welredex.qanywhere.serverstore.impl;

import com.sybase.asa.logon.GenericConnectionInfo;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.common.sql.MADataSource;
import welredex.message.MessageResources;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QANonTransactionalManager;
import welredex.message.qarepository.QANonTransactionalManagerRepository;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.NonTransactedMessageRepositoryImpl;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.message.server.ServerAuthentication;
import welredex.message.server.ServerAuthenticator;
import welredex.message.server.ServerRequestException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.qanywhere.serverstore.QABinaryMessage;
import welredex.qanywhere.serverstore.QAException;
import welredex.qanywhere.serverstore.QAManager;
import welredex.qanywhere.serverstore.QAMessage;
import welredex.qanywhere.serverstore.QAMessageListener;
import welredex.qanywhere.serverstore.QATextMessage;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class QAManagerImpl implements QAManager, MessageResources.Keys {

	//message listener
	protected QAMessageListener msgListener;
	
	/**
	 * Rebuilt by each successful open; every queue operation goes through it while the store is
	 * open.
	 */
	private QANonTransactionalManager mgrDelegate;

	//store id
	private String storeId;

	//receiver id
	private String receiverid;

	//connect parameters
	private String connParms;

	//mobilelink authenticator
	private ServerAuthenticator mlAuth;

	/**
	 * Read and written under the instance monitor; checkIsOpen gates every operation that needs
	 * the delegate.
	 */
	private boolean isOpen;
	
	/**
	 * Holds only the five keys accepted by isValidParameter. As a Hashtable it rejects null
	 * values, so setProperty with a null value throws NullPointerException.
	 */
	private Hashtable<String,String> props = new Hashtable<String,String>();
	
	//message environment
	private MessageEnvironment menv;

	/**
	 * Owned by this manager: opened in open, closed in close or releaseOpenResources.
	 */
	private Connection dbConn;

	/**
	 * Created once by start and reused across stop/start cycles until close clears it.
	 */
	private ListenerThread listenerThreadObj;
	private Thread listenerThread;
	private Timer msgCleanupTimer;

	// compression...
	private int compressionLevel;

	/**
	 * Nothing is usable yet; properties must be set and open called before any other operation.
	 */
	public QAManagerImpl() {
		isOpen = false;
		listenerThreadObj = null;
		listenerThread = null;
		compressionLevel = 0;
	}

	public void open() throws QAException {

		synchronized (this) {

			// A second open without close fails with code 1022 instead of leaking the first
			// connection.
			if (isOpen) {
				// store already open
				throwError( API_STORE_ALREADY_OPEN.toLocalizable().toString(),1022 );
			}
			
			// Runs before anything is allocated, so a bad property fails open with nothing to
			// release.
			processParameters();
			
			Properties mgrProps = new Properties();
			RepositoryConfigProperties defProps = new RepositoryConfigProperties(){};
			// The validated level (0 to 9) reaches the environment as a string property.
			mgrProps.put( "welredex.qa.compressionLevel",String.valueOf(this.compressionLevel));

			try {

				GenericConnectionInfo c = new GenericConnectionInfo();
				c.mergeConnectionString(connParms);

				dbConn = c.getConnection();
				// Auto-commit means each repository call commits on its own.
				dbConn.setAutoCommit(true);
				dbConn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

				MADataSource ds = MADataSource.createDataSource(dbConn, 1 );
				Logger logger = Logger.getLogger( "serverstore",null);
				menv = new MessageEnvironment( new SimpleEnvironment( logger,ds,mgrProps),true);

				if (mlAuth != null) {
					menv.setServerAuthenticator(mlAuth);
				}
				
				MessageBeanRepository msgRep = menv.getMessageRepository();
				NonTransactedMessageRepositoryImpl ntmri = new NonTransactedMessageRepositoryImpl( menv,msgRep,false );

				mgrDelegate = new QANonTransactionalManagerRepository( ntmri,menv,false,null,storeId,generateReceiverId());
				
				initMsgCleanupThread(msgRep);
				
			} catch (SQLException e) {
				// Each failure path closes the environment and connection, then throws code 1009;
				// isOpen stays false because throwError never returns.
				releaseOpenResources();
				throwError(API_OPEN_ERROR.toLocalizable().toString(), e.getMessage(), 
						1009, String.valueOf( e.getErrorCode()));
				
			} catch ( ObjectRepositoryException ore ) {
				releaseOpenResources();
				throwError( API_OPEN_ERROR.toLocalizable().toString(), ore.getMessage(), 1009 );
				
			} catch ( QAMessageException qme ) {
				releaseOpenResources();
				throwError( API_OPEN_ERROR.toLocalizable().toString(), qme.getMessage(), 1009, qme.getErrorCode() );
			}

			// Reached only when no catch branch fired.
			isOpen = true;
		}
	}

	public void close() throws QAException {

		try {

			synchronized (this) {
				
				if (!isOpen) {
					return;
				}
			
				// stop re-enters the monitor already held here; it only marks the listener
				// stopped.
				stop();
			}
						
			// Outside the monitor: the cleanup task synchronizes on this manager, and cancel lets
			// any running task finish.
			msgCleanupTimer.cancel();
			msgCleanupTimer = null;
	
			if( listenerThreadObj != null ) {
				listenerThreadObj.setState( ListenerThread.STATE_CLOSED );

				// Polls once a second until the listener reports inactive, without holding the
				// monitor, so other synchronized calls can still proceed during the wait.
				while( listenerThreadObj.isActive()) {
					try {
						Thread.sleep(1000);
					} catch( InterruptedException ie ) {
					}
				}				
			}

			synchronized (this) {

				listenerThreadObj = null;
				listenerThread = null;
	
				isOpen = false;
										
				// Nested finally blocks make sure the environment and then the connection are
				// closed even if closing an earlier layer throws.
				try {
					mgrDelegate.close();
				} finally {
					try {
						menv.close();
					} finally {
						dbConn.close();
					}
				}
				dbConn = null;				
			}
			
		} catch( QAMessageException qme ) {
			
		} catch( SQLException sqe ) {
			
		}
	}

	public void start() throws QAException {

		synchronized (this) {
			
			checkIsOpen();

			try {

				// The first start creates and launches the thread; later calls only flip it back
				// to started.
				if( listenerThreadObj == null ) {

					listenerThreadObj = new ListenerThread( this );
					listenerThread = new Thread( listenerThreadObj );

					listenerThreadObj.setState( ListenerThread.STATE_STARTED );					
					listenerThread.start();

				} else {

					listenerThreadObj.setState( ListenerThread.STATE_STARTED );										
				}

			} catch (Exception e) {
				// Resets the listener so a later start tries to create the thread again; error
				// 1008.
				listenerThreadObj = null;
				throwError( API_INIT_THREAD_ERROR.toLocalizable().toString(),1008);
			}
		}
	}

	public void stop() throws QAException {

		// Without a listener this returns before any open check, so stop on a never-started
		// manager is a no-op.
		if( listenerThreadObj == null ) {
			return;
		}

		synchronized (this) {
			checkIsOpen();
			listenerThreadObj.setState( ListenerThread.STATE_STOPPED );
		}		
	}

	public void acknowledge(QAMessage aMessage) throws QAException {

		try {

			synchronized (this) {

				checkIsOpen();
				// The cast requires a message produced by this implementation's wrappers; error
				// 1020 on delegate failure.
				mgrDelegate.acknowledge(
						((QAMessageImpl) aMessage).getInternalMsg());
			}

		} catch( QAMessageException qme ) {
				throwError( API_MSG_ACKNOWLEDGE_ERROR.toLocalizable().toString(), 
						qme.getMessage(),1020,qme.getErrorCode());
		}
	}

	public void setProperty(String name, String value) throws QAException {
		
		// Only CONNECT_PARAMS, COMPRESSION_LEVEL, ID, ML_PROTOCOL_PARAMS and ML_PROTOCOL_TYPE
		// pass; anything else throws 1010.
		if (!isValidParameter(name)) {
			throwError( API_INVALID_PROPERTY.toLocalizable(name).toString(),1010);			
		}

		props.put(name, value);
	}

	public String getProperty(String name) throws QAException {

		if (!isValidParameter(name)) {
			throwError( API_INVALID_PROPERTY.toLocalizable(name).toString(),1010);			
		}

		return props.get(name);
	}
	
	public QAMessage getMessage() throws QAException {

		QAMessage qm = null;
		
		try {

			QANonTransactionalManager delegate;
			synchronized (this) {
				checkIsOpen();
				// Only the reference is taken under the lock.
				delegate = mgrDelegate;
			}
			// The wait runs outside the monitor, so puts, close and the cleanup task go on.
			qm = wrapMessage( delegate.getMessage());

		} catch( QAMessageException qme ) {
			throwError( API_MSG_RETRIEVE_ERROR.toLocalizable().toString(), 
					qme.getMessage(),1007, qme.getErrorCode());			
		}

		return qm;
	}

	public QAMessage getMessageTimeout(long timeoutSecs) throws QAException {

		QAMessage qm = null;
		
		try {
						
			QANonTransactionalManager delegate;
			synchronized (this) {
				checkIsOpen();			
				delegate = mgrDelegate;
			}
			// As in getMessage, the timed wait runs outside the monitor.
			qm = wrapMessage( delegate.getMessageTimeout( timeoutSecs));

		} catch( QAMessageException qme ) {
			throwError( API_MSG_RETRIEVE_ERROR.toLocalizable().toString(), 
					qme.getMessage(),1007, qme.getErrorCode());
		}
		
		return qm;
	}
	
	public QAMessage getMessageNoWait() throws QAException {

		QAMessage qm = null;
		
		try {			
			synchronized (this) {
				checkIsOpen();
				// Non-blocking, so the whole fetch can stay inside the monitor.
				qm = wrapMessage( mgrDelegate.getMessageNoWait());
			}

		} catch( QAMessageException qme ) {
				throwError( API_MSG_RETRIEVE_ERROR.toLocalizable().toString(), 
						qme.getMessage(),1007, qme.getErrorCode());
		}
	
		return qm;
	}

	public void triggerSendReceive() throws QAException {
		
		// Without ML protocol settings there is no server to contact, and the call returns quietly
		// even on a closed store.
		if( mlAuth == null ) {
			return;
		}
		
		checkIsOpen();

		try {
			menv.kickServer( storeId );			
		} catch( ServerRequestException sre ) {
			throwError( API_ML_STRM_CONN_ERROR.toLocalizable().toString(), sre.getMessage(), 1006);
		}
	}
	
	/**
	 * An empty or null destination fails with 1003 before the address is parsed.
	 */
	public void putMessage(String aStoreId, QAMessage aMessage)	throws QAException {

		if( aStoreId == null || aStoreId.length() == 0 )
			throwError( API_NO_DEST_ERROR.toLocalizable().toString(),1003);

		QAAddress addrs[] = transformAddress( aStoreId );
		
		try {
			
			synchronized( this) {

				checkIsOpen();
				mgrDelegate.putMessage( addrs,((QAMessageImpl)aMessage).getInternalMsg());
			}

		} catch( QAMessageException qme ) {
			throwError( API_MSG_STORE_ERROR.toLocalizable().toString(),
					qme.getMessage(), 1006 ,qme.getErrorCode());
		}
	}

	public void putMessageTimeToLive( String aStoreId,QAMessage aMessage,long timeToLive ) throws QAException {

		if( aStoreId == null || aStoreId.length() == 0 )
			throwError( API_NO_DEST_ERROR.toLocalizable().toString(), 1003);

		QAAddress addrs[] = transformAddress( aStoreId );
		
		try {
			
			synchronized( this) {

				checkIsOpen();
				// timeToLive is passed unchanged to the delegate's putMessageTimeout.
				mgrDelegate.putMessageTimeout( addrs,((QAMessageImpl)aMessage).getInternalMsg(),timeToLive);
			}

		} catch( QAMessageException qme ) {
			throwError( API_MSG_STORE_ERROR.toLocalizable().toString(),
					qme.getMessage(), 1006 ,qme.getErrorCode());
		}		
	}
	
	public void setMessageListener(QAMessageListener aListener) throws QAException {

		synchronized (this) {
			checkIsOpen();
			msgListener = aListener;			
		}
	}

	public QATextMessage createTextMessage() throws QAException {

		QATextMessage tm;

		try {

			synchronized (this) {
				checkIsOpen();

				tm = new QATextMessageImpl( 
						mgrDelegate.createTextMessage(),this,menv.getMessageRepository());
			}

			// Properties are set outside the lock; every new text message carries the store id as
			// originator and the configured compression level.
			tm.setStringProperty( "ias_Originator",storeId );
			tm.setIntProperty( "ias_Compressed",compressionLevel );			
		} catch( QAMessageException qme ) {
			throwError( API_MSG_RETRIEVE_ERROR.toLocalizable().toString(), 
					qme.getMessage(),1007, qme.getErrorCode());
			tm = null;
		}

		return tm;
	}

	public QABinaryMessage createBinaryMessage() throws QAException {

		QABinaryMessage bm;

		try {

			synchronized (this) {
				checkIsOpen();

				bm = new QABinaryMessageImpl( 
						mgrDelegate.createBinaryMessage(),this,menv.getMessageRepository());
			}

			// Same originator and compression stamping as for text messages.
			bm.setStringProperty( "ias_Originator",storeId );
			bm.setIntProperty( "ias_Compressed",compressionLevel );
		} catch( QAMessageException qme ) {
			throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(), 
					qme.getMessage(),1007, qme.getErrorCode());
			bm = null;
		}

		return bm;
	}

	/**
	 * Package-private accessor for the listener set by setMessageListener.
	 */
	QAMessageListener getMsgListener() {
		return msgListener;
	}

	protected void checkIsOpen() throws QAException {

		if(!isOpen) {			
			// Used at the start of every delegate operation; code 1021.
			throwError( API_NOT_OPEN_ERROR.toLocalizable().toString(), 1021);
		}
	}

	protected void finalize() throws QAException {
		if ( isOpen) {
			close();
		}
	}

	/**
	 * Concatenates the current millisecond clock and a non-negative-looking random int, e.g. 1234
	 * and 56 give "123456".
	 */
	private String generateReceiverId() {

		Random r = new Random();

		return String.valueOf( System.currentTimeMillis()) +
				String.valueOf( Math.abs( r.nextInt()));
	}

	private QAMessage wrapMessage( welredex.message.qa.QAMessage qm ) throws QAException{

		// Returns null for an empty fetch and also for any message type that is neither text nor
		// binary.
		if( qm == null ) {
			return null;
		}

		if( qm instanceof welredex.message.qa.QATextMessage ) {
			return new QATextMessageImpl((welredex.message.qa.QATextMessage)qm,this,menv.getMessageRepository());

		} else if( qm instanceof welredex.message.qa.QABinaryMessage ) {
			return new QABinaryMessageImpl((welredex.message.qa.QABinaryMessage)qm,this,menv.getMessageRepository());

		} else {
			return null;
		}
	}

	private void processParameters() throws QAException {
		
		try {
			
			// Reset each open so a removed COMPRESSION_LEVEL falls back to 0.
			compressionLevel = 0;
			
			if( getProperty( "COMPRESSION_LEVEL" ) != null ) {

				compressionLevel = Integer.parseInt( getProperty( "COMPRESSION_LEVEL"));

				// NumberFormatException is a subclass of IllegalArgumentException, so "x" and "12"
				// both end in the same 1010 error below.
				if( compressionLevel > 9 || compressionLevel < 0 ) {
					throw new IllegalArgumentException();
				}
			}

		} catch( IllegalArgumentException nfe ) {
			throwError( API_INVALID_PROPERTY.toLocalizable( "COMPRESSION_LEVEL").toString(),1010);
		}

		storeId = getProperty( "ID");
		
		if( storeId == null || storeId.length() == 0 ) {
			throwError( API_MISSING_PROPERTY.toLocalizable("ID").toString(),1010);
		}

		connParms = getProperty( "CONNECT_PARAMS");

		if( connParms == null || connParms.length() == 0 ) {
			throwError( API_MISSING_PROPERTY.toLocalizable( "CONNECT_PARAMS").toString(),1010);
		}

		final ServerAuthentication.StreamType mlStrmType;

		// Cleared on every open so earlier ML settings do not survive into a reopen without them.
		mlAuth = null;

		String mlStrm = getProperty( "ML_PROTOCOL_TYPE");

		if( mlStrm != null && mlStrm.length() > 0 ) { // for MobiLink synchronization support
			mlStrmType = ServerAuthentication.parseStreamType( mlStrm );
				
			// An unparseable type fails with 1010; the parameters are required once a type is
			// given.
			if( mlStrmType == null ) {
				throwError( API_INVALID_PROPERTY.toLocalizable("ML_PROTOCOL_TYPE").toString(),1010);
			}

			final String mlStrmParms = getProperty( "ML_PROTOCOL_PARAMS");

			if( mlStrmParms == null || mlStrmParms.length() == 0 ) {
				throwError( API_INVALID_PROPERTY.toLocalizable( "ML_PROTOCOL_PARAMS").toString(),1010);
			}

			mlAuth = new ServerAuthenticator() {

				public ServerAuthentication requestAuthentication(
						int attempt, Exception error) {

					// Only attempt 0 gets credentials; any retry receives null, so authentication
					// is tried once.
					if (attempt > 0) {
						return null;
					}

					return new ServerAuthentication( "","",mlStrmType,mlStrmParms );
				}
			};
		}
		
		
	}
	
	/**
	 * Example: "storeB\\q1" gives store storeB, queue q1; "q1" gives this store and q1; only the
	 * first backslash splits, so "a\\b\\c" gives store a, queue "b\\c".
	 */
	QAAddress[] transformAddress( String aStoreId ) throws QAException {
		
		if( aStoreId == null || aStoreId.length() == 0 )
			return null;

		//an optional "store\queue" prefix selects the target store, otherwise the local one
		QAAddress addrs[];
		QAAddress addr;

		int idx = aStoreId.indexOf( '\\' );

		if( idx == -1 ) {
			addr = new QAAddress( storeId,aStoreId );
		} else {
			addr = new QAAddress( aStoreId.substring( 0,idx ),aStoreId.substring( idx + 1 ));
		}

		addrs = new QAAddress[1];
		addrs[0] = addr;

		return addrs;
	}

	private boolean isValidParameter( String key ) {

		// Keys are case-sensitive, and a null key throws NullPointerException from equals.
		return ( key.equals( "CONNECT_PARAMS") ||
				key.equals( "COMPRESSION_LEVEL") ||
				key.equals( "ID") ||
				key.equals( "ML_PROTOCOL_PARAMS") ||
				key.equals( "ML_PROTOCOL_TYPE")
				);
	}

	/**
	 * Closes the environment and connection independently, ignoring failures, so one failure does
	 * not keep the other open.
	 */
	private void releaseOpenResources() {
		try {
			if( menv != null ) {
				menv.close();
			}
		} catch( Exception e ) {
		}
		try {
			if( dbConn != null ) {
				dbConn.close();
			}
		} catch( SQLException e ) {
		}
		dbConn = null;
	}

	private void initMsgCleanupThread( final MessageBeanRepository repos ) {

		final Object[] params = new Object[] { storeId };
		// Captured so the task serializes with puts, acknowledges and close on the same monitor.
		final Object mgrLock = this;

		msgCleanupTimer = new Timer();
		TimerTask msgCleanupTask = new TimerTask() {

			public void run() {
				
				try {
					
					synchronized( mgrLock ) {
						// Sets sync status 1 on this store's own messages whose status is at least
						// 20 and whose sync status is still 0.
						repos.updateSyncStatus(1,"status >= 20 and syncstatus = 0 and originator = ? ",params);
					}
							
				} catch( ObjectRepositoryException ore ) {
					
				}			
			}
		};

		// First run after 15 seconds, then every 60 seconds at a fixed rate; the Timer thread is
		// non-daemon and keeps running until close cancels it.
		msgCleanupTimer.scheduleAtFixedRate(msgCleanupTask,15 * 1000,60 * 1000);			
	}
	
	void throwError( String message, String infoMsg, int errCode ) throws QAException {
		throwError( message, infoMsg, errCode,null );
	}
	
	void throwError( String message, int errCode ) throws QAException {
		throwError( message, null, errCode,null );
	}

	void throwError( String message, int errCode,String param ) throws QAException {
		throwError( message, null, errCode,param );
	}

	/**
	 * Every overload funnels here and always throws, so code after a throwError call runs only
	 * when no error occurred.
	 */
	void throwError( String message, String infoMsg, int errCode ,String param ) throws QAException {
		throw new QAExceptionImpl( message,errCode,infoMsg,param );
	}
}
