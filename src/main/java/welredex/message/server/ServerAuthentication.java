/*
 * Immutable holder of login credentials plus a stream type and its parameter string, as returned
 * by a ServerAuthenticator; parseStreamType maps configuration text onto the stream type.
 */
package welredex.message.server;

public class ServerAuthentication  {

    private String user;
    private String pwd;
    private StreamType strmType;
    private String params;

    /**
     * The four accepted stream types.
     */
    public static enum StreamType {TCPIP, TLS, HTTP, HTTPS};

//-----------------------------------------------------------------------------
    private ServerAuthentication() {
    }

//-----------------------------------------------------------------------------
    public ServerAuthentication(String userName, String password,
        StreamType type, String streamParams) {
        // Values are stored as given, with no checks, so any of them may be null.
        user = userName;
        pwd = password;
        strmType = type;
        params = streamParams;
    }

//-----------------------------------------------------------------------------
    public String getUserName() {
        return user;
    }

//-----------------------------------------------------------------------------
    public String getPassword() {
        return pwd;
    }

//-----------------------------------------------------------------------------
    public StreamType getStreamType() {
        return strmType;
    }

//-----------------------------------------------------------------------------
    public String getStreamParameters() {
        return params;
    }

//-----------------------------------------------------------------------------
    public static StreamType parseStreamType(String str) {

        // Matching ignores case, so "TLS" and "tls" both give TLS; null input or any other text
        // gives null, which callers must handle.
        if ("tcpip".equalsIgnoreCase(str))
            return StreamType.TCPIP;
        else if ("tls".equalsIgnoreCase(str))
            return StreamType.TLS;
        else if ("http".equalsIgnoreCase(str))
            return StreamType.HTTP;
        else if ("https".equalsIgnoreCase(str))
            return StreamType.HTTPS;
        else
            return null;
    }
}
