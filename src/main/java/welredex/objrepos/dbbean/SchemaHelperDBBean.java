/*
 * Builds table schema data from a BeanSQLHelper's read and write column lists. The table name
 * comes either from the caller or from the bean class, and all constructors end in the same
 * private one.
 */
package welredex.objrepos.dbbean;

import welredex.objrepos.db.DBProperties;
import welredex.objrepos.db.TableSchemaHelper;

import java.util.Properties;

/**
 * DBBean implementation of SchemaHelper Interface.
 */
public class SchemaHelperDBBean
    extends TableSchemaHelper
    implements DBProperties
{

    /**
     * Constructor
     *
     * @see TableSchemaHelper
     *
     * @param props Properties object.
     * @param tabName table name.
     * @param corrName correlation name.
     * @param helper BeanSQLHelper object.
     */
    public SchemaHelperDBBean(Properties props,
                              String tabName,
                              String corrName,
                              BeanSQLHelper helper)
    {
        this(props,
            tabName,
            corrName,
            helper.getReadColumnNames(),
            helper.getWriteColumnNames());

    }

    public SchemaHelperDBBean(Properties props,
                              BeanSQLHelper helper)
    {
        // With no explicit table name, the bean class's fully qualified name (package included,
        // e.g. a.b.Message) is used, and no correlation name is set.
        this(props,
            helper.getBeanClass().getName(),
            null,
            helper.getReadColumnNames(),
            helper.getWriteColumnNames());
    }

    private SchemaHelperDBBean(Properties props, String tableName, String corrName, String[] readNames, String[] writeNames)
    {
        // The write column list is passed twice, filling two of TableSchemaHelper's column-list
        // parameters with the same names.
        super(props,
            tableName,
            corrName,
            readNames,
            writeNames,
            writeNames);
    }
}
