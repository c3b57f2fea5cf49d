/*
 * Stand-in for the host's exception that a synchronization script throws to fail the
 * synchronization.
 */
package welredex.ml.script;

public class SynchronizationException extends Exception {

    public SynchronizationException(String message) {
        super(message);
    }
}
