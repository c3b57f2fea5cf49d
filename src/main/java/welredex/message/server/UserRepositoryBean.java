/*
 * Answers user lookups against the listening table set up in initialize. contains treats a
 * successful fetch by key as membership and the not-in-repository exception as absence. iterator
 * runs one filtered query up front, then walks the resulting array and yields each UserBean's
 * name.
 */
package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.message.repository.BaseRepositoryImpl;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.util.Iterator;

/**
 * Users are read from the welredex.qa.db.repository.userAddress table, which defaults to
 * ml_listening and is keyed by name.
 */
public class UserRepositoryBean extends BaseRepositoryImpl
    implements UserRepository, RepositoryConfigProperties {
    private Class beanClass = UserBean.class;

    public UserRepositoryBean() {
    }

    
    public void initialize(ExecutionEnvironment env)
        throws ObjectRepositoryInitializationException {
        // The table name falls back to ml_listening when the property is absent. "name" is passed
        // as the key column, which is the key contains looks up by.
        super.initialize(env.getProperties().getProperty("welredex.qa.db.repository.userAddress", "ml_listening"), "ur", beanClass,
            emptySet, emptySet, env, new String[] { "name" });
    }

    /* (non-Javadoc)
     * @see welredex.message.server.UserRepository#contains(java.lang.String)
     */
    public boolean contains(String userName) throws ObjectRepositoryException {
        // Only the not-found exception turns into false; any other ObjectRepositoryException from
        // the lookup reaches the caller.
        try {
            dr.get(userName);
            return true;
        } catch(ObjectNotInRepositoryException oe) {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see welredex.message.server.UserRepository#iterator()
     */
    public Iterator iterator() throws ObjectRepositoryException {
	// The query runs once, here, so the iterator is a snapshot of that moment. The underscore in
	// 'ias_%' is a LIKE single-character wildcard, so every name of four or more characters
	// beginning with ias is left out.
	Object[] objs = dr.getByCondition("listening = 'y' and source = 'tracking' and name not like 'ias_%'", null, null);
        return new Iterator() {
            int index = 0;
            public boolean hasNext() {
                return index < objs.length;
            }
            public Object next() {
                // next has no bounds check of its own; calling it after hasNext returns false ends
                // in an ArrayIndexOutOfBoundsException.
                return ((UserBean)objs[index++]).getName();
            }
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public static class UserBean {
        private String name;
        public UserBean() {
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }
        public String toString() {
            return name;
        }
    }

}
