/*
 * Receives state-change and error callbacks from connectors and turns each into a list of event
 * names. It then sends one report message for each client status request watching that connector
 * key that accepts those names. Watches are kept per connector name, as a Vector of requests in a
 * map; registerWatch fills that map. registerHandler supplies the single ReportHandler that every
 * report goes through. Until a handler is registered, matching events are dropped without notice.
 */
package welredex.message.connector;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.repository.MessageEnvironment;
import welredex.message.server.ClientStatusRequestInfo;
import welredex.message.server.ReportHandler;
import welredex.message.server.ServerActionTags;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ConnectorEventListener 
  implements EventListener, ErrorListener,
             StateListener, ServerActionTags, GatewayParameterNames,
                                            MessageResources.Keys
{
    private ConnectorRepository connectors;
    /**
     * Maps a connector name to the Vector of ClientStatusRequestInfo watching it. An entry is
     * created on the first registration for that name and is not removed here, even when its
     * Vector becomes empty.
     */
    private HashMap connectorWatches;
    private Logger logger;
    
    /**
     * Target of every report; while it is null, notifyHandler discards events.
     */
    private ReportHandler handler;
    
    public ConnectorEventListener 
      (MessageEnvironment env, ConnectorRepository repos)
    {
        this.connectors = repos;
        this.connectorWatches = new HashMap();
        logger = env.getLogger();
    }
    
    /**
     * A state change always yields "statusChange", plus "open" for OPENED or "close" for CLOSED.
     * PAUSED, for example, yields only "statusChange".
     */
    public void onStateChange (String key, int newState)
    {
        this.checkEvent (key, determineStateEventsOccured (newState), 
                         CSR_STATE_CHANGE_MSG.toString ());
    }
    
    public void onError (String key, Object error, boolean isFatal)
    {
        String[] eventsOccurred = determineErrorEventsOccured (isFatal);
        String errMsg;
        // Throwables report their getMessage() text, which can be null; any other error object
        // gets the generic unknown-error text.
        if (error instanceof Throwable)
            errMsg = ((Throwable) error).getMessage ();
        else
            errMsg = CSR_UNKOWN_ERROR.toString ();
        this.checkEvent (key, eventsOccurred, 
                         CSR_ERROR_MSG.toString (errMsg));
    }
    
    /**
     * Registers the watch anew for each of its connectors, replacing an
     * earlier registration of the same request.  A request for the "none"
     * event only removes the watch.
     */
    public void registerWatch (ClientStatusRequestInfo info)
    {
        String[] connectorNames = info.getConnectorNames ();
        Vector watches;
      
        // nothing to register when no events are given
        if (info.getEvents () == null)
          return;
      
        // A request naming the "none" event turns this registration into a removal, for each
        // connector the request lists.
        boolean clearEventsRequested = info.hasEvent (new String[] {"none"});
        for (int i = 0; i < connectorNames.length; i++)
        {
            watches = (Vector) this.connectorWatches.get (connectorNames[i]);
            if (watches != null)
            {
                // Removing first keeps a re-registered request from appearing twice, so it still
                // gets one report per event. Vector.remove finds the earlier copy through equals.
                watches.remove (info);
                if (clearEventsRequested == false)
                  watches.add (info);
            }
            else if (clearEventsRequested == false)
            {
                // A new Vector is created only for a real registration, so "none" for an unwatched
                // connector adds nothing to the map.
                watches = new Vector ();
                watches.add (info);
              
                this.connectorWatches.put (connectorNames[i], watches);
            }
        }
    }    
    
    public void registerHandler (ReportHandler handler)
    {
      this.handler = handler;
    }
    
    private void notifyHandler
      (ClientStatusRequestInfo statusRequestInfo, String key, String message)
    {
      if (this.handler != null)
      {
        statusRequestInfo.onReportEvent (handler, message, key);
      }
    }
    
    /**
     * Checks if client watching this connector for the events that occurred.
     * If so, an event report is sent to the client.
     */
    private void checkEvent (String key, String[] events, String message)
    {
        Vector watches = (Vector) this.connectorWatches.get (key);
        // Connectors nobody watches have no entry, so nothing is reported for them.
        if (watches == null)
          return;
        
        ClientStatusRequestInfo statusInfo;
        // hasEvent is asked once per watch with the whole events array, so a matching watch gets a
        // single report even if several of its names occurred.
        for (Iterator iter = watches.iterator (); iter.hasNext (); )
        {
            statusInfo = (ClientStatusRequestInfo) iter.next ();
            if (statusInfo.hasEvent (events))
            {
                notifyHandler (statusInfo, key, message);
            }
        }
    }
    
    private String[] determineStateEventsOccured (int state)
    {
        if (state == ConnectorState.OPENED)
          return new String[] {"open", "statusChange"};
          
        if (state == ConnectorState.CLOSED)
          return new String[] {"close", "statusChange"};
        
        return new String[] {"statusChange"};
    }
    
    private String[] determineErrorEventsOccured (boolean isFatal)
    {
        // A fatal error also counts as "error", so a watch on plain errors hears about fatal ones
        // too.
        if (isFatal)
          return new String[] {"fatalError", "error"};
          
        return new String[] {"error"};
    }
}
