package welredex.message.connector;

/**
 * Interface for outbound message store.  A message store encapsulates the necessary
 * operations on an implementation-specific data storage (e.g. database).
 * Marker interface extending <code>MessageStore</code>.
 */
public interface OutboundMessageStore extends MessageStore
{
}
