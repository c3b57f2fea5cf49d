package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;

/**
 * This interface provides access to the storage of message bodies in the
 * client datastore.
 * 
 */
public interface ClientMessageRepository extends MessageBeanRepository {

		public void triggerSendReceive() throws ObjectRepositoryException;
}
