package welredex.qanywhere.serverstore;

import welredex.qanywhere.serverstore.impl.QAManagerFactoryImpl;

import java.util.Hashtable;

/**
 * The QAManagerFactory manages the creation of all connections.
 *
 *
 *
 * The following code fragment illustrates how to create a connection:
 *
 * <pre>
 * QAManagerFactory cf = QAManagerFactory.getInstance();
 * QAManager qa1 = cf.createQAManager();
 * QAManager qa2 = cf.createQAManager("MyId");
 * </pre>
 */

public abstract class QAManagerFactory
{

    /** Property name for compression level used in remote communication */
    public static final String COMP_LEVEL  = "COMPRESSION_LEVEL";

    /** Property name for parameters used to log on via remote communication protocol */
    public static final String CONN_PARMS  = "CONNECT_PARAMS";

    /**
     * Property name for persistent identifier of a client used in remote
     * communication protocol.
     */
    public static final String ID          = "ID";

    /**
     * Property name for remote communication protocol.
     */
    public static final String ML_TYPE     = "ML_PROTOCOL_TYPE";

    /**
     * Property name for various protocol parameters.
     */
    public static final String ML_PARMS    = "ML_PROTOCOL_PARAMS";

    /**
     * The singleton factory instance.
     */
    private static QAManagerFactory instance = null;

    /**
     * Get a singleton instance of ManagerFactory.
     *
     * @return The QAManagerFactory for this QAManager.
     */
    public static QAManagerFactory getInstance()
    {

        // Created on the first call only; every later call returns that same instance.
        if (instance == null)
        {
            // The abstract factory builds its concrete subclass directly, so getInstance can only
            // ever return a QAManagerFactoryImpl, which must keep a no-argument constructor this
            // class can reach.
            instance =
                new QAManagerFactoryImpl();
        }

        // Never null here, since the branch above fills the field whenever it is empty.
        return(instance);
    }

    /**
     * @param storeId An identifier that is associated with the QAnywhere
     * service.
     * @return Constructed QAManager object.
     * @exception QAException Properties that are needed for the
     * implementation are missing.
     */

    public abstract QAManager createQAManager(String storeId)
        throws QAException;


    /**
     * Create a QAManager without specifying storeId.
     *
     * @return Constructed QAManager object.
     * @exception QAException Properties that are needed for the
     * implementation are missing
     */
    public abstract QAManager createQAManager()
    	throws QAException;



    /**
     * A generic constructor for a QAManager.
     *
     * @exception QAException Properties that are needed for the
     * implementation are missing.
     */
     public abstract QAManager createQAManager(Hashtable env)
    	throws QAException;

}
