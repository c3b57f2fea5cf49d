/*
 * Stand-in for the host's in/out integer parameter of synchronization scripts.
 */
package welredex.ml.script;

public class InOutInteger {
}
