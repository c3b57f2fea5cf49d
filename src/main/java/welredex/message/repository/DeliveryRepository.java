package welredex.message.repository;

import welredex.message.DeliveryBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

/**
 * Repository of per-address delivery records and their status history.
 */
public interface DeliveryRepository extends BeanRepository
{
    public static final String name = "dr";
    
    // the following constants describe delivery records operation
    int DELIVERY_ADD = 1;
    int DELIVERY_UPDATE = 2;
    int DELIVERY_DELETE = 3;

    void add(DeliveryBean delivery) throws ObjectRepositoryException;

    /**
     * @return the status history records of a message, or of all messages
     *         when <code>msgid</code> is null.
     * 
     * Note: if the message does not have any record in the history
     * repository, we try to find it in the archived history repository
     */
    DeliveryBean[] getByMessage(String msgid) throws ObjectRepositoryException;

    void pause(String msgid) throws ObjectRepositoryException;

    void resume(String msgid) throws ObjectRepositoryException;

     void close() throws ObjectRepositoryException ;
     
     int deleteByCondition(String cond, Object[] condVals) throws ObjectRepositoryException;

}
