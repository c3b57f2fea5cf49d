package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepositoryImpl;
import welredex.objrepos.db.KeyedObjectRepositoryDB;
import welredex.objrepos.db.ObjectSQLHelper;
import welredex.objrepos.db.SchemaHelper;
import welredex.objrepos.dbbean.BeanSQLHelper;
import welredex.objrepos.dbbean.ObjectSQLHelperDBBean;
import welredex.objrepos.dbbean.PropertiesDBBean;
import welredex.objrepos.dbbean.SchemaHelperDBBean;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Base class for Repositories. In general, it initializes the objectRepository
 * object (KeyedObjectRepository implementation) with POJO Beans.
 */
public abstract class BaseRepositoryImpl
	extends BeanRepositoryImpl
	implements PropertiesDBBean, RepositoryConfigProperties {

	protected KeyedObjectRepositoryDB dr;
	/**
	 * Shared by all callers as the exclusion set meaning "none", so it must never be modified.
	 */
	protected final HashSet emptySet = new HashSet();
	protected Class beanClass;
	protected Set readExcept;
	protected Set writeExcept;
	protected String tabName;
	protected String corrName;

	/**
	 * Create the SQL helpers and initialize the KeyedObjectRepositoryDB.
	 */
	public void initialize(
		String tabName,
		String corrName,
		Class beanClass,
		Set readExcept,
		Set writeExcept,
		ExecutionEnvironment env,
		String keyFields[])
		throws ObjectRepositoryInitializationException {
		// These fields must be set before the helper factories run, because they read them,
		// including overrides in subclasses.
		this.beanClass = beanClass;
		this.readExcept = readExcept;
		this.writeExcept = writeExcept;

		this.tabName = tabName;
		this.corrName = corrName;
		// get the properties
		Properties props = env.getProperties();
		BeanSQLHelper beanSQLHelper = getBeanSQLHelper(props);
		SchemaHelper sh = getSchemaHelper(beanSQLHelper, props);
		ObjectSQLHelper osh = getObjectSQLHelper(beanSQLHelper, props);
		{ //DR
			// All later calls, including close, go through this instance, so initialize must run
			// before any of them.
			dr = new KeyedObjectRepositoryDB();
			dr.initialize(env, sh, osh, keyFields);
		}
	}
	
	public void close() throws ObjectRepositoryException {
		dr.close();
	}

	/**
	 * Call the KeyedObjectRepositoryDB.callFunction method.
	 * 
	 * @param name
	 *            Name of the function for calling.
	 * @param params
	 *            Parameter list for the function.
	 * @return Object
	 */
	protected Object callFunction(String name, Object params[])
		throws ObjectRepositoryException {
		return dr.callFunction(name, params);
	}

	/**
	 * Call the KeyedObjectRepositoryDB.callProcedure method.
	 * 
	 * @param name
	 *            Name of the procedure for calling.
	 * @param params
	 *            Parameter list for the procedure.
	 */
	protected void callProcedure(String name, Object params[])
		throws ObjectRepositoryException {
		dr.callProcedure(name, params);
	}

	/**
	 * Create a new BeanSQLHelper object.
	 * 
	 * @return BeanSQLHelper
	 */
	protected BeanSQLHelper getBeanSQLHelper(Properties props)
		throws ObjectRepositoryInitializationException {
		return new BeanSQLHelper(
			props,
			beanClass,
			readExcept,
			writeExcept);
	}

	/**
	 * Create a new SchemaHelper object.
	 * 
	 * @return SchemaHelper
	 */
	protected SchemaHelper getSchemaHelper(
		BeanSQLHelper beh,
		Properties props)
		throws ObjectRepositoryInitializationException {
		return new SchemaHelperDBBean(props, tabName, corrName, beh);
	}

	/**
	 * Create a new ObjectSQLHelper object.
	 * 
	 * @return ObjectSQLHelper
	 */
	protected ObjectSQLHelper getObjectSQLHelper(
		BeanSQLHelper beh,
		Properties props)
		throws ObjectRepositoryInitializationException {
		return new ObjectSQLHelperDBBean(beh);
	}

}
