package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.common.sql.MADataSource;
import welredex.message.MessageBean;
import welredex.message.MessageProperties;
import welredex.message.MessageResources;
import welredex.message.ml.ServerRequestorMLSyncStream;
import welredex.message.msg.MessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessageException;
import welredex.message.qarepository.QAMessageHelper;
import welredex.message.server.MessageStagingRepository;
import welredex.message.server.MessageStagingRepositoryBean;
import welredex.message.server.NotifyUserRepository;
import welredex.message.server.NotifyUserRepositoryBean;
import welredex.message.server.ServerActionTags;
import welredex.message.server.ServerAuthenticator;
import welredex.message.server.ServerConfigProperties;
import welredex.message.server.ServerRequestException;
import welredex.message.server.StatusStagingRepository;
import welredex.message.server.StatusStagingRepositoryBean;
import welredex.message.xml.XMLHelper;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.db.DBProperties;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;

import javax.sql.DataSource;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class is the execution environment class for the QAnywhere framework.
 */
public class MessageEnvironment
  implements ExecutionEnvironment,
             RepositoryConfigProperties,
             ServerConfigProperties,
             MessageProperties,
             ServerActionTags,
             DBProperties,
             MessageResources.Keys
{
  /**
   * Every ExecutionEnvironment method delegates to this wrapped environment, close included.
   */
  private ExecutionEnvironment env;
  
  private boolean isServerStore;
  /**
   * Only set for client stores; on a server store it stays false.
   */
  private boolean isULStore;
  
  private NonTransactedMessageRepositoryImpl ntMsgRepos;
  private MessageBeanRepositoryBean msgRepos;
  private LightMessageRepository lightMsgRepos;
  private ArchiveMessageRepository archiveMsgRepos;
  private ArchiveMessagePropertyRepositoryBean archivePropRepos;
  private MessagePropertyRepositoryBean propRepos;
  private NotifyUserRepositoryBean notifierRepos;
  private StatusStagingRepository statusStagingRepos;
  private MessageStagingRepository msgStagingRepos;
  private MessageStagingRepository lightMsgStagingRepos;
  private PropertyRepository gpropRepos;
  private DeliveryRepository deliveryRepos;
  /**
   * Used only to build message IDs, two nextLong values per message.
   */
  private Random rnd = new Random();
  private ServerAuthenticator serverAuthenticator;
  
  // property keys
  public static final String STORE_PROPERTY_STORE_ID = "ias_StoreID";
  /**
   * getClients reports every client that holds either this key or STORE_PROPERTY_STORE_ID.
   */
  public static final String STORE_PROPERTY_DEFINED_CLIENT = "ias_DefinedClient";

  /**
   * Builds an object repository environment from an execution environment object.
   * 
   * @param isServer
   */
  public MessageEnvironment( ExecutionEnvironment env, boolean isServer )
    throws ObjectRepositoryInitializationException
  {
    Connection conn;
    
    // Order matters: detect the store type, rewrite the table-name properties, then create and
    // initialize the repositories.
    this.env = env;
    this.isServerStore = isServer;
    
    if ( !isServerStore )
    {
      // anything other than SQL Anywhere is treated as an UltraLite store
      try
      {
        conn = getDataSource().getConnection();
        try
        {
          DatabaseMetaData dbmd = conn.getMetaData();
          String dbname = dbmd.getDatabaseProductName();
          // Exact, case-sensitive match. Any other product name selects the UltraLite configuration.
          isULStore = !dbname.equals("SQL Anywhere");
        }
        finally
        {
          conn.close();
        }
      }
      catch ( SQLException ex )
      {
        // nothing to do
      }

      // If detection threw, isULStore is still false, so the client is set up as a SQL Anywhere
      // store.
      if ( isULStore )
      {
        try
        {
          MADataSource ds = MADataSource.createDataSource( getDataSource().getConnection(),
              1, true );
          // This assigns the constructor parameter, not this.env. The repositories built below get
          // the new environment, while getDataSource, getProperties and close keep using the
          // original one.
          env = new SimpleEnvironment( env.getLogger(), ds, env.getProperties() ); 
        }
        catch ( SQLException ex )
        {
          // nothing to do
        }
        // The table names are rewritten before any repository below is initialized.
        adjustPropertiesForULClient();
      }
      else
        adjustPropertiesForClient();
    }
    
    // On a client store the light, archive, property, notifier and staging repositories stay null,
    // and so do their getters.
    if ( isServerStore )
    {
      // create server repository objects
      lightMsgRepos = new LightMessageRepository();
      lightMsgRepos.initialize( env );
      archiveMsgRepos = new ArchiveMessageRepository();
      archiveMsgRepos.initialize( env );
      msgRepos = new MainMessageRepository();
      msgRepos.initialize( env );  
      gpropRepos = new PropertyRepositoryBean();
      ((PropertyRepositoryBean)gpropRepos).initialize( env );
      DeliveryRepositoryImpl delRepos = new DeliveryRepositoryImpl();
      delRepos.initialize( env );
      deliveryRepos = delRepos;
      propRepos = new MessagePropertyRepositoryBean();
      propRepos.initialize( env );
      archivePropRepos = new ArchiveMessagePropertyRepositoryBean();
      archivePropRepos.initialize( env );
      notifierRepos = new NotifyUserRepositoryBean();
      notifierRepos.initialize( env );
      statusStagingRepos = new StatusStagingRepositoryBean( env );
      msgStagingRepos = new MessageStagingRepositoryBean( env, false );
      lightMsgStagingRepos = new MessageStagingRepositoryBean( env, true );
    }
    else
    {
      // create client repository objects
      gpropRepos = new ClientPropertyRepositoryImpl();
      ((ClientPropertyRepositoryImpl)gpropRepos).initialize( env );
      // In both client branches the delivery repository is initialized before msgRepos, which is
      // initialized once after the branch.
      if ( isULStore )
      {
        msgRepos = new ClientULMessageRepositoryImpl();
        ClientULDeliveryRepositoryImpl clientDelRepos = new ClientULDeliveryRepositoryImpl();
        clientDelRepos.initialize( env );
        deliveryRepos = clientDelRepos;
      }
      else
      {
        msgRepos = new ClientMessageRepositoryImpl();
        ClientDeliveryRepositoryImpl clientDelRepos = new ClientDeliveryRepositoryImpl();
        clientDelRepos.initialize( env );
        deliveryRepos = clientDelRepos;
      }
      msgRepos.initialize( env );
    }
    
    // create common repository objects
    ntMsgRepos = new NonTransactedMessageRepositoryImpl( env, msgRepos, true );
  }

  /**
   * Builds an object repository environment for a server store from an
   * execution environment object.
   */
  public MessageEnvironment( ExecutionEnvironment environment )
    throws ObjectRepositoryInitializationException
  {
    // This constructor always builds a server-store environment.
    this( environment, true );
  }
  
  public void close()
  {
    // Only the wrapped environment is closed. The repositories are not closed here.
    env.close();
  }

  public Logger getLogger()
  {
    return ( env.getLogger() );
  }

  public Logger getLogger( String key )
  {
    return ( env.getLogger( key ) );
  }

  public DataSource getDataSource()
  {
    return ( env.getDataSource() );
  }

  public Properties getProperties()
  {
    return ( env.getProperties() );
  }

  /**
   * Returns the repository handler for the light message body.
   *
   * @return The light message body repository handler.
   */
  public MessageBeanRepository getLightMessageRepository()
  {
    // Null on client stores.
    return ( lightMsgRepos );
  }

  /**
   * Returns the repository handler for the archive message body.
   *
   * @return The archive message body repository handler.
   */
  public ArchiveMessageRepository getArchiveMessageRepository()
  {
    return ( archiveMsgRepos );
  }
  
  /**
   * Returns the repository handler for the message body.
   *
   * @return The message body repository handler.
   */
  public MessageBeanRepository getMessageRepository()
  {
    return ( msgRepos );
  }
  
  /**
   * Returns the repository handler for the list of message properties.
   *
   * @return The message properties repository handler.
   */
  public MessagePropertyRepository getMessagePropertyRepository()
  {
    return ( propRepos );
  } 
  
  /**
   * Returns the repository handler for the message properties of messages
   * archived on the server.
   *
   * @return The message properties repository handler.
   */
  public MessagePropertyRepository getArchiveMessagePropertyRepository()
  {
    return (	archivePropRepos );
  } 
  
  /**
   * Returns the repository handler for generic global properties.
   *
   * @return The global properties repository handler.
   */
  public PropertyRepository getPropertyRepository()
  {
    return ( gpropRepos );
  } 
  
  /**
   * Returns the repository handler for message delivery.
   *
   * @return The message delivery repository handler.
   */
  public DeliveryRepository getDeliveryRepository()
  {
    return ( deliveryRepos );
  }
  
  /**
   * Returns the repository handler for incoming message notifiers.
   *
   * @return The notify user repository handler.
   */
  public NotifyUserRepository getNotifyUserRepository()
  {
    return ( notifierRepos );
  }
  
  /**
   * Returns the repository handler for staging delivery status.
   *
   * @return The status staging repository handler.
   */
  public StatusStagingRepository getStatusStagingRepository()
  {
    return ( statusStagingRepos );
  }
  
  /**
   * Returns the repository handler for staging message bodies and
   * properties.
   *
   * @return The message staging repository handler.
   */
  public MessageStagingRepository getMessageStagingRepository()
  {
    return ( msgStagingRepos );
  }
  
  /**
   * Returns the repository handler for staging message properties
   * of light messages.
   *
   * @return The message staging repository handler.
   */
  public MessageStagingRepository getLightMessageStagingRepository()
  {
    return ( lightMsgStagingRepos );
  }
  
  /**
   * Indicates if this is a server store. Otherwise, returns false
   * for client stores.
   *
   * @return <code>true</code> if it is a server store, <code>false</code> if not.
   */
  public boolean isServerStore()
  {
    return ( isServerStore );
  }
  
  public void setServerAuthenticator( ServerAuthenticator serverAuth )
  {
    // May stay null. kickServer and sendServerXMLMessage then skip the server kick.
    serverAuthenticator = serverAuth;
  }
  
  /**
   * Create a client into the system for subsequent message exchange.
   * 
   * @param clientID ID of the client to create.
   * @param clientSecret Secret of the client being added.
   */
  public void createClient( String clientID, String clientSecret )
    throws ServerRequestException
  {
    try
    {
      // Repository failures come back as ServerRequestException, with the client ID in the message
      // text.
      gpropRepos.addClient( clientID, clientSecret );
    }
    catch ( ObjectRepositoryException ex )
    {
      throw new ServerRequestException( 
          CLIENT_CREATE_PROBLEM.toString( clientID, ex.getMessage() ),
          ex );
    }
  }

  /**
   * Deletes a client from the system.
   * 
   * @param clientID ID of the client to delete.
   */
  public void deleteClient( String clientID )
    throws ServerRequestException
  {
    try
    {
      gpropRepos.deleteClient( clientID );
    }
    catch ( ObjectRepositoryException ex )
    {
      throw new ServerRequestException( 
          CLIENT_DELETE_PROBLEM.toString( clientID, ex.getMessage() ),
          ex );
    }
  }

  /**
   * Returns a list of clients in the client table.
   *
   * @return An array of client IDs.
   * @throws ServerRequestException
   */
  public String[] getClients()
    throws ServerRequestException
  {
    // The set merges clients found under both keys, so each client appears once, in no defined
    // order.
    HashSet set = new HashSet();
    try
    {
      //get defined pseudo-clients
      PropertyBean propItems[] = gpropRepos.getByValue( STORE_PROPERTY_STORE_ID );
      // A null lookup result counts as no clients.
      if ( propItems != null )
      {
        for ( int i = 0 ; i < propItems.length ; i++ )
          set.add( propItems[i].getClient() );
          
      }
      
      //get clients created with API
      PropertyBean propItems2[] = gpropRepos.getByValue( STORE_PROPERTY_DEFINED_CLIENT );
      if ( propItems2 != null )
      {
        for ( int i = 0 ; i < propItems2.length ; i++ )
          set.add( propItems2[i].getClient() );
      }
    }
    catch ( ObjectRepositoryException e )
    {
      throw new ServerRequestException( e );
    }
    // Returns an empty array, not null, when no client is found.
    return ( (String[])set.toArray( new String[0] ) );
  }

  /**
   * Sends a message to a target QAnywhere Client.
   *
   * @param msg Message to the sent.
   * @param address Target address.
   * @param messageCorrelationId Originator of the message.
   * @param level Confidence level in message delivery guarantee.
   * @throws QAMessageException
   */
  public void sendMessage( MessageMA msg, QAAddress address,
      String messageCorrelationId, int level )
    throws QAMessageException
  {
    try
    {
      // With a null address, the message keeps whatever address it already carries.
      if ( address != null )
        msg.setAddress( new QAAddress[] { address } );
      
      // The ID is "ID:" plus two unpadded hex longs. For example, 0x1f and 0xabc give "ID:1fabc",
      // so ID lengths vary.
      msg.setMessageID( "ID:" + Long.toHexString( rnd.nextLong() ) +
          Long.toHexString( rnd.nextLong() ) );
      
      // The conversion runs after the ID and address are set, so the bean carries both.
      MessageBean bean = QAMessageHelper.fromQAMessage( level, msg );
      
      bean.setOriginator( messageCorrelationId );
      
      // Uses the message's own address, which is either the one just set or the one it already
      // had.
      ntMsgRepos.add( msg.getAddress(), bean );
    }
    catch ( ObjectRepositoryException ex )
    {
      throw new QAMessageException( GUI_SEND_MSG_PROBLEM.toString( ex.getMessage() ), ex );
    }
  }
  
  /**
   * Sends an XML message to a client.
   * @param XMLtext XML contents of the message.
   * @param address QAnywhere address.
   * @param messageCorrelationId Owner of the message.
   * @throws QAMessageException
   */
  public void sendXMLMessage( String XMLtext, QAAddress address,
      String messageCorrelationId )
    throws QAMessageException
  {
    TextMessageMA msg = new TextMessageMA();
    msg.setText( XMLtext );
    // Sent with level 0.
    sendMessage( msg, address, messageCorrelationId, 0 );
  }
  
  /**
   * Sends a system command to a client.
   *
   * @param command Command to be sent.
   * @param clientID Target client ID.
   * @throws ServerRequestException
   * @throws QAMessageException
   */
  public void sendServerSystemMessage( String command, String clientID )
    throws ServerRequestException, QAMessageException
  {
    // The XML document has the form actions / command / client, holding clientID as text.
    String XMLMessage = serverActionText( command, clientID );
    if ( XMLMessage == null )
      return;
    
    // process command
    sendServerXMLMessage( XMLMessage );
  }
  
  /**
   * Informs a message listening server to process a system command.
   *
   * @param serverID ID of the Mobile Link listening server.
   * @throws ServerRequestException
   */
  public void kickServer( String serverID )
    throws ServerRequestException
  {
    // Without an authenticator this method does nothing.
    if ( serverAuthenticator != null )
    {
      new ServerRequestorMLSyncStream( serverID ).kickServer( serverAuthenticator );
    }
  }
  
  /**
   * Sends an XML document with system commands targeted to the
   * QAnywhere server. The source address used in this message is
   * the configured server ID with target address <code>system</code>.
   * 
   * @param XMLMessage XML document with system actions.
   * @throws ServerRequestException
   * @throws QAMessageException
   */
  public void sendServerXMLMessage( String XMLMessage )
    throws ServerRequestException, QAMessageException
  {
    // send command to server
    TextMessageMA msg = new TextMessageMA();
    
    try
    {
      msg.setText( XMLMessage );
      
      // set server password
      String srvPwd = getServerPassword(); 
      // Null only when the stored password property has a null value. The command is then dropped
      // without any error.
      if ( srvPwd == null )
      {
        // nothing is sent without a password
        return;
      }
      msg.setStringProperty( "ias_ServerPassword",
          srvPwd );
      
      // The same key and default are read in getServerPassword, so the password lookup and the
      // sender refer to the same server ID.
      String serverID = env.getProperties().getProperty(
          "welredex.qa.server.id",
          "welredex.server" );
      
      // The server ID is used both as the target client and as the correlation ID. The destination
      // is "system".
      sendMessage( msg, new QAAddress( serverID, "system"), serverID,
          0 );
      
      // By this point the message is already added, so a failed kick still leaves it stored.
      try
      {
        if ( serverAuthenticator != null )
        {
          new ServerRequestorMLSyncStream( serverID ).kickServer( serverAuthenticator );
        }
      }
      catch ( ServerRequestException ex )
      {
        throw new ServerRequestException( ML_STRM_CONN_PROBLEM.toString( ex.getMessage() ), ex );
      }
    }
    catch ( ObjectRepositoryException ex )
    {
      throw new ServerRequestException( ex );
    }
  }
  
  /**
   * Triggers an immediate message transmission in a client application.
   *
   * @throws ServerRequestException
   */
  public void triggerSendReceive()
    throws ServerRequestException
  {
    // Only client stores support this. A server store throws IllegalStateException.
    if ( !isServerStore() )
    {
      try
      {
        ( (ClientMessageRepository)msgRepos ).triggerSendReceive();
      }
      catch ( ObjectRepositoryException ex )
      {
        throw new ServerRequestException( TRIGGER_SEND_RECEIVE_PROBLEM.toString( ex.getMessage() ), ex );
      }
    }
    else
      throw new java.lang.IllegalStateException(
        "Triggering message transmission is not supported on the server" );
  }
  
  /**
   * Returns true when ias_StoreInitialized is "true", ignoring case. The nosync table is checked
   * first, then the regular table.
   */
  public static boolean isClientStore( Connection conn ) 
    throws SQLException
  {
    Statement st;
    st = conn.createStatement();
    try
    {
      ResultSet rs;
      String sSql;
      boolean initialized;
      
      // tries to access the nosync table
      try
      {
        sSql = "SELECT value FROM ml_qa_user_group.ml_qa_global_props_client_nosync " +
          "WHERE name='ias_StoreInitialized'";
        rs = st.executeQuery( sSql );
        
        // A missing or non-true nosync row falls through to the regular table.
        if ( rs.next() )
        {
          String value = rs.getString( 1 );
          
          if ( (value != null) && value.equalsIgnoreCase("true") )
            return true;
        }
      }
      catch ( SQLException ex )
      {
        // this table may not exist
      }
      
      try
      {
        // tries to access the non-nosync table
        sSql = "SELECT value FROM ml_qa_user_group.ml_qa_global_props_client " +
          "WHERE name='ias_StoreInitialized'";
        rs = st.executeQuery( sSql );
        // A missing row in the regular table means the store is not initialized.
        if ( !rs.next() )
          return false;
        
        String value = rs.getString( 1 );
        
        if ( (value != null) && value.equalsIgnoreCase("true") )
          initialized = true;
        else
          initialized = false;
      }
      catch ( SQLException ex )
      {
        // this table may not exist
        return false;
      }
      return ( initialized );
    }
    finally
    {
      // Closing the statement also closes any result set it produced.
      st.close();
    }
  }

  /**
   * A store counts as a server store exactly when a table named ml_qa_repository exists.
   */
  public static boolean isServerStore( Connection conn ) throws SQLException
  {
    boolean isServer;
    String sRepoTable = "ml_qa_repository";
    DatabaseMetaData dbmd = conn.getMetaData();
    // The name is uppercased for databases that store identifiers in upper case, so the metadata
    // lookup matches.
    if ( dbmd.storesUpperCaseIdentifiers() )
      sRepoTable = sRepoTable.toUpperCase();
    ResultSet rs = dbmd.getTables( null, null, sRepoTable, null );
    try
    {
    
      if ( rs.next() )
        isServer = true;
      else
        isServer = false;
    }
    finally
    {
      rs.close();
    }
    return ( isServer );
  }
  
  private void adjustPropertiesForClient()
  {
    // These properties are changed in place on the wrapped environment's properties.
    Properties props = env.getProperties();
    props.setProperty( "welredex.qa.db.repository.msgprop",
        "ml_qa_user_group.ml_qa_repository_props_client");
    props.setProperty( "welredex.qa.db.repository.messageCorrName",
        "mrc");//messagecorellationid reduced name
    props.setProperty( "welredex.qa.db.repository.message",
        "ml_qa_user_group.ml_qa_messages_client" );
    props.setProperty( "welredex.qa.db.repository.messagebody",
        "ml_qa_user_group.ml_qa_repository_client" );
    props.setProperty( "welredex.qa.db.repository.delivery",
        "ml_qa_user_group.ml_qa_delivery_client" );
    props.setProperty( "welredex.qa.db.repository.globalprop",
        "ml_qa_user_group.ml_qa_global_props_client" );
    props.setProperty( "welredex.qa.db.repository.statusHistory",
        "ml_qa_user_group.ml_qa_status_history_client" );
    props.setProperty( "welredex.qa.db.supportsFunctions", "false" );
  }

  /**
   * Compared with adjustPropertiesForClient, the msgprop, globalprop and statusHistory tables use
   * the nosync variants, and a deliveryStaging table is added.
   */
  private void adjustPropertiesForULClient()
  {
    Properties props = env.getProperties();
    props.setProperty( "welredex.qa.db.repository.msgprop",
        "ml_qa_user_group.ml_qa_repository_props_client_nosync");
    props.setProperty( "welredex.qa.db.repository.messageCorrName",
        "mrc");//messagecorellationid reduced name
    props.setProperty( "welredex.qa.db.repository.message",
        "ml_qa_user_group.ml_qa_messages_client" );
    props.setProperty( "welredex.qa.db.repository.messagebody",
        "ml_qa_user_group.ml_qa_repository_client" );
    props.setProperty( "welredex.qa.db.repository.delivery",
        "ml_qa_user_group.ml_qa_delivery_client" );
    props.setProperty( "welredex.qa.db.repository.deliveryStaging",
        "ml_qa_user_group.ml_qa_delivery_staging_client_nosync" );
    props.setProperty( "welredex.qa.db.repository.globalprop",
        "ml_qa_user_group.ml_qa_global_props_client_nosync" );
    props.setProperty( "welredex.qa.db.repository.statusHistory",
        "ml_qa_user_group.ml_qa_status_history_client_nosync" );
    props.setProperty( "welredex.qa.db.supportsFunctions", "false" );
  }
  
  private String getServerPassword()
    throws ObjectRepositoryException
  {
    PropertyRepository propRepos = this.getPropertyRepository();
    
    String serverid = env.getProperties().getProperty(
        "welredex.qa.server.id",
        "welredex.server" );
    PropertyBean prop = propRepos.getByName( serverid,
        "welredex.qa.server.password.e" );
    
    // checks if the secret key on the server is the default
    if ( prop == null ) // default password
      return ( "QAnywhere" );
    
    return ( prop.getValue() );
  }
  
  private String serverActionText( String commandName, String clientID )
    throws QAMessageException
  {
    String xmlDoc;
  
    try
    {
      StringWriter writer = new StringWriter();
      TransformerHandler handler = XMLHelper.createTransformerHandler( writer );
      
      handler.startDocument();
      
      AttributesImpl attrs = new AttributesImpl();
      
      // The same empty attribute set is passed to every element, so no element gets attributes.
      handler.startElement( "", "", "actions", attrs );

      handler.startElement( "", "", commandName, attrs );
      XMLHelper.tagData( handler, "client", attrs, clientID );
      handler.endElement( "", "", commandName);
      
      handler.endElement( "", "", "actions" );
      
      handler.endDocument();
      
      xmlDoc = writer.toString();
    }
    catch ( SAXException e )
    {
      throw new QAMessageException( e );
    }
    catch ( IOException e )
    {
      throw new QAMessageException( e );
    }
  
    return ( xmlDoc );
  }  
}
