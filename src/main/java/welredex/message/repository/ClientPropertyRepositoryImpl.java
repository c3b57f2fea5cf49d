/*
 * Stores global name/value properties in one table keyed by name, through the inherited repository
 * dr. Every method that takes a client argument requires it to be null and throws
 * IllegalArgumentException otherwise, and the client management methods are unsupported. add,
 * update and remove each build a change event of type 1, 2 or 3, let listeners veto it, write
 * through dr and then fire the same event as a completed change. set and the three-argument update
 * combine a lookup or a failed update with add, so properties that don't exist yet are inserted.
 */
package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepository;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.HashSet;
import java.util.Properties;

/**
 * A beanlike implementation of a PropertyRepository.
 * All data is kept in a single table.
 *
 */

public class ClientPropertyRepositoryImpl
extends BaseRepositoryImpl
implements PropertiesDBBean, PropertyRepository, RepositoryConfigProperties {
	/**
	 * Bean type handed to the base repository as the row class.
	 */
	private Class beanClass = PropertyBean.class;
	/**
	 * The same set is passed for both property-set slots of the base initialization.
	 */
	private static final HashSet except = new HashSet();
	static {
		except.add("client");
	}
	/**************************************************************/
	public ClientPropertyRepositoryImpl() {}
	/**************************************************************/
	public void initialize(ExecutionEnvironment env)
	throws ObjectRepositoryInitializationException {
		Properties props=env.getProperties();
		String name=props.getProperty("welredex.qa.db.repository.globalprop",
			"ml_qa_global_props");
		// The table name comes from configuration, and NAME is the only key column, so every read
		// and write addresses a property by its name.
		super.initialize(
			name,"pr", beanClass, except,
			except, env, new String[]{"NAME"});
	}
	/**************************************************************/
	public void set(String client, String name, String value)
	throws ObjectRepositoryException {
		if (client != null)
			throw new IllegalArgumentException("No client property");
		// The name is looked up first to choose between add and update, so listeners see one event
		// of the matching type.
		PropertyBean pb=getByName(null, name);
		if (pb==null) {
			pb = new PropertyBean();
			pb.setName(name);
			pb.setValue(value);
			add(pb);
		} else {
			pb.setValue(value);
			update(pb);
		}
	}
	/**************************************************************/
	public void addClient(String client, String clientAddress)
	throws ObjectRepositoryException {
		throw new UnsupportedOperationException();
	}
	/**************************************************************/
	public void deleteClient(String client) throws ObjectRepositoryException {
		throw new UnsupportedOperationException();
	}
	/**************************************************************/
	public void update(String client, String name, String value)
	throws ObjectRepositoryException {
		if (client != null)
			throw new IllegalArgumentException("No client property");
		PropertyBean bean = new PropertyBean();
		bean.setName(name);
		bean.setValue(value);
		try {
			// If the update reports not-found, listeners have already seen a vetoable update
			// event, and the bean is then added, which fires a vetoable add and an add change.
			update(bean);
		} catch (ObjectNotInRepositoryException anirex) {
			add(bean);
		}
	}
	/**************************************************************/
	public void add(PropertyBean bean) throws ObjectRepositoryException {
		BeanRepository.ChangeEvent event=
			new BeanRepository.ChangeEvent(
				this,1, bean);

		// A veto is wrapped in ObjectRepositoryException, and nothing is written or announced.
		try {
			fireVetoableChange(event);
		} catch (BeanRepository.ChangeVetoException e) {
			throw new ObjectRepositoryException(e);
        }
		dr.add(bean);
		fireChange(event);
	}
	/**************************************************************/
	public PropertyBean[] getByClient(String client)
	throws ObjectRepositoryException {
		// Results are sorted by name. A null result from dr gives null and an empty one gives an
		// empty array, unlike the lookups below, which return null for empty.
		if (client == null) {
			Object[] bbeans =
				dr.getByCondition(null, null, new String[]{"name"}, -1);
			if (bbeans == null)
				return null;
			PropertyBean[] b = new PropertyBean[bbeans.length];
			System.arraycopy(bbeans, 0, b, 0, bbeans.length);
			return b;
		}
		throw new IllegalArgumentException("No client property");
	}
	/**************************************************************/
	public PropertyBean getByName(String client, String name)
	throws ObjectRepositoryException {
        if (client == null) {
            Object[] bbeans =
				dr.getByCondition("name = ?", new Object[]{name}, null, -1);
			if (bbeans == null || bbeans.length == 0)
				return null;
			// Only the first matching bean is returned.
			return(PropertyBean) bbeans[0];
        }
		throw new IllegalArgumentException("No client property");
	}
	/**************************************************************/
	public PropertyBean[] getByNamesBeginningWith(String client, String begin)
	throws ObjectRepositoryException {
        if (client == null) {
            String cond = "name like ?";
            // The prefix gets a trailing % wildcard for LIKE; for example begin mail matches
            // mailHost and mailPort, sorted by name.
            Object[] bbeans = dr.getByCondition(cond, new Object[]{begin + "%"}, new String[]{"name"}, -1);
            if (bbeans == null || bbeans.length == 0)
				return null;
			PropertyBean[] b = new PropertyBean[bbeans.length];
			System.arraycopy(bbeans, 0, b, 0, bbeans.length);
			return b;
        }
		throw new IllegalArgumentException("No client property");
	}
	/**************************************************************/
	public PropertyBean[] getByValue(String value)
	throws ObjectRepositoryException {
		Object[] bbeans =
			dr.getByCondition("name = ?",new Object[]{value}, null, -1);
		if (bbeans == null || bbeans.length == 0)
			return null;
		// Rows are copied into a PropertyBean array; System.arraycopy throws ArrayStoreException
		// if dr returns any other type.
		PropertyBean[] b = new PropertyBean[bbeans.length];
		System.arraycopy(bbeans, 0, b, 0, bbeans.length);
		return b;
	}
	/**************************************************************/
	public PropertyBean[] getByValue(String name, String value)
	throws ObjectRepositoryException {
		Object[] bbeans =
			dr.getByCondition(
			"name = ? and value = ?", new Object[]{name, value}, null, -1);
		if (bbeans == null || bbeans.length == 0)
			return null;
		PropertyBean[] b = new PropertyBean[bbeans.length];
		System.arraycopy(bbeans, 0, b, 0, bbeans.length);
		return b;
	}
	/**************************************************************/
	public void update(PropertyBean bean) throws ObjectRepositoryException {
		BeanRepository.ChangeEvent event=
			new BeanRepository.ChangeEvent(
				this,2, bean);

		try {
			fireVetoableChange(event);
		} catch (BeanRepository.ChangeVetoException e) {
			throw new ObjectRepositoryException(e);
        }
		// The row is addressed by name alone, matching the NAME key given at initialization.
		dr.update(new Object[]{bean.getName()},bean);
		fireChange(event);
	}
	/**************************************************************/
	public void updateClient(String client, String updated)
	throws ObjectRepositoryException {
		throw new UnsupportedOperationException();
	}
	/**************************************************************/
	public void remove(PropertyBean bean) throws ObjectRepositoryException {
		BeanRepository.ChangeEvent event=
			new BeanRepository.ChangeEvent(
				this,3, bean);

		try {
			fireVetoableChange(event);
		} catch (BeanRepository.ChangeVetoException e) {
			throw new ObjectRepositoryException(e);
        }
		// Deletes by name only; the bean's value plays no part.
		dr.delete(new Object[]{bean.getName()});
		fireChange(event);
	}
	/**************************************************************/
	public void removeByClient(String client)
	throws ObjectRepositoryException {
		throw new UnsupportedOperationException();
	}
}
