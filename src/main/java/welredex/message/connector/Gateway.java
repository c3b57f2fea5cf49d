package welredex.message.connector;

import java.util.Properties;

/**
  Gateway interface.  Lets a gateway be initialized, started, stopped and
  closed.
*/
public interface Gateway {
  /**
   * Sets up the gateway from the factory's components and the given properties.
   */
  void initialize (GatewayComponentFactory factory, Properties properties)
    throws GatewayInitializationException;
  void start ();
  void stop ();
  void close ();
}
