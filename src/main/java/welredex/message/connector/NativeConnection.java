package welredex.message.connector;

import java.util.Properties;

/**
 * Defines an interface of the Messaging Gateway's native connection.
 * Implementation specific connections must adhere to the interface.  
 * For more details, see the <code>Connector</code>.  
 **/

public interface NativeConnection
{
	/**
	 * Initializes this connection.  Any client-specific parameters are passed via
	 * <code>props</code>.
	 * 
	 * @param params an object containing all required components.
	 * @param props a set of name/value pairs.
	 * @throws GatewayInitializationException in case of an error, for example, 
	 * if <code>props</code> are missing some required values.  
	 */
	void initialize( GatewayComponentFactory params, Properties props )
		throws GatewayInitializationException;

	/** 
	 * Disconnects from the external messaging service.
	 */
	void close();
	
	/**
	 * Creates an agent for sending outgoing messages.
	 *
	 * @return the agent object.
	 */
	SendingAgent createSendingAgent();

	/**
	 * Creates an agent for receiving incoming messages or <b>null</b> if 
	 * this connection does not support it.
	 *
	 * @return the listener object.
	 */
	ListeningAgent createListeningAgent();

}
