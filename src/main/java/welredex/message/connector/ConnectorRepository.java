/*
 * Declares a bean repository of connectors, looked up by key or by address. It adds lifecycle
 * operations, client event watches and a primary-server flag.
 */
package welredex.message.connector;

import welredex.message.server.ClientStatusRequestInfo;
import welredex.message.server.ReportHandler;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

import java.util.Properties;

public
interface ConnectorRepository
  extends BeanRepository
{

    /**
     * Change kinds carried by repository ChangeEvents. The implementation fires CONN_ADD from add
     * and CONN_DELETE from close(key). It fires the other four around the matching connector call.
     */
    int CONN_ADD    = 1;
    int CONN_DELETE = 2;
    int CONN_CLOSE  = 3;
    int CONN_OPEN   = 4;
    int CONN_PAUSE  = 5;
    int CONN_RESUME = 6;
    
    Connector add (Connector conn)
        throws ObjectRepositoryException;

    Connector add (String connId, Properties props)
        throws ObjectRepositoryException;

    void close (String key)
        throws ObjectRepositoryException;

    void closeAll ()
        throws ObjectRepositoryException;

    Connector[] getAll ()
        throws ObjectRepositoryException;

    Connector[] getByAddress (String address)
        throws ObjectRepositoryException;

    public Connector get (String name)
        throws ObjectRepositoryException;

    boolean existsByAddress (String address)
        throws ObjectRepositoryException;

    public void registerEventWatch (ClientStatusRequestInfo dataObj);
    
    public void registerEventHandler (ReportHandler handler);
    
    public boolean exists (String id)
        throws ObjectRepositoryException;
          
    public void setInPrimaryServer (boolean flag);
    public boolean isInPrimaryServer ();
}
