package welredex.message.connector;

import java.util.Properties;

/**
 * Defines interface of an agent that can notify the listener about 
 * the incoming messages.
 */
public interface ReceiveListenerAgent
{

	/**
	 * Initializes this agent.
	 * 
	 * @param params an object containing all the required components
	 * @param props a set of name/value pairs containing - {@link GatewayParameterNames 
	 * the optional connector parameters}
	 * @throws GatewayInitializationException in case of an error.
	 */
	void initialize( GatewayComponentFactory params, Properties props )
		throws GatewayInitializationException;

		/** 
		 * Disconnects from the external messaging service, <b>if any</b>.
		 */
		void close();

		/**
		 * Starts this agent.
		 */
		void start();
		
		/**
		 * Stops this agent.
		 */
		void stop();

}
