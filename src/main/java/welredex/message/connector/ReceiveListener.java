package welredex.message.connector;

import welredex.message.StatusResult;
import welredex.message.qa.QAMessage;

import java.util.EventListener;

/**
 * Defines an interface of the incoming message listener.
 */
public interface ReceiveListener extends EventListener
{
	/** 
	 * A call back method that notifies the listener about 
	 * a received message.
	 */
	public void onReceive( QAMessage msg ) throws StatusResult;
	
}
