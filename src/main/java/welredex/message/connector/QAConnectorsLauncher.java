package welredex.message.connector;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageResources;
import welredex.message.connector.base.GatewayComponentFactoryImpl;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * A default implementation of the gateway.
 */
public class QAConnectorsLauncher implements 
	Connector, GatewayParameterNames, MessageResources.Keys, ConnectorStartupType
{
	private Properties props;
	private DataSource ds; 

	private GatewayComponentFactory gwFactory;
	private MessageEnvironment menv;
	private OutboundGateway outbound;
	private ReceiveListenerAgent receivingListener;
	private StateListener stateListener;
	
	private String key;
	private String readableName;	
	private String addr;
	
	private int startupType;
	private int state;
	
	private boolean inPrimaryServer;
	
	/**
	 * Creates a new gateway object based on the supplied configuration arguments.
	 * 
	 * @param key the key identifying this connector within the local JVM.
	 * @param environment the execution environment.
	 * @throws ObjectRepositoryException
	 */
	public QAConnectorsLauncher( String key, ExecutionEnvironment environment )
		throws ObjectRepositoryException
	{

		// Wrap the execution environment
		menv = new MessageEnvironment( environment );
		
		// Retrieve properties
		props = menv.getProperties(); 

		this.key = key;
		inPrimaryServer = false;
			
			addr=props.getProperty(ENV_QUEUE);
			// Falls back to the queue address when no ID is set; used only for log messages.
			readableName=props.getProperty( ENV_ID, addr );
		
		// Resolve the startup type
		String stStr = props.getProperty( STARTUP_TYPE, STARTUP_TYPE_DEFAULT );
		try {
			startupType = Integer.parseInt( stStr );
			// Records the closed state in the repository at construction, with no reason
			// attached.
			setState( ConnectorState.CLOSED, null );
		} catch( NumberFormatException e ) {
			setState( ConnectorState.CLOSED, INVALID_PROPERTY_VALUE.toString(STARTUP_TYPE,stStr) );
			menv.getLogger().error(INVALID_PROPERTY_VALUE.toLocalizable(STARTUP_TYPE,stStr));
			// The code checks for DISABLED as the off switch, so a gateway with an unreadable
			// startup type never opens.
			startupType = DISABLED;
		} 
	}

	/* 
	 * Methods implementing welredex.message.connector.Connector
	 */

	public String getKey()
	{
		return key;
	}
	
	public int getStartupType()
	{
		return startupType;
	}
	
	public int getState()
	{
		return state;
	}

	/** 
	 * Opens the gateway making it ready to send outgoing messages
	 * and to receive incoming messages. 
	 */
	public synchronized void open()
	{
		// Check whether the gateway is already in some open state, 
		// switched off or the current server is not the primary.
		if( state != ConnectorState.CLOSED || startupType == DISABLED ) return;
		// inPrimaryServer starts false, so open() has no effect until setInPrimaryServer(true) is
		// called.
		if( !inPrimaryServer )  return;

		initGateway();
	}

	/** 
	 * Closes the gateway freeing up all the resources. 
	 */
	public synchronized void close()
	{
		// Check whether the gateway is already closed
		if( state == ConnectorState.CLOSED ) return;

		closeComponents();

		setState( ConnectorState.CLOSED, null );

		try {
			// Physically delete the properties if the gateway has been marked as deleted
			PropertyRepository propertyRepository = menv.getPropertyRepository();
			// Runs after the closed state was written, so removing the client's properties also
			// drops that state entry.
			if( propertyRepository.getByName( key, CONN_DELETED )!=null )
				propertyRepository.removeByClient( key );
		}
		catch( ObjectRepositoryException e ) { menv.getLogger().error(e);}
	
		menv.getLogger().info(CLOSED_GATEWAY.toString(readableName));

		menv.close();
	}

	/** 
	 * Temporarily suspends the gateway. 
	 */
	public synchronized void pause()
	{
		// Check whether the gateway is started
		if( state != ConnectorState.OPENED ) return;

		if( outbound != null )	outbound.stop();
		if( receivingListener != null )	receivingListener.stop();

		setState( ConnectorState.PAUSED, null );

		menv.getLogger().info(PAUSED_GATEWAY.toString(readableName));
	}

	/** 
	 * Resumes the paused gateway. 
	 */
	public synchronized void resume()
	{
		// Check whether the gateway is paused
		if( state != ConnectorState.PAUSED ) return;

		// Starts the components in the reverse of the order pause() stops them.
		if( receivingListener != null )	receivingListener.start();
		if( outbound != null )	outbound.start();

		setState( ConnectorState.OPENED, null );

		menv.getLogger().info(RESUMED_GATEWAY.toString(readableName));
	}

    /**
     * Notifies the gateway of an outgoing message. 
     */
    public synchronized void notifySender()
    {
		// Check whether the gateway is started
		if( state != ConnectorState.OPENED ) return;

		// Only passed on while opened; in the paused or closed state the notification is
		// dropped.
		if( outbound != null )	outbound.notifySender();
    }

    /**
     * Gets the gateway address it's registered with.
     * 
     */
    public String getAddress()
    {
    	// Read from the properties on each call, not from the address cached at construction.
    	return props.getProperty( ENV_QUEUE );
    }

	public void setStateListener( StateListener stateListener )
	{
		this.stateListener = stateListener;
	}
	
    public void setInPrimaryServer( boolean inPrimaryServer )
    {
    	this.inPrimaryServer = inPrimaryServer;
    }
    
    
	/* 
	 * Own methods.
	 */ 
	
	
	/**
	 * Performs all the setup tasks for initializing the gateway.
	 * Called internally from <code>open</code>.
	 */
	private void initGateway()
	{
		try {
			// Dump the parameters
			dumpParameters(readableName);

			// Starting
			menv.getLogger().info(STARTING_GATEWAY,readableName);

			// The QA compression level is set from a separate connector property
			props.setProperty(
				"welredex.qa.compressionLevel", 
				props.getProperty( COMPRESSION_LEVEL, COMPRESSION_LEVEL_DEFAULT ));

			gwFactory = new GatewayComponentFactoryImpl( menv, key );
			outbound = gwFactory.createOutboundGateway();
			receivingListener = gwFactory.createReceiveListenerAgent();

			outbound.start();
	
			setState( ConnectorState.OPENED, null );
			
			menv.getLogger().info(STARTED_GATEWAY.toString(readableName));
			
		} catch( GatewayInitializationException e) {
			menv.getLogger().error(e);
			closeComponents();
			// A failed initialization leaves the state closed, so a later open() can try again.
			setState(ConnectorState.CLOSED, e.getMessage());
		}
	}


	/**
	 * Closes and drops the outbound gateway, the receive listener and the factory, those that
	 * exist. Called from close and when initialization fails.
	 */
	private void closeComponents()
	{
		if( outbound != null ) {
			outbound.close();
			outbound = null;
		}
		
		if( receivingListener != null ) { 
			receivingListener.close();
			receivingListener = null;
		}

		if( gwFactory != null ) {
			gwFactory.close();
			gwFactory = null;
		}
	}
	
	/**
	 * Sets the state both as the current gateway state and
	 * as the state within the repository for purposes of administration.
	 * Places the bean into the repository if not already there
	 * or updates it otherwise.
	 */
	void setState( int state, String stateReason )
	{
		// Without a key, nothing is stored, the state field is left unchanged and the listener is
		// not told.
		if( key == null ) return;
		
		try {
			
			PropertyRepository propertyRepository = menv.getPropertyRepository();
			
			// State
			PropertyBean bean = new PropertyBean(); 
			bean.setClient( key );
			bean.setName( CONN_STATE );
			bean.setModifiers(1);
			bean.setValue( ""+state );
			
			// Upsert: update first, then add if the bean is not stored yet.
			try {
				propertyRepository.update( bean );
			} catch( ObjectNotInRepositoryException e ) {
				propertyRepository.add( bean );
			}
			
			// State reason
			bean.setName( CONN_STATE_REASON );
			bean.setModifiers(1);
			bean.setValue( stateReason );
			
			// A null reason deletes any stored reason, so an old reason does not outlive a later
			// state change.
			if( stateReason == null ) {
				try { 
					propertyRepository.remove( bean );
				} catch( ObjectNotInRepositoryException e ) {
					// nothing to remove
				}
			} else {
				try {
					propertyRepository.update( bean );
				} catch( ObjectNotInRepositoryException e ) {
					propertyRepository.add( bean );
				}
			}
		} 
		catch( ObjectRepositoryException e ) 
			{ menv.getLogger().error(e); return; }
		finally {
			// Runs even when the repository write failed, so the in-memory state and the listener
			// always follow the requested state, while the stored value may lag behind.
			this.state = state;
			// The listener receives the key: watches and the repository name connectors by key.
			if( stateListener != null )
				stateListener.onStateChange( key, state );
		}
	}
	
	/**
	 * Displays the gateway parameters inside the logs.
	 */
	private void dumpParameters( String gatewayName )
	{
		// Dump the parameters
		menv.getLogger().info(GATEWAY_PARAMS_TITLE,gatewayName);
		Iterator it = props.entrySet().iterator();
		while( it.hasNext() ) {
			Map.Entry entry = (Map.Entry)it.next();
			String name = entry.getKey().toString();
			String value;
			// Do not display encrypted values
			if( name.endsWith( ".e" ) )	value = "****"; // encrypted
			else value = entry.getValue().toString();
			menv.getLogger().info(GATEWAY_PARAM,name,value);
		}
	}

}
