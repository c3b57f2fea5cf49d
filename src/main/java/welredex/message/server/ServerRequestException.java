/*
 * Checked exception for a failed server request, carrying a message, a cause or both.
 */
package welredex.message.server;

public class ServerRequestException extends Exception {

    public ServerRequestException(String message) {
        super(message);
    }

    public ServerRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServerRequestException(Throwable cause) {
        super(cause);
    }
}
