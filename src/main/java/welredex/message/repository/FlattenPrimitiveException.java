/*
 * Checked exception for the flatten and unflatten helpers, built from a localizable message, a
 * cause, or both through ChainedException.
 */
package welredex.message.repository;

import welredex.common.ChainedException;
import welredex.common.DefaultResourceBundle;

/**
 * An exception indicating a flatten primitive error
 */
@SuppressWarnings("serial")
public class FlattenPrimitiveException extends ChainedException {
  /**
   * Message-only form, used for type and format errors.
   */
  public FlattenPrimitiveException (DefaultResourceBundle.LocalizableMessage message) {
    super(message);
  }
  public FlattenPrimitiveException (DefaultResourceBundle.LocalizableMessage message, Throwable cause) {
    super(message, cause);
  }
  public FlattenPrimitiveException (Throwable cause) {
    super(cause);
  }
}
