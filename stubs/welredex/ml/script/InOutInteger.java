/*
 * Stand-in for the host's in/out integer parameter of synchronization scripts.
 */
package welredex.ml.script;

public class InOutInteger {

    private int value;

    public InOutInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
