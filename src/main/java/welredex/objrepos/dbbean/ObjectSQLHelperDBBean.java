/*
 * Adapts the repository's object-to-SQL calls onto one shared BeanSQLHelper, so inserts, updates,
 * row reading and column naming all use the same bean-to-column mapping.
 */
package welredex.objrepos.dbbean;

import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.db.ObjectSQLHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * DBBean specific implementation of ObjectRepository secondary object<->SQL
 * mapping class.
 *
 */
public class ObjectSQLHelperDBBean
    implements ObjectSQLHelper,
               PropertiesDBBean
{
    private BeanSQLHelper helper;
    
    public ObjectSQLHelperDBBean(BeanSQLHelper helper)
    {
        this.helper = helper;
    }

    /**
     * Insert and update bind the bean the same way, starting at parameter 1 because
     * PreparedStatement parameter indices are 1-based.
     */
    public void objectToInsertStatement(Object object,
                                        PreparedStatement statement)
	throws ObjectRepositoryException
    {
        helper.beanToStatement(object,
                               statement,
                               1);
    }

    /**
     * Unlike the insert path, this passes back the int that beanToStatement reports.
     */
    public int objectToUpdateStatement(Object object,
                                       PreparedStatement statement)
	throws ObjectRepositoryException
    {
        return helper.beanToStatement(object,
                                      statement,
                                      1);
    }

    public Object resultSetToObject(ResultSet resultSet, Object objectHint)
	throws ObjectRepositoryException
    {
        // With no hint a new bean is created; otherwise the caller's object is filled from the
        // current row and returned as is.
        if (objectHint == null) {
            objectHint = helper.createBean();
        }
        helper.resultSetRowToBean(resultSet,
                                  objectHint);
	return objectHint;
    }

    public String[] getReadColumnNames()
    {
        return helper.getReadColumnNames();
    }

    public String[] getWriteColumnNames()
    {
        return helper.getWriteColumnNames();
    }

    public String convertCase (String column)
    {
        return helper.convertCase (column);
    }
}
