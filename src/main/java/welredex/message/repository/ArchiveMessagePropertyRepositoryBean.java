/*
 * Sets up the archive table for message properties: the table name comes from the environment
 * properties, or the default when unset, and it is keyed on MSGID and NAME with no excluded read
 * or write fields.
 */
package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.util.Properties;

/**
 * Archive table for message properties. This subclass changes only the table
 * name.
 * 
 */
public class ArchiveMessagePropertyRepositoryBean
	extends MessagePropertyRepositoryBean {

	private Class beanClass = MessagePropertyBean.class;

	public void initialize(ExecutionEnvironment env)
		throws ObjectRepositoryInitializationException {

		Properties props = env.getProperties();
		String tabName = props.getProperty(
			"welredex.qa.db.repository.msgpropArchive",
			"ml_qa_repository_props_archive");
		super.initialize(
			tabName,
			"mpr",
			beanClass,
			emptySet,
			emptySet,
			env,
			new String[] { "MSGID", "NAME" });
	}

}
