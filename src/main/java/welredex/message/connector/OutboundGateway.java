package welredex.message.connector;

/**
 * Defines the outbound half of the Messaging Gateway.
 * This type of connector gets notified of new outbound messages.  
 */
public interface OutboundGateway extends Gateway
{
     /**
     * Notifies the gateway of an outgoing message. 
     */
    void notifySender();
}
