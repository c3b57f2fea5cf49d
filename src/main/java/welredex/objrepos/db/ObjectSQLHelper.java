package welredex.objrepos.db;

import welredex.objrepos.ObjectRepositoryException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An interface to be used by a KeyedObjectRepositoryDB to 
 * add mapping functionality (object to relational mapping) to the KeyedObjectRepositoryDB
 * implementor
 *
 */
public interface ObjectSQLHelper {

	/**
	 * objectToInsertStatement
	 * This method is responsible for filling in the parameters of the insert object prepared statement
	 * @param obj the object to insert into the repository
	 * @param pstmt the existing pstmt - this holds the insert statement
	 */
	public void objectToInsertStatement(Object obj, PreparedStatement pstmt)
		throws ObjectRepositoryException, SQLException;

	/**
	 * objectToUpdateStatement
	 * This method fills in the parameters for an update
	 * @param obj the object to update
	 * @param pstmt the statement
	 */
	public int objectToUpdateStatement(Object obj, PreparedStatement pstmt)
		throws ObjectRepositoryException, SQLException;

	/**
	 * resultSetToObject
	 * This method is responsible for mapping the objects fields to the rs
	 *
	 * @param rs the resultset
	 * @param obj the object to be mapped to from the recordset
	 */
	public Object resultSetToObject(ResultSet rs, Object obj)
		throws ObjectRepositoryException, SQLException;

	/**
	 * getReadColumnNames
	 *
	 * @return an array containing the column names to be selected in a statement
	 */
	public String[] getReadColumnNames();

	/**
	 * getWriteColumnNames
	 *
	 * @return an array containing the column names to be used in an insert/update
	 * should match the objectToxxxStatement order
	 */
	public String[] getWriteColumnNames();

	/**
	 * This method will return the column name string to be used in the database for the select or where
	 *,update or insert statement.
	 * 
	 * @param columnName name of the columns to be converted
	 * @return string converted.
	 */
	public  String convertCase(String columnName);

}
