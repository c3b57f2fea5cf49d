package welredex.message.server;

import welredex.message.MessageBean;
import welredex.message.repository.MessageBeanRepository;
import welredex.objrepos.ObjectRepositoryException;

/**
* Repository used to store messages and status updates received from clients
* before they are processed.
*/
public interface MessageStagingRepository 
{
	/**
	 * Get an array of the MessageBeans in this repository that meet
	 * the given condition.
	 */
	MessageBean[] getMessagesByCondition(
		String condition, 
		Object[] args, 
		String[] orderCols) 
		throws ObjectRepositoryException;
	
	/**
	 * Get the MessageBean with the given original id, if any.  Null if none
	 * exists.
	 */
	MessageBean getMessage(String origId)
		throws ObjectRepositoryException;
    
   /**
    * Add new messages from the given MessageBeanRepository to this staging
    * repository, if they meet the given condition. 
    * Return the number added.
    */
   int addFromMessageRepositoryByCondition(
   		String clientName,
        MessageBeanRepository source, 
       	String condition, 
       	Object[] conditionArgs)
      	throws ObjectRepositoryException;
	
	/**
	 * Remove all messages from the given client name in the staging
	 * repository.
	 */
	public void clear(String clientName)
		throws ObjectRepositoryException;
        
    /**
     * Remove all messages with the given originator in the staging
     * repository.
     */
    public void clearByOriginator(String originator)
        throws ObjectRepositoryException;


    /**
     * Interface fields are implicitly static and final. MessageStagingRepositoryBean passes this
     * value to its base repository as the repository name.
     */
    final String name = "msr";
}
