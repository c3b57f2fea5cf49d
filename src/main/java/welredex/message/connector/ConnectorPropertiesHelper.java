/*
 * Wraps PropertiesHelper lookups so that a badly formed property value surfaces as a
 * GatewayInitializationException. The exception carries a localized invalid-value message naming
 * the offending key and value. Gateway initialization code then has only one exception type to
 * declare.
 */
package welredex.message.connector;

import welredex.common.InvalidPropertyException;
import welredex.common.PropertiesHelper;
import welredex.message.MessageResources;

import java.util.Properties;

public class ConnectorPropertiesHelper
{

  public static boolean getBoolean (Properties props, String key, String defVal)
    throws GatewayInitializationException
  {
    try
    {
      return PropertiesHelper.getBoolean (props, key, defVal);
    }
    catch (InvalidPropertyException ipe)
    {
      throw invalidPropertyValue (ipe);
    }
  }

  public static int getInt (Properties props, String key, String defVal)
    throws GatewayInitializationException
  {
    try
    {
      return PropertiesHelper.getInt (props, key, defVal);
    }
    catch (InvalidPropertyException ipe)
    {
      throw invalidPropertyValue (ipe);
    }
  }

  public static int getInt (Properties props, String key, int defVal)
    throws GatewayInitializationException
  {
    try
    {
      return PropertiesHelper.getInt (props, key, defVal);
    }
    catch (InvalidPropertyException ipe)
    {
      throw invalidPropertyValue (ipe);
    }
  }

  /**
   * Builds the exception instead of throwing it, so callers write "throw
   * invalidPropertyValue(ipe)" and each branch visibly ends. The InvalidPropertyException itself
   * is not attached as the cause.
   */
  private static GatewayInitializationException invalidPropertyValue
    (InvalidPropertyException ipe)
  {
    return new GatewayInitializationException 
      (MessageResources.Keys.INVALID_PROPERTY_VALUE.toLocalizable (ipe.getKey(), ipe.getValue()));
  }

}
