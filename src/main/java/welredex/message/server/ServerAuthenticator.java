package welredex.message.server;

//-----------------------------------------------------------------------------
public interface ServerAuthenticator {

    //-------------------------------------------------------------------------
    public ServerAuthentication requestAuthentication(int retry,
        Exception loginException);
}
