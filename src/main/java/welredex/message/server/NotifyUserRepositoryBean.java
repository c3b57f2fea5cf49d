/*
 * Stores client names as UserBean rows in a table keyed by name. initialize must run first, since
 * it binds the table and sets the logger that add uses. add writes a bean with a random id and
 * confirmed set to "N"; delete removes rows by name and returns the count; contains treats a
 * failed key lookup as absence.
 */
package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.repository.BaseRepositoryImpl;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.util.Random;

/**
  * DB Bean-based implementation of the ml_qa_notifications table which
  * retains the clients that should receive qa events when they become
  * available.
  */
public class NotifyUserRepositoryBean 
	extends BaseRepositoryImpl 
	implements NotifyUserRepository, RepositoryConfigProperties, MessageResources.Keys 
{
	
	/**
	 * Matches every row whose name equals the client, so delete returns how many rows went.
	 */
	static final String DELETE_COND = "name = ?";

	private Class beanClass = UserBean.class;
		
	private Random rnd = new Random();
	
	private Logger logger;

	public void initialize(ExecutionEnvironment env) 
        throws ObjectRepositoryInitializationException 
	{
		super.initialize(
			env.getProperties().getProperty(
				"welredex.qa.db.repository.notifyUser", "ml_qa_notifications"),
				name, beanClass, emptySet, emptySet, env, 
				new String[] { "name" });

		this.logger = env.getLogger();
	}
	
	public void add(String clientName) 
		throws ObjectRepositoryException 
	{
		UserBean bean = new UserBean();
		
		bean.setName(clientName);
		// nextInt(Integer.MAX_VALUE) gives an id from 0 to Integer.MAX_VALUE - 1, so two clients
		// can draw the same id.
		bean.setUser_id(rnd.nextInt(Integer.MAX_VALUE));
        bean.setConfirmed("N");
		
		dr.add(bean);
		
        // Logs the generated id with a "+" prefix.
        logger.debug(NOTIFICATION_FOR_USER.toString("+" + bean.getUser_id()));
	}
	
	public int delete(String clientName) 
		throws ObjectRepositoryException
	{
		return dr.deleteByCondition(DELETE_COND, new Object[] { clientName });
	}

	public boolean contains(String clientName) 
		throws ObjectRepositoryException
	{
		// The lookup's result is ignored; whether ObjectNotInRepositoryException is thrown alone
		// decides the answer.
		try
		{
			dr.get(clientName);
			return true;
		}
		catch (ObjectNotInRepositoryException e)
		{
			return false;
		}
	}
	
    public static class UserBean 
	{
		private String name;
		private int id;
        private String confirmed;
		
		public void   setName(String name) 			{  this.name = name;   }
		public String getName() 					{  return name;        }
	
		public void setUser_id(int id)				{  this.id = id;       }
		public int getUser_id()						{  return id;          }

        public void   setConfirmed(String confirmed) {  this.confirmed = confirmed;  }
        public String getConfirmed()                {  return confirmed;    }

		public String toString() 		{  return name;      }
		/**
		 * hashCode uses only id while equals also compares name, so beans that are equal always
		 * share a hash code.
		 */
		public int hashCode() 			{  return id;        }
        public boolean equals(Object other) 
		{
			if (! (other instanceof UserBean)) return false;
			UserBean ob = (UserBean)other;
            return ob.id == id && ob.name.equals(name);   
		}
    }
}
