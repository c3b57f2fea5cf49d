/*
 * Numeric connector states with display labels. OPENED is shown as "Running" and CLOSED as "Not
 * running".
 */
package welredex.message.connector;

/**
 * QConnector state.
 *
 */
public interface ConnectorState
{

    int UNKNOWN = 0;
    int OPENED = 1;
    int CLOSED = 2;
    int PAUSED = 3;
    String UNKNOWN_STR = "Unknown";
    String OPENED_STR = "Running";
    String CLOSED_STR = "Not running";
    String PAUSED_STR = "Paused";

}
