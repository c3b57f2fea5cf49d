/*
 * Declares the operations a message store offers on top of BeanRepository: adding messages,
 * copying them from another message repository, changing their state, receiver, sync status or
 * other properties, deleting and cancelling them, and querying them by condition strings with
 * accompanying values. It also exposes per-message targeted clients, rule deletion and timestamp
 * maps, and defines the action codes 1, 2 and 3 for add, update and delete.
 */
package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.message.qa.QAAddress;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * This interface defines access methods to an object repository containing messages.
 */
public interface MessageBeanRepository extends BeanRepository
{
  /** Message add action code */
  final public int MSG_ADD = 1;
  
  /** Message update action code */
  final public int MSG_UPDATE = 2;
  
  /** Message delete action code */
  final public int MSG_DELETE = 3;
  
  /**
   * Adds a message bean to this repository.
   *  
   * @param addresses QAnywhere address(es) of the message.
   * @param message The message bean to add.
   * @throws ObjectRepositoryException
   */
  void add( QAAddress[] addresses, MessageBean message )
    throws ObjectRepositoryException;
  
  /**
   * Adds a message bean from another repository to this repository.
   *
   * @param srcRepos source <code>BeanRepository</code>.
   * @throws ObjectRepositoryException
   */
  void addFromRepository( MessageBeanRepository srcRepos, String mask )
    throws ObjectRepositoryException;
  
  void updateState( MessageBean message, int newState )
    throws ObjectRepositoryException;
  
  int updateStateByCondition( String condition, Object propValues[], int newState )
    throws ObjectRepositoryException;
  
  void updateReceiverId( MessageBean message, String receiverId )
    throws ObjectRepositoryException;
  
  /**
   * This overload and the next take the same first two arguments and differ only in the third: an
   * array of client IDs here, and a single new sync status there.
   */
  int updateSyncStatus( int oldLowerLimit, String address, Object clientIds[] )
    throws ObjectRepositoryException;
  
  int updateSyncStatus( int oldLowerLimit, String address, int newSyncStatus )
    throws ObjectRepositoryException;
  
  /**
   * Property names and their new values are passed as two separate arrays rather than as pairs.
   */
  int updateByCondition( String query, Object propValues[],
      String propName[], Object newValue[] )
    throws ObjectRepositoryException;

  /**
   * Deletion here is by message ID string, while remove and cancel below take the whole bean.
   */
  void delete( String messageID )
    throws ObjectRepositoryException;
  
  void remove( MessageBean message )
    throws ObjectRepositoryException;

  void cancel( MessageBean message )
    throws ObjectRepositoryException;
  
  MessageBean get( String messageID )
    throws ObjectRepositoryException;
  
  void close()
    throws ObjectRepositoryException;
  
  /**
   * Returns every match as an array capped by maxNum, whereas getFirstByCondition returns only one
   * bean.
   */
  MessageBean[] getByCondition( String query, Object propValues[],
      String[] orderBy, int maxNum )
    throws ObjectRepositoryException;
  
  MessageBean getFirstByCondition( String query, Object propValues[],
      String[] orderBy )
    throws ObjectRepositoryException;
  
  Object[] getDistinctPropertyValuesByCondition( String query, String propName,
      Object[] propValues, String[] orderBy ) 
    throws ObjectRepositoryException;
    
  /**
   * Returns one named property as an InputStream instead of loading the whole value into an
   * object.
   */
  InputStream getBinaryStreamByCondition( String query, String propName,
      Object[] propValues, String[] orderBy ) 
    throws ObjectRepositoryException;
  
  Object[] getTargettedClients( String messageID )
    throws ObjectRepositoryException;
  
  void resetTargettedClients()
    throws ObjectRepositoryException;
  
  int countByCondition( String query, Object propValues[] )
    throws ObjectRepositoryException;

  boolean existsByCondition( String query, Object propValues[] )
    throws ObjectRepositoryException;
  
  void deleteRule( String targettedClientId, int ruleId[] )
    throws ObjectRepositoryException;
  
  /**
   * This and deleteRuleReset are the only methods here without a throws clause, so they cannot
   * raise ObjectRepositoryException.
   */
  void deleteRuleCancel();
  
  void deleteRuleReset();
  
  Timestamp getCurrentTimestamp()
    throws ObjectRepositoryException;
  
  /**
   * Both timestamp maps are raw HashMaps with no declared key or value types, so callers must cast
   * what they read.
   */
  HashMap getLastDownloadTimes()
    throws ObjectRepositoryException;
  
  HashMap getLastUploadTimes()
    throws ObjectRepositoryException;
  
}
