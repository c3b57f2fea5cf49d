package welredex.message.connector;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.qa.QAAddress;

import java.util.Properties;

/**
 * Reads the connector address and the two incoming addresses once, at construction.
 */
public class GatewayHelper implements GatewayParameterNames, MessageResources.Keys {
  public GatewayHelper (GatewayComponentFactory factory, Properties properties)
    throws GatewayInitializationException
  {
    // initialize helpers
    gwFactory = factory;
    logger = factory.getEnvironment ().getLogger ();
    // This is null when welredex.connector.address is not set.
    originator = properties.getProperty ("welredex.connector.address");
    // When the property is unset, null is passed on to QAAddress.unflatten.
    defaultDest = extractAddressProperty (properties, "welredex.connector.incoming.defaultAddress", null);
    incomingAddr = extractAddressProperty (properties, "welredex.connector.incoming.address", null);
  } // <init>

  //// there are a handful of convenience methods to help derived classes.
  public String getConnectorId ()       {return (originator);}
  public QAAddress getDefaultAddress () {return (defaultDest);}
  public QAAddress getIncomingAddress () {return (incomingAddr);}

  /**
   * Reads the property, falling back to defVal, and parses it with QAAddress.unflatten.
   */
  public QAAddress extractAddressProperty (Properties properties, String property, String defVal)
  {
    return (QAAddress.unflatten (properties.getProperty (property, defVal)));
  } // extractAddressProperty

  // private members

  // various convenience objects
  private String originator;
  private QAAddress incomingAddr;
  private QAAddress defaultDest;
  private GatewayComponentFactory gwFactory;
  private Logger logger;
} // class GatewayHelper
