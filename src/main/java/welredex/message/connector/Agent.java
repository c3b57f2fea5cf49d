package welredex.message.connector;

import java.util.Properties;

/**
  Tags for Agents that are components of Gateways.
*/
public interface Agent {
  /**
   * Prepares the agent from the gateway's factory, its properties and the native connection.
   */
  void initialize (GatewayComponentFactory factory, Properties properties, NativeConnection connection)
    throws GatewayInitializationException;
  void close ();
}
