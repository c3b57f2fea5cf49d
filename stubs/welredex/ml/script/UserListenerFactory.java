/*
 * Stand-in for the host's user-stream listener factory interface: the host asks the
 * registered factory for a listener for each user stream it accepts.
 */
package welredex.ml.script;

public interface UserListenerFactory {

    UserListener allocUserListener(long index, String username);
}
