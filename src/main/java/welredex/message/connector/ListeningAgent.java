package welredex.message.connector;

/**
 * Defines interface of an outgoing messages collecting agent (listener).
 */
public interface ListeningAgent extends Agent
{
	/*
	 * Sets the receive message listener.
	 * <p>
	 * @param listener  the listener object or <b>null</b> for shutting off the listening
	 */
	void setReceiveListener( ReceiveListener listener );
	


	/**
	 * Starts the agent.
	 */
	void start();

	/**
	 * Stops the agent.
	 */
	void stop();

}
