package welredex.objrepos.dbbean;

import welredex.objrepos.db.DBProperties;

/**
 * Constants for properties applicable to JavaBeans repository implementation.
 */

public interface PropertiesDBBean
    extends DBProperties
{
    
    /**
     * Property name/key, representing a fully qualified class name of JavaBeans in repository
     */
    public static final String REPOS_CLASSNAME = "welredex.qa.db.classname";

    /**
     * Property name/key, representing a fully qualified class name of JavaBeans in child repository
     * Only applicable for 1-n relationships between JavaBeans.
     */
    public static final String CHILD_REPOS_CLASSNAME = "welredex.qa.db.childClassname";

    /**
     * Property name/key, representing a field in JavaBeans in parent repository
     * to be used as a key for join. Only applicable for 1-n relationships between JavaBeans.
     */
    public static final String CHILD_FIELD  = "welredex.qa.db.childField";
}
