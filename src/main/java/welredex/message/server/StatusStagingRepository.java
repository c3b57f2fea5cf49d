/*
 * Declares a store of message status entries that are added one bean at a time or copied from a
 * message repository by a condition under an onEvent value, cleared per onEvent and then closed.
 */
package welredex.message.server;

import welredex.message.MessageBean;
import welredex.message.repository.MessageBeanRepository;
import welredex.objrepos.ObjectRepositoryException;

public interface StatusStagingRepository {

    String name = "ssr";

    void addStatus(MessageBean messageBean) throws ObjectRepositoryException;

    int addFromMessageRepositoryByCondition(
        String onEvent,
        MessageBeanRepository msgRepos,
        String condition,
        Object[] holders) throws ObjectRepositoryException;

    void clear(String onEvent) throws ObjectRepositoryException;

    void close() throws ObjectRepositoryException;
}
