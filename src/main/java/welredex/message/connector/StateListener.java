package welredex.message.connector;

import java.util.EventListener;

/**
 * Defines an interface of the state change listener.
 */
public interface StateListener extends EventListener
{

	/** 
	 * A call back method that notifies the listener about a connector
	 * state change.
	 * 
	 * @param connectorId the connector key.
	 * @param state the new connector state.
	 */
	public void onStateChange( String connectorId, int state );
	
}
