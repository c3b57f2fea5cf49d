package welredex.message.repository;

/**
 * Java class TargettedClient used to represent a client on a UserAddress.
 * A UserAddress may have an associated list of targetted clients that
 * this message is designated for.  A null or empty list means that
 * the message is not targetted for any specific clients on the userAddress.
 */
public class TargettedClient {
    private String id;

    public TargettedClient() {}

    public void setClient(String id) { this.id = id; }
    
    public String getClient() { return id; }

    /**
     * Gives the bare id, which is null until setClient is called.
     */
    public String toString() { return id; }
}
