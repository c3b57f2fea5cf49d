/*
 * Declares read-only access to users: a membership check by name, iteration over user names, and
 * closing the repository.
 */
package welredex.message.server;

import welredex.objrepos.ObjectRepositoryException;

import java.util.Iterator;

public interface UserRepository {
    public static final String name = "ur";

    public boolean contains(String userName) throws ObjectRepositoryException;

    public Iterator iterator() throws ObjectRepositoryException;

    public void close() throws ObjectRepositoryException;
}
