/*
 * Stand-in for the host's user-stream listener interface: the host hands an accepted user
 * stream to the listener and closes the stream when the listener returns.
 */
package welredex.ml.script;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface UserListener {

    void handleStream(InputStream in, OutputStream out) throws IOException;
}
