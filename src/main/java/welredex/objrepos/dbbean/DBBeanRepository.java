package welredex.objrepos.dbbean;

import welredex.common.ExecutionEnvironment;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.db.KeyedObjectRepositoryDB;
import welredex.objrepos.db.ObjectSQLHelper;
import welredex.objrepos.db.SchemaHelper;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * A class to manage message repositories where messages are assumed to be
 * represented by JavaBeans. JavaBeans and JavaBean class names are assumed to
 * correspond to tables and table names in the database. A set of read and
 * write table attributes can be provided that should be ignored when
 * marshalling from the DB to the object and vice versa.
 *
 * <P>Here is a example of the DBBean Repository for messages for an email application.
 *
 * <P>The bean would be defined like:
 *
 * <DL><DT>Message</DT>
 *   <DT>{</DT>
 *   <DD>String fromAddress;</DD>
 *   <DD>String fromName;</DD>
 *   <DD>String toAddress;</DD>
 *   <DD>String toName;</DD>
 *   <DD>String subject;</DD>
 *   <DD>String text;</DD>
 *   <DD>Date time;</DD>
 *   <DD>Date expirationDate;</DD>
 *   <DT>}</DT></DL>
 *
 * <p>The table would be:
 *
 * <p><code>create table Message (from_Address varchar(254), from_Name varchar(254), to_Address varchar(254),
 * to_Name varchar(254), subject varchar(1024), text long varchar, primary key (from_Address, time))</code>
 *
 * <P>Now, construct a repository for this bean:
 *
 * <P>
 * <PRE>
 * public class Messages// or wherever you want to put your beans in code
 * {
 *   // instantiate an instance to get a primary key column name
 *   private Message primaryKey = new Message();
 *
 *   public Message()
 *   {
 *   }
 *  ...
 *  // standard bean stuff here
 *  ...
 *
 *  KeyedObjectRepository _repos = null;
 *
 *  ExecutionEnvironment exEnv = ...;
 *
 *  Messages() {
 *  try {
 *    // we are constructing the repository here
 *    // it assumes a database like the one shown above to exist
 *    _repos = new DBBeanRepository(null, // table name (may be null)
 *                                  "Messages",// correlation name (may be null)
 *                                  Message.class,// underlying JavaBean
 *                                  null, // read property exceptions
 *                                  null, // write property exceptions
 *                                  exEnv,
 *                                  new String[] { // in our case a two part key
 *                                      primaryKey.getFromAddressPoperty(),
 *                                      primaryKey.getTimePoperty() }
 * }
 * </PRE>
 *
 * <P>If the correlation name is specified, then prefixes for column names will
 * be the correlation name, so, if we specify "msg" as correlation name in the
 * example above, resulting SQL will be "msg.fromAddress = ?" and we can compose
 * a join "select msg.fromAddress, msg.fromName, msg.text, msg2.fromName,
 * msg2.text from Message msg, Message2 msg2 where ...."
 */
public class DBBeanRepository
    extends KeyedObjectRepositoryDB
    implements PropertiesDBBean
{

    /** An empty set. */
    protected final HashSet emptySet = new HashSet();

    /**
     * Java Bean class.
     */
    protected Class beanClass;

    /**
     * A set of read exceptions.
     */
    protected Set readExcept;

    /**
     * A set of write exceptions.
     */
    protected Set writeExcept;

    /**
     * A table name or null.
     */
    protected String tabName;

    /**
     * A correlation name or null.
     */
    protected String corrName;

    /**
     * Constructs an ObjectRepository.
     *
     * @exception welredex.objrepos.ObjectRepositoryInitializationException
     * thrown if SchemaHelper or
     * ObjectSQLHelper wasn't instantiated
     * for some reason.
     * @see SchemaHelper
     * @see ObjectSQLHelper
     */
    public DBBeanRepository(String tabName,
                            String corrName,
                            Class beanClass,
                            Set readExcept,
                            Set writeExcept,
                            ExecutionEnvironment exEnv,
                            String[] keyColumns)
	throws ObjectRepositoryInitializationException
    {
        // These fields must be set before the factory methods run, because getBeanSQLHelper and
        // getSchemaHelper read the bean class, exception sets, table name and correlation name
        // from the fields rather than from the arguments.
        this.beanClass = beanClass;
        this.readExcept = readExcept;
        this.writeExcept = writeExcept;
        this.tabName = tabName;
        this.corrName = corrName;
        // exEnv must not be null; its properties are handed to every helper built below.
        Properties props = exEnv.getProperties();

        // One BeanSQLHelper is built and shared by the schema helper and the object SQL helper, so
        // both work from the same bean class and exception sets.
        BeanSQLHelper beanHelper =
            getBeanSQLHelper(props);

        // initialize runs last, once both helpers exist. The three factory methods are called from
        // this constructor, so an overriding subclass sees its own fields before their
        // initializers have run, still null, zero or false.
        initialize(exEnv,
                   getSchemaHelper(beanHelper, props),
                   getObjectSQLHelper(beanHelper, props),
                   keyColumns);
    }

    /**
     * Overridable hook called during construction; readExcept and writeExcept are passed through
     * as given, possibly null as in the class example.
     */
    protected BeanSQLHelper getBeanSQLHelper(Properties props)
	throws ObjectRepositoryInitializationException
    {
        return new BeanSQLHelper(props,
                                 beanClass,
                                 readExcept,
                                 writeExcept);
    }

    /**
     * tabName and corrName are passed through unchanged; either may be null, as the class example
     * shows.
     */
    protected SchemaHelper getSchemaHelper(BeanSQLHelper beanHelper, Properties props)
	throws ObjectRepositoryInitializationException
    {
        return new SchemaHelperDBBean(props,
                                      tabName,
                                      corrName,
                                      beanHelper);
    }

    /**
     * Wraps the shared beanHelper; props is part of the hook signature for overriding subclasses.
     */
    protected ObjectSQLHelper getObjectSQLHelper(BeanSQLHelper beanHelper, Properties props)
	throws ObjectRepositoryInitializationException
    {
        return new ObjectSQLHelperDBBean(beanHelper);
    }
}
