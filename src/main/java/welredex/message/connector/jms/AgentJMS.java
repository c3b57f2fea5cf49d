/*
 * Holds, for each JMS agent, the shared connection and the gateway logger that initialize stores.
 * A subclass such as ListeningAgentJMS calls super.initialize first and then uses both fields.
 */
package welredex.message.connector.jms;

import welredex.common.Logger;
import welredex.message.connector.Agent;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.NativeConnection;

import java.util.Properties;

/**
 * Base of the JMS agents: keeps the shared NativeConnectionJMS and the gateway's logger.
 */
public abstract class AgentJMS
    implements Agent
{
    protected NativeConnectionJMS  nativeConn;
    protected Logger               logger;

    // interface Agent methods

    public void
    initialize(
	GatewayComponentFactory    factory,
	Properties                 props,
	NativeConnection           conn)
	throws GatewayInitializationException
    {
        // A connection of any other class makes this cast throw ClassCastException, which
        // initialize does not catch.
        nativeConn = (NativeConnectionJMS)conn;
        logger = factory.getEnvironment().getLogger();
    }
}
