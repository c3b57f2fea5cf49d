/*
 * Checked exception for gateway setup failures. It is built from a localizable message, a cause,
 * or both, and passes them to ChainedException.
 */
package welredex.message.connector;

import welredex.common.ChainedException;
import welredex.common.DefaultResourceBundle;

/**
 * Thrown when the gateway cannot be initialized.
 */

public class GatewayInitializationException
    extends ChainedException
{

  public GatewayInitializationException (DefaultResourceBundle.LocalizableMessage msg)
  {
    super (msg);
  }

  public GatewayInitializationException (DefaultResourceBundle.LocalizableMessage msg, Throwable cause)
  {
    super (msg, cause);
  }

  public GatewayInitializationException (Throwable cause)
  {
    super (cause);
  }

}
