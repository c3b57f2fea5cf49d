/*
 * Declares a store of client names to notify, with add, delete, membership test and close,
 * registered under "nur".
 */
package welredex.message.server;

import welredex.objrepos.ObjectRepositoryException;

public interface NotifyUserRepository
{
    final String name = "nur";
    
    void add(String clientName) throws ObjectRepositoryException;

    int delete(String clientName) throws ObjectRepositoryException;

	boolean contains(String clientName) throws ObjectRepositoryException;

	void close() throws ObjectRepositoryException;

}
