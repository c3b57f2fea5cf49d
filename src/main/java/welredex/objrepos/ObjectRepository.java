package welredex.objrepos;

import java.io.InputStream;
import java.sql.Timestamp;

/**
 * This interface describes generic operations on any object repository.
 *
 */
public interface ObjectRepository {

	/**
	 * Adds an object to the repository
	 * @param object the object to add to the repository
	 * @exception ObjectRepositoryException if an error occurred adding the
	 *		object to the repository
	 */
	public void add(Object object) throws ObjectRepositoryException;

	/**
	 * Adds an object to the repository, together with a last key value
	 * such as one produced for an autoincrement field.
	 * @param object the object to add to the repository
	 * @param lastKeyValue last selected value for a field
	 * @exception ObjectRepositoryException if an error occurred adding the
	 *		object to the repository
	 */
	public void add(Object object, Object lastKeyValue) throws ObjectRepositoryException;

	/**
	 * Calls a stored function for the repository
	 * @param procName Stored function name to call
	 * @param parameterList is for the parameters for the function (can be null if none)
	 * @return the object from processing
	 */
	public Object callFunction(String procName, Object[] parameterList) throws ObjectRepositoryException;
	
	/**
	 * Locks a table which directly relates to the repository
    * @param preparedCallStmt prepared statement for locking a table
	 * @exception ObjectRepositoryException if an error occurred locking the table
	 */
	public void lockTable(Object preparedCallStmt) throws ObjectRepositoryException;

	/**
	 * Calls a stored procedure for the repository
	 * @param procName Stored procedure name to call
	 * @param parameterList is for the parameters for the procedure (can be null if none)
	 */
	public void callProcedure(String procName, Object[] parameterList) throws ObjectRepositoryException;
	
	/**
	 * Inserts a set of objects contained in a repository to the current repository by a insert/select
	 * based on the specified field names and values.
	 * @param srcRepository For repository to be copied from
	 * @param fieldNames names of the field to be inserted
	 * @param fieldValues values for the corresponding fields
	 * @exception ObjectRepositoryException if an error occurred copying the objects
	 */
	public void addFromRepository(ObjectRepository srcRepository, String[] fieldNames, Object[] fieldValues) 
																		throws ObjectRepositoryException;

	/**
	 * Inserts a set of objects contained in a repository to the current repository by a insert/select
	 * based on the supplied condition.
	 * @param srcRepository For repository to be copied from
	 * @param tgtFieldName names of the target fields
	 * @param srcFieldName names of the source fields
	 * @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param valuesList values for the ? in the condition
	 * @return the number of objects added to the table.
	 * @exception ObjectRepositoryException if an error occurred copying the objects
	 */
	public int addFromRepositoryByCondition(ObjectRepository srcRepository, String[] tgtFieldName, String[] srcFieldName, 
														String condition, Object[] valuesList) throws ObjectRepositoryException;

	/**
	 * Inserts a set of objects contained in a repository to the current repository by a insert/select
	 * based on the supplied condition, using the given connection.
	 * @param srcRepository For repository to be copied from
	 * @param tgtFieldName names of the target fields
	 * @param srcFieldName names of the source fields
	 * @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param valuesList values for the ? in the condition
	 * @param connectionObj connection to use for the transaction
	 * @return the number of objects added to the table.
	 * @exception ObjectRepositoryException if an error occurred copying the objects
	 */
	public int addFromRepositoryByConditionInTrans(ObjectRepository srcRepository, String[] tgtFieldName, String[] srcFieldName, 
																 String condition, Object[] valuesList, Object connectionObj) throws ObjectRepositoryException;

	/**
	 * Deletes a set of objects based on the supplied condition
	 * @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param valuesList for the ? in the condition
	 * @return the number of objects deleted
	 * @exception ObjectRepositoryException if an error ocurred deleting the objects in a repository
	 */
	public int deleteByCondition(String condition, Object[] valuesList) throws ObjectRepositoryException;

	/**
	 * Updates a set of objects based on the supplied condition
	 * @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param valuesList values to be used in the WHERE clause for the ? in the condition
	 * @param object to use as the basis of the set for the update
	 * @return the number of objects updated
	 * @exception ObjectRepositoryException if an error ocurred updating the object in a repository
	 */
	public int updateByCondition(String condition, Object[] valuesList, Object object) 
																	throws ObjectRepositoryException;

	/**
	 * Updates a set of objects based on the supplied condition
	 * @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param valuesList values to be used in the WHERE clause for the ? in the condition
	 * @param fieldsToUpdate names of fields to be set
	 * @param newFieldValues field values to be used in the set
	 * @return the number of objects updated
	 * @exception ObjectRepositoryException if an error ocurred updating the object in a repository
	 */
	public int updateByCondition(String condition, Object[] valuesList, 
													String[] fieldsToUpdate, Object[] newFieldValues) 
																	throws ObjectRepositoryException;

	/**
	 * Updates a set of objects based on the supplied condition using the transaction
	 * connection identifier
	 *
	 * @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param valuesList values to be used in the WHERE clause for the ? in the condition
	 * @param fieldsToUpdate names of fields to be set
	 * @param newFieldValues field values to be used in the set
	 * @param connection connection object to use for the transaction
	 * @return the number of objects updated
	 * @exception ObjectRepositoryException if an error ocurred updating the object in a repository
	 */
	public int updateByConditionInTrans(String condition, Object[] valuesList, 
														String[] fieldsToUpdate, Object[] newFieldValues, Object connection) 
																			throws ObjectRepositoryException;
	/**
	 * Retrieves a set of objects in the repository based on the supplied condition.
	 * 
	 * @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param valuesList values to be used in the WHERE clause for the ? in the condition
	 * @param orderBy names of the fields to order by
	 * @return an array containing retrieved objects ordered by the fields supplied
	 * @exception ObjectRepositoryException if an error occurred getting the objects
	 *		from the repository
	 */
	public Object[] getByCondition(String condition, Object[] valuesList, String[] orderBy) 
																	throws ObjectRepositoryException;

	/**
	 * Retrieves a set of objects in the repository based on the supplied condition.
	 * 
	 * @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param valuesList values to be used in the WHERE clause for the ? in the condition
	 * @param orderBy names of the fields to order by
	 * @param limit - value specifies the maximum number of rows to obtain
	 * @return an array containing retrieved objects ordered by the fields supplied
	 * @exception ObjectRepositoryException if an error occurred getting the objects
	 *		from the repository
	 */
	public Object[] getByCondition(String condition, Object[] valuesList, String[] orderBy, int limit) 
																	throws ObjectRepositoryException;

	/**
	 * Retrieves a set of objects in the repository based on the supplied condition
	 * 
	 * @param fields Field list SQL string
	 * @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param valuesList values to be used in the WHERE clause for the ? in the condition
	 * @param orderBy names of the columns to order by
	 * @param retrieveMode - value specifies the rows to retrieve
	 * @return an array containing retrieved objects ordered by the fields supplied
	 * @exception ObjectRepositoryException if an error occurred getting the objects
	 *		from the repository
	 */
	public Object[] getFieldsByCondition(String fields, String condition, Object[] valuesList, 
							 String[] orderBy, int retrieveMode) throws ObjectRepositoryException;

	/**
	 * Retrieves the number of objects in the repository based on the supplied condition
	 * 
	 * @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param valuesList values to be used in the WHERE clause for the ? in the condition
	 * @return the number of objects matching the condition
	 * @exception ObjectRepositoryException if an error occurred getting the objects
	 *		from the repository
	 */
	public int countByCondition(String condition, Object[] valuesList) 
																	throws ObjectRepositoryException;

	/**
	 * This method updates objects in the repository based on its key values
	 *
	 * @param keyNames names of the keys for the objects to be updated
	 * @param keyValues key values of the objects to be updated
	 * @param object the new value of the object
	 * @return number of objects updated
	 * @exception ObjectRepositoryException if an error occurred updating the
	 *		repository
	 */
	public int update(String[] keyNames, Object[] keyValues, Object object) 
																throws ObjectRepositoryException;

	/**
	 * This method updates objects in the repository based on its key values
	 *
	 * @param keyNames names of the keys for the objects to be updated
	 * @param keyValues key values of the objects to be updated
	 * @param fieldsToUpdate a String array containing the names of fields to update
	 * @param newFieldValues null to indicate all fields are to be updated, otherwise
	 * the new value each field named in fieldsToUpdate is to be updated to.
	 * @return number of objects updated
	 * @exception ObjectRepositoryException if an error occurred updating the
	 *		repository
	 */
	public int update(String[] keyNames, Object[] keyValues, 
											String[] fieldsToUpdate, Object[] newFieldValues) 
																throws ObjectRepositoryException;
		
	/**
	 * This method deletes objects from the repository based on the key values
	 *
	 * @param keyNames key names of the objects to be deleted
	 * @param keyValues key value for the objects to be deleted
	 * @return number of objects deleted
	 * @exception ObjectRepositoryException if an error occurred deleting the objects
	 *		from the repository
	 */
	public int delete(String[] keyNames, Object[] keyValues) throws ObjectRepositoryException; 

	/**
	 * Gets objects in the repository based on key names and values.
	 * 
	 * @param keyNames key names of the objects to return
	 * @param keyValues key values to return
	 * @return an array containing retrieved objects
	 * @exception ObjectRepositoryException if an error occurred getting the objects
	 *		from the repository
	 */
	public Object[] get(String keyNames[], Object[] keyValues, String[] orderBy)
							 throws ObjectRepositoryException;
		
	/**
	 * Gets objects in the repository based on key names and values.
	 * 
	 * @param keyNames key names of the objects to return
	 * @param keyValues key values to return
	 * @param limit - value specifies the maximum number of rows to obtain
	 * @return an array containing retrieved objects
	 * @exception ObjectRepositoryException if an error occurred getting the objects
	 *		from the repository
	 */
	public Object[] get(String keyNames[], Object[] keyValues, String[] orderBy, int limit)
							 throws ObjectRepositoryException;
		
	/**
	 * Gets the number of objects in the repository based on key names and values.
	 * 
	 * @param keyNames key names of the objects to return
	 * @param keyValues key values to return
	 * @return the number of objects retrieved
	 * @exception ObjectRepositoryException if an error occurred getting the objects
	 *		from the repository
	 */
	public int count(String keyNames[], Object[] keyValues) throws ObjectRepositoryException;

    /** Closes the Repository  */
	public void close() throws ObjectRepositoryException;

	/** Deletes the objects matching the condition using the given connection
	* @param connection connection to use for the transaction
	* @param condition SQL WHERE string based on parameterization with ? as the parameter mark
	* @param fieldValues values for the ? in the condition
	* @return the number of objects deleted
	*/
	public int deleteByConditionInTrans(Object connection, String condition, Object[] fieldValues) throws ObjectRepositoryException;
	
	/**
	 * Retrieves the field using the condition as InputStream handle in the repository.
	 * 
	 * @param fieldName name of the field that is returned
	 * @param fieldNameCondition SQL WHERE string based on parameterization with ? as the parameter mark
	 * @param conditionString values for the ? in the condition
	 * @param orderBy names of the columns to order by
	 * @return InputStream containing the handle of the objects from the repository
	 * @exception ObjectRepositoryException if an error occurred getting the handle of the objects
	 *		from the repository
	 */
	public InputStream getBinaryStreamByCondition(String fieldName, String fieldNameCondition, Object[] conditionString, String[] orderBy)   throws ObjectRepositoryException;

   /** Gets the current timestamp from the database
	* @return the current timestamp
	*/
	public Timestamp getCurrentTimestamp() throws ObjectRepositoryException;

}
