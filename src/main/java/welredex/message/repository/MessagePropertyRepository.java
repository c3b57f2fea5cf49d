package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;

import java.util.HashSet;

/**
 * Stores name/value properties per message id. The shown implementation upper-cases each property
 * name before testing the include and exclude sets, so those sets must hold upper-case names.
 */
public interface MessagePropertyRepository {
    /**
     * Repository name passed on initialization. It is implicitly static and final, and inside
     * implementations any local or parameter called name hides it.
     */
    String name = "mpr";

    /**
     * Add meta data for the message.
     * @param messagePropEntry Meta data for the message.
     * @exception ObjectRepositoryException Request could not be processed.  
     */
    public void add(MessagePropertyBean messagePropEntry)
        throws ObjectRepositoryException;

    /**
     * Updates the meta data.
     * Updates the value for the key in messagePropEntry.
     * @param messagePropEntry Property entry with key and new value.
     * @exception ObjectRepositoryException Request could not be processed.  
     */
    public void update(MessagePropertyBean messagePropEntry)
        throws ObjectRepositoryException;


    /**
     * Add properties stored in MessageBean.
     * @param msgBean Message for which the properties should be added.
     * @exception ObjectRepositoryException Request could not be processed.  
     */
    public void add(MessageBean msgBean)
        throws ObjectRepositoryException;
    
    /**
     * Add properties stored in MessageBean.
     * @param msgBean Message for which the properties should be added.
     * @param includePropertyNames Optional HashSet of property names to be included. Properties whose names are not present in the set are skipped.
     * @param excludePropertyNames Optional HashSet of property names to be excluded. Properties whose names are present in the set are skipped.
     * @exception ObjectRepositoryException Request could not be processed.  
     */
     public void add(MessageBean msgBean,
                     HashSet includePropertyNames,
                     HashSet excludePropertyNames)
        throws ObjectRepositoryException;
    
    /**
     * Gets the message property for the message name.
     * @param msgid Message Id.
     * @param name Property name.
     * @returns A MessagePropertyBean object, or null if no message contains
     * a property matching the given message id and property name.
     * @exception ObjectRepositoryException Request could not be processed.  
     */
    public MessagePropertyBean getByName(String msgid,
                                         String name)
        throws ObjectRepositoryException;


    /**
     * Gets the MessageProperty using the name and value. Used for "this" operator in rules.
     * @param name Property name.
     * @param value Property value.
     * @returns A MessagePropertyBean object, or null if no message contains a property with
     * given name/value pair.
     * @exception ObjectRepositoryException Request could not be processed.
     */
    public MessagePropertyBean getByValue(String name, String value)
        throws ObjectRepositoryException;
        

    /**
     * Closes the connection.
     * @exception ObjectRepositoryException Request could not be processed.  
     */
   public void close()
        throws ObjectRepositoryException;
}
