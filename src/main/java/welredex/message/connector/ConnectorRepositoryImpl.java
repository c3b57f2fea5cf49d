/*
 * Keeps the live connectors in two synchronized maps: one by key, and one from address to a Vector
 * of connectors. Every lifecycle change goes through the vetoable and plain change events
 * inherited from BeanRepositoryImpl. add(name, props) merges global, per-client and caller
 * properties and builds a QAConnectorsLauncher. It attaches the shared ConnectorEventListener and
 * the primary-server flag, then passes the connector to add(connector). That method wraps the
 * connector so open, close, pause and resume each ask listeners for a veto first and announce the
 * change afterwards. Both maps store the wrapper, not the raw connector, and callers receive the
 * wrapper.
 */
package welredex.message.connector;

import welredex.common.ExecutionEnvironment;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.server.ClientStatusRequestInfo;
import welredex.message.server.MLEnvironment;
import welredex.message.server.ReportHandler;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepositoryImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class ConnectorRepositoryImpl
  extends BeanRepositoryImpl
  implements ConnectorRepository
{

  /**
   * Keyed by getKey. Adding a second connector with the same key replaces the entry here, while
   * the address Vector keeps both.
   */
  private Map connectors;
  private Map connectorsByAddress;
  /**
   * Lets the anonymous wrapper name the repository as the ChangeEvent source, since a plain this
   * inside the wrapper would refer to the wrapper.
   */
  private Object thiz;
  private MessageEnvironment menv;
  /**
   * One listener shared by every connector built through add(name, props). It is set as the state
   * listener and also passed into MLEnvironment.
   */
  private ConnectorEventListener eventListener;
  /**
   * Copied into a connector only when add(name, props) creates it. Changing it later does not
   * reach connectors already in the repository.
   */
  private boolean inPrimaryServer;

  public ConnectorRepositoryImpl (ExecutionEnvironment env)
    throws ObjectRepositoryInitializationException
  {
    connectors = Collections.synchronizedMap (new HashMap ());
    connectorsByAddress = Collections.synchronizedMap (new HashMap ());
    thiz = this;
    menv = new MessageEnvironment (env);
    eventListener = new ConnectorEventListener (menv, this);
    inPrimaryServer = false;
  }

  public Connector add (Connector connector)
    throws ObjectRepositoryException
  {
    ChangeEvent ev = new ChangeEvent (this, CONN_ADD, connector);
    try
    {
      // A veto stops the add before either map is touched and reaches the caller as an
      // ObjectRepositoryException.
      fireVetoableChange (ev);
    }
    catch (ChangeVetoException cve)
    {
      throw new ObjectRepositoryException (cve);
    }

    // wrapper that reports open, close, pause and resume to the repository listeners
    Connector newConn = new Connector ()
    {
      public int getStartupType ()
      {
        return connector.getStartupType();
      }

      public void notifySender ()
      {
        connector.notifySender();
      }

      public int getState ()
      {
        return connector.getState();
      }

      public String getAddress ()
      {
        return connector.getAddress();
      }

      public String getKey ()
      {
        return connector.getKey();
      }

      public void setStateListener (StateListener l)
      {
        connector.setStateListener (l);
      }

      public void setInPrimaryServer (boolean flag)
      {
        connector.setInPrimaryServer (flag);
      }

      public void pause ()
      {
        // Here a veto is only logged and the call returns without pausing or firing a change; the
        // caller gets no exception. open, close and resume follow the same pattern.
        ChangeEvent ev = new ChangeEvent (thiz, CONN_PAUSE, connector);
        try
        {
          fireVetoableChange (ev);
        }
        catch (ChangeVetoException cve)
        {
          menv.getLogger().error (cve);
          return;
        }
        connector.pause();
        fireChange (ev);
      }

      public void resume ()
      {
        ChangeEvent ev = new ChangeEvent (thiz, CONN_RESUME, connector);
        try
        {
          fireVetoableChange (ev);
        }
        catch (ChangeVetoException cve)
        {
          menv.getLogger().error (cve);
          return;
        }
        connector.resume();
        fireChange (ev);
      }

      public void open ()
      {
        ChangeEvent ev = new ChangeEvent (thiz, CONN_OPEN, connector);
        try
        {
          fireVetoableChange (ev);
        }
        catch (ChangeVetoException cve)
        {
          menv.getLogger().error (cve);
          return;
        }
        connector.open();
        fireChange (ev);
      }

      public void close ()
      {
        ChangeEvent ev = new ChangeEvent (thiz, CONN_CLOSE, connector);
        try
        {
          fireVetoableChange (ev);
        }
        catch (ChangeVetoException cve)
        {
          menv.getLogger().error (cve);
          return;
        }
        connector.close();
        fireChange (ev);
      }

    };

    // Stored under the raw connector's key, but the stored value is the wrapper.
    this.connectors.put (connector.getKey (), newConn);
    // An explicit lock is needed because the get, the put of a new Vector and the add must happen
    // as one step. The synchronized map only makes single calls atomic.
    synchronized (this.connectorsByAddress)
    {
      Vector n =
        (Vector) this.connectorsByAddress.get (connector.getAddress ());
      if (n == null)
      {
        n = new Vector ();
        this.connectorsByAddress.put (connector.getAddress (), n);
      }
      
      n.add (newConn);
    }

    // Listeners hear of the add only after both maps already hold the wrapper.
    fireChange (ev);

    return newConn;
  }

  public Connector add (String name, Properties overrideProps)
    throws ObjectRepositoryException
  {
    // Later writes overwrite earlier ones: environment properties first, then per-client values,
    // then the caller's overrides. A key set in all three ends up with the caller's value.
    Properties initProps = new Properties ();

    /* main properties come first */
    initProps.putAll (menv.getProperties ());

    /* connector properties */
    PropertyBean[] props = menv.getPropertyRepository ().getByClient (name);
    if (props != null)
    {
      for (int ii = 0; ii < props.length; ii++)
      {
        // Properties is a Hashtable and rejects null values, so a null client value is stored as
        // an empty string.
        if (props[ii].getValue () == null)
        {
          initProps.setProperty (props[ii].getName (), "");
        }
        else
        {
          initProps.setProperty (props[ii].getName (), props[ii].getValue ());
        }
      }
    }

    /* properties passed in by the caller override the rest */
    if (overrideProps != null)
    {
      initProps.putAll (overrideProps);
    }

    MLEnvironment env =
      MLEnvironment.createEnvironment (name, initProps, menv, eventListener);

    Connector c = new QAConnectorsLauncher (name, env);

    // Listener and flag are set on the raw connector before wrapping; the wrapper simply forwards
    // both.
    c.setStateListener (eventListener);
    c.setInPrimaryServer (inPrimaryServer);

    return add (c);
  }

  public void close (String key)
    throws ObjectRepositoryException
  {
    // An unknown key throws ObjectNotInRepositoryException here, before any veto or removal.
    Connector con = get (key);
    ChangeEvent ev = new ChangeEvent (this, CONN_DELETE, con);
    try
    {
      fireVetoableChange (ev);
    }
    catch (ChangeVetoException cve)
    {
      throw new ObjectRepositoryException (cve);
    }

    this.connectors.remove (key);
    synchronized (this.connectorsByAddress)
    {
      Vector n = (Vector) this.connectorsByAddress.get (con.getAddress ());
      if (n != null)
      {
        // Vectors hold wrappers and con is the wrapper from get, so this removes the right entry.
        // An emptied Vector is dropped, so existsByAddress turns false once an address has no
        // connectors left.
        n.remove (con);
        if (n.size () == 0)
        {
          this.connectorsByAddress.remove (con.getAddress ());
        }
      }
    }

    fireChange (ev);
    // con is the wrapper, so this close asks for a separate CONN_CLOSE veto. A veto there leaves
    // the connector running after it has already left both maps.
    con.close ();
  }

  public void closeAll ()
    throws ObjectRepositoryException
  {
    // Closes each wrapper, firing CONN_CLOSE events, but leaves every connector in the repository;
    // only close(key) removes one.
    Connector[] cons = getAll ();
    for (int ii = 0; cons != null && ii < cons.length; ii++)
    {
      cons[ii].close ();
    }
  }

  public boolean exists (String id)
    throws ObjectRepositoryException
  {
    return this.connectors.containsKey (id);
  }

  public Connector[] getAll ()
  {
    // Copies into a new array, so callers can iterate while connectors are added or removed.
    Object[] c1 = this.connectors.values ().toArray ();
    Connector[] c2 = new Connector[c1.length];

    System.arraycopy (c1, 0, c2, 0, c2.length);

    return c2;
  }

  public Connector[] getByAddress (String address)
    throws ObjectRepositoryException
  {
    synchronized (this.connectorsByAddress)
    {
      Vector n = (Vector) this.connectorsByAddress.get (address);
      // An unknown address gives an empty array, never null.
      if (n == null)
        return new Connector[0];

      Object[] c1 = n.toArray ();
      Connector[] c2 = new Connector[c1.length];

      System.arraycopy (c1, 0, c2, 0, c2.length);

      return c2;
    }
  }

  public Connector get (String id)
    throws ObjectRepositoryException
  {
    Connector con = (Connector) this.connectors.get (id);
    if (con == null)
      throw new ObjectNotInRepositoryException (id);

    return con;
  }

  public boolean existsByAddress (String address)
    throws ObjectRepositoryException
  {
    return this.connectorsByAddress.containsKey (address);
  }

  public void setInPrimaryServer (boolean flag)
  {
    inPrimaryServer = flag;
  }

  public boolean isInPrimaryServer ()
  {
    return inPrimaryServer;
  }

  public void registerEventWatch (ClientStatusRequestInfo clientInfo)
  {
    eventListener.registerWatch (clientInfo);
  }

  public void registerEventHandler (ReportHandler handler)
  {
    eventListener.registerHandler (handler);
  }

}
