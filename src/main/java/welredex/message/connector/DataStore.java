package welredex.message.connector;

/**
 * An interface that defines tags for persistent stores used throughout the
 * Gateway.
 */
public interface DataStore {
  /**
   * Releases the persistent store held by the gateway.
   */
  public void close ();
} // interface DataStore
