/*
 * A single call that takes a ServerAuthenticator and may throw ServerRequestException.
 */
package welredex.message.server;

public interface ServerRequestor {

//-----------------------------------------------------------------------------
    public void kickServer(ServerAuthenticator a)
        throws ServerRequestException;
}
