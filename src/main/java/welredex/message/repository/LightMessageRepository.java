/*
 * Message repository that runs the base setup and then replaces msgRepos with a single table named
 * by a property, defaulting to ml_qa_messages.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.DBBeanRepository;

import java.util.HashSet;
import java.util.Properties;

public class LightMessageRepository extends MessageBeanRepositoryBean
{

    protected void initRepositories() throws ObjectRepositoryInitializationException
    {
        super.initRepositories();
        
        final String defMsgReposName = "ml_qa_messages";
        final String[] binds = new String[] { "msgid" };

        String msgReposName = defMsgReposName;
        Properties env_props = this.env.getProperties();
        // Working on a copy leaves the shared msgReposExcept set unchanged while content is added
        // to this repository's first field set.
        HashSet remaining = new HashSet(msgReposExcept);
        remaining.add("content");
        
        msgReposName = env_props.getProperty("welredex.qa.db.repository.message",defMsgReposName);

        // The table name also serves as the alias, and the second field set is a new empty set.
        this.msgRepos =
            new DBBeanRepository(msgReposName, msgReposName, StreamingMessageBean.class, remaining,
                new HashSet(), this.env, binds);
    }
}
