/*
 * Numeric connector startup types, each paired with its display label.
 */
package welredex.message.connector;

/**
 * QConnector startup types.
 *
 */
public interface ConnectorStartupType
{

    int AUTOMATIC = 1;
    int MANUAL = 2;
    int DISABLED = 3;
    String AUTOMATIC_STR = "Automatic";
    String MANUAL_STR = "Manual";
    String DISABLED_STR = "Disabled";

}
