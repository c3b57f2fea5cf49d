package welredex.message.connector;

import java.util.EventListener;

/**
  Event listener used to receive error notifications from managed Connector
  objects.
  
  @see StateListener
*/
public
interface ErrorListener
  extends EventListener
{
    /**
     * ConnectorEventListener reports a fatal error as fatalError as well as error.
     */
    void onError (String key, Object error, boolean fatal);
}
