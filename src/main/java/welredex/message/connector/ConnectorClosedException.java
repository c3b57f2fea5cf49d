package welredex.message.connector;

/**
 * Thrown by a connector when the connector is closed.
 */

public class ConnectorClosedException
    extends java.lang.Exception
{
}
