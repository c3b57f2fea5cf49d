/*
 * Stores per-client name/value properties as PropertyBean rows through the inherited store dr,
 * keyed on CLIENT and NAME. Each write (add, update, updateClient, remove, removeByClient) first
 * fires a vetoable ChangeEvent, rethrowing a veto as ObjectRepositoryException so nothing is
 * written, then writes and fires the plain change. initialize must run before getByValue(name,
 * value), because that call needs the unparser built there. set and update(client, name, value)
 * both insert or replace, the first by reading, the second by trying update and then add.
 */
package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.message.rules.SQLExpressionNodeUnparser;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepository;
import welredex.objrepos.db.DBProperties;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.Properties;

public class PropertyRepositoryBean
    extends BaseRepositoryImpl
    implements PropertiesDBBean, PropertyRepository, RepositoryConfigProperties, DBProperties
{
    private Class beanClass = PropertyBean.class;
    /**
     * Null until initialize builds it, so getByValue(name, value) throws NullPointerException if
     * it is called before initialize.
     */
    private SQLExpressionNodeUnparser unparser;

    public void initialize( ExecutionEnvironment ee )
            throws ObjectRepositoryInitializationException
    {
        // Rows live in the table named by GLOBAL_PROP_REPOS_TABNAME, default ml_qa_global_props,
        // keyed on CLIENT then NAME; update and remove pass their keys as {client, name} in that
        // order.
        super.initialize(
            ee.getProperties().getProperty(GLOBAL_PROP_REPOS_TABNAME, GLOBAL_PROP_REPOS_TABNAME_DEFAULT),
            PropertyRepository.name,
            beanClass,
            emptySet,
            emptySet,
            ee,
            new String[] {"CLIENT", "NAME"});
        // The unparser gets the message-property, delivery and global-property table names, each
        // falling back to its default when the key is absent.
        Properties p = ee.getProperties();
        String repositoryPropertiesTable =
            p.getProperty(
                MSG_PROP_REPOS_TABNAME,
                MSG_PROP_REPOS_TABNAME_DEFAULT);
        String deliveriesTable =
            p.getProperty(
                DELIVERY_REPOS_TABNAME,
                DELIVERY_REPOS_TABNAME_DEFAULT);
        p.getProperty(
                MSG_REPOS_CORRNAME,
                MSG_REPOS_TABNAME_DEFAULT);
        String globalPropertiesTable =
            p.getProperty(
                GLOBAL_PROP_REPOS_TABNAME,
                GLOBAL_PROP_REPOS_TABNAME_DEFAULT);
        unparser =
            new SQLExpressionNodeUnparser(
                repositoryPropertiesTable,
                deliveriesTable,
                globalPropertiesTable,
                null,
                p
            );
    }

    public void set( String client, String name, String value )
            throws ObjectRepositoryException
    {
        // A missing pair is added; an existing one is rewritten with only its value changed.
        // Either path fires one vetoable and one plain event.
        PropertyBean b = getByName( client, name );

        if( b == null )
        {
            b = new PropertyBean();
            b.setClient( client );
            b.setName( name );
            b.setValue( value );
            add( b );
        }
        else
        {
            b.setValue( value );
            update( b );
        }
    }

    /**
     * password.getBytes() uses the platform default charset and throws NullPointerException for a
     * null password before the procedure runs.
     */
    public void addClient( String client, String password )
            throws ObjectRepositoryException
    {
        callProcedure("ml_add_user", new Object[] {client, password.getBytes()});
        // Runs only after the procedure succeeds, so a failed procedure leaves no defined-client
        // property behind. getClients lists the clients holding it.
        update(client, MessageEnvironment.STORE_PROPERTY_DEFINED_CLIENT, "true");
    }

    public void deleteClient( String client )
            throws ObjectRepositoryException
    {
        // The procedure runs first; if removeByClient is then vetoed or fails, the procedure's
        // effect stays and the client's property rows remain.
        callProcedure("ml_delete_user", new Object[] {client});
        removeByClient(client);
    }

    /**
     * Writes without reading first: only ObjectNotInRepositoryException turns the update into an
     * add. On that path listeners see a vetoable PROP_UPDATE with no plain change, then both
     * PROP_ADD events. Vetoes and other failures propagate.
     */
    public void update( String client, String name, String value )
            throws ObjectRepositoryException
    {
        PropertyBean b = new PropertyBean();
        b.setClient( client );
        b.setName( name );
        b.setValue( value );
        try
        {
            update( b );
        }
        catch( ObjectNotInRepositoryException e )
        {
            add( b );
        }
    }

    public void add( PropertyBean m )
            throws ObjectRepositoryException
    {
        // A veto stops the call before dr.add; the plain change fires only once dr.add has
        // returned.
        ChangeEvent ce = new ChangeEvent( this, PROP_ADD, m );
        try
        {
            fireVetoableChange( ce );
        } catch( ChangeVetoException e )
        {
            throw new ObjectRepositoryException( e );
        }
        dr.add( m );
        fireChange( ce );
    }

    public PropertyBean[] getByClient( String client )
            throws ObjectRepositoryException
    {
        Object[] b;
        // A null client lists every row ordered by client then name; otherwise one client's rows
        // ordered by name. Here an empty result is returned as an empty array, where the other
        // lookups return null.
        if( client == null )
        {
            b = dr.getByCondition( null, null, new String[] {"client", "name"}, -1 );
        }
        else
        {
            b = dr.getByCondition(
                "client = ?",
                new Object[] {client},
                new String[] {"name"},
                -1 );
        }

        if( b == null )
        {
            return null;
        }
        // dr returns Object[], so rows are copied into a typed array; an element that is not a
        // PropertyBean would throw ArrayStoreException.
        PropertyBean[] m = new PropertyBean[b.length];
        System.arraycopy( b, 0, m, 0, b.length );
        return m;
    }

    public PropertyBean getByName( String client, String name )
            throws ObjectRepositoryException
    {
        Object[] b;

        // No order is requested; the first row returned is used, and no match gives null.
        b = dr.getByCondition(
            "client = ? and name = ?",
            new Object[] {client, name},
            null,
            -1 );

        if( b == null || b.length == 0 )
        {
            return null;
        }
        return (PropertyBean)b[0];
    }

    public PropertyBean[] getByNamesBeginningWith( String client, String name )
            throws ObjectRepositoryException
    {
        Object[] b;
        // Matching is SQL LIKE on name plus %, so mail matches mail and mail.host; % or _ inside
        // name also act as wildcards, and a null name becomes the pattern null%.
        if( client == null )
        {
            b = dr.getByCondition(
                "name like ?",
                new Object[] {name + "%"},
                new String[] {"client", "name"},
                -1 );
        }
        else
        {
            b = dr.getByCondition(
                "client = ? and name like ?",
                new Object[] {client, name + "%"},
                new String[] {"name"},
                -1 );
        }

        if( b == null || b.length == 0 )
        {
            return null;
        }
        PropertyBean[] m = new PropertyBean[b.length];
        System.arraycopy( b, 0, m, 0, b.length );
        return m;
    }

    public PropertyBean[] getByValue( String name )
            throws ObjectRepositoryException
    {
        Object[] b;
        // Filters on the property name alone, whatever its value, returning that property for
        // every client that has it, ordered by client.
        b = dr.getByCondition( "name = ?", new Object[] {name}, new String[] {"client"}, -1 );
        if( b == null || b.length == 0 )
        {
            return null;
        }
        PropertyBean[] m = new PropertyBean[b.length];
        System.arraycopy( b, 0, m, 0, b.length );
        return m;
    }

    public PropertyBean[] getByValue( String name, String value )
            throws ObjectRepositoryException
    {
        Object[] b;
        // Builds name = ? and <cast of value> = ?, where the unparser writes the cast for the
        // value column; the placeholders bind name, then value.
        StringBuffer c = new StringBuffer();
        c.append( "name = ? and " );
        unparser.castValue( c, "value" );
        c.append( " = ?" );
        b = dr.getByCondition( c.toString(), new Object[]{name, value}, new String[]{"client"}, -1 );

        if( b == null || b.length == 0 )
        {
            return null;
        }
        PropertyBean[] m = new PropertyBean[b.length];
        System.arraycopy( b, 0, m, 0, b.length );
        return m;
    }

    public void update( PropertyBean m )
            throws ObjectRepositoryException
    {
        ChangeEvent ce = new ChangeEvent( this, PROP_UPDATE, m );
        try
        {
            fireVetoableChange( ce );
        } catch( ChangeVetoException e )
        {
            throw new ObjectRepositoryException( e );
        }
        // The key order client, name matches the key columns CLIENT, NAME given in initialize.
        dr.update( new Object[] {m.getClient(), m.getName()}, m );
        fireChange( ce );
    }

    public void updateClient( String oldClientId, String newClientId )
            throws ObjectRepositoryException
    {
        // The payload is a two-element array with the old id first.
        ChangeEvent ce = new ChangeEvent( this, CLIENT_PROP_UPDATE, new String[] { oldClientId, newClientId} );
        try
        {
            fireVetoableChange( ce );
        } catch( ChangeVetoException e )
        {
            throw new ObjectRepositoryException( e );
        }
        // Rewrites CLIENT on every row where it equals the old id, moving all of that client's
        // properties in one call.
        dr.update(new String[]{"CLIENT"}, new Object[]{oldClientId}, new String[]{"CLIENT"}, new Object[]{newClientId});
        fireChange( ce );
    }

    public void remove( PropertyBean m )
            throws ObjectRepositoryException
    {
        ChangeEvent ce = new ChangeEvent( this, PROP_DELETE, m );
        try
        {
            fireVetoableChange( ce );
        } catch( ChangeVetoException e )
        {
            throw new ObjectRepositoryException( e );
        }
        dr.delete( new Object[] {m.getClient(), m.getName()} );
        fireChange( ce );
    }

    public void removeByClient( String m )
            throws ObjectRepositoryException
    {
        // The payload is the bare client id, and the delete removes every row whose CLIENT equals
        // it.
        ChangeEvent ce = new ChangeEvent( this, CLIENT_PROP_DELETE, m );
        try
        {
            fireVetoableChange( ce );
        } catch( ChangeVetoException e )
        {
            throw new ObjectRepositoryException( e );
        }
        dr.delete( new String[]{"CLIENT"}, new Object[]{m} );
        fireChange( ce );
    }
}
