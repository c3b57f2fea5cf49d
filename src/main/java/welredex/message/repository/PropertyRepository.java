/*
 * Declares storage for string properties held per client, with calls to add and delete clients,
 * look properties up by client, exact name, name prefix or name and value, and move every property
 * of one client to a new client id. The int constants tag the change events that
 * PropertyRepositoryBean fires around each write.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

public interface PropertyRepository extends BeanRepository
{

  /**
   * PropertyRepositoryBean.initialize passes this to its base class as the repository name.
   */
  public final static String name = "pr";

  /**
   * Codes 1 to 3 tag events about one PropertyBean; codes 4 and 5 tag events about all rows of one
   * client, carrying the client id or an old/new id pair.
   */
  public final static int PROP_ADD = 1;
  public final static int PROP_UPDATE = 2;
  public final static int PROP_DELETE = 3;
  public final static int CLIENT_PROP_DELETE = 4;
  public final static int CLIENT_PROP_UPDATE = 5;

  void set( String client, String name, String value ) throws ObjectRepositoryException;
  void addClient( String client, String password ) throws ObjectRepositoryException;
  void deleteClient( String client ) throws ObjectRepositoryException;
  void update( String client, String name, String value ) throws ObjectRepositoryException;
  void add( PropertyBean m ) throws ObjectRepositoryException;
  PropertyBean[] getByClient( String client ) throws ObjectRepositoryException;
  PropertyBean getByName( String client, String name ) throws ObjectRepositoryException;
  PropertyBean[] getByNamesBeginningWith( String client, String name ) throws ObjectRepositoryException;
  PropertyBean[] getByValue( String name, String value ) throws ObjectRepositoryException;
  PropertyBean[] getByValue( String name ) throws ObjectRepositoryException;
  void update( PropertyBean m ) throws ObjectRepositoryException;
  void updateClient( String oldClient, String newClient ) throws ObjectRepositoryException;
  void remove( PropertyBean m ) throws ObjectRepositoryException;
  void removeByClient( String m ) throws ObjectRepositoryException;
  void close() throws ObjectRepositoryException;

}
