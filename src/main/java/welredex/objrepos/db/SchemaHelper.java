package welredex.objrepos.db;

/**
 * An interface to be used by a ObjectRepositoryDB to 
 * build statements on schema and vendor differences
 *
 */
public interface SchemaHelper {

	/**
	 * getCallStatement to get the call statement of a procedure
	 * @param procName Name of the procedure
	 * @param parameterCount number of parameters of the procedure
	 * @return the statement to call the procedure
	 */
	public String getCallProcedureStatement(String procName, int parameterCount);

	/**
	 * getCallFunctionStatement to get the call statement of a function
	 * @param procName function name
	 * @param parameterCount number of parameters of the function
	 * @return the statement to call the function
	 */
	public String getCallFunctionStatement(String procName, int parameterCount);

	/**
	 * getLockTableStatement to get the statement to lock
	 * a table associated with the repository
	 * @return the statement to lock a table
	 */
	public String getLockTableStatement();

	/**
	 * getGetCurrentTimestampStatement is provided to get a query that will return
	 * the current timestamp
	 * @return query to get timestamp from database
	 */
	public String getGetCurrentTimestampStatement();


   /** Gets the Insert statement to be executed by preparedStatement
	*/
	public String getInsertStatement();
   
	/** Gets the insert/select statement to be executed by preparedStatement
	*
	* @param columnName - columns to be inserted
	* @param conditions - condition for the select
	*/
	public String getInsertSelectStatement(String[] columnName, String conditions);

	/**
	* This method returns the statement for selecting using a condition
	* @param fieldList - the condition
	* @param orderBy  - String array of columns to order by
	* @param retrieveMode - the rows to retrieve
	*/
	public String getSelectByConditionStatement(String fieldList, String[] orderBy, int retrieveMode);
		
 	/** Gets the Select statement to be executed by preparedStatement
	* @param columns - used in the select statement
	* @param columnCond - the condition
	* @param orderBy  - String array of columns to order by
	* @param retrieveMode - the rows to retrieve
	*/
	public String getSelectColumnsByConditionStatement(String[] columns, String columnCond,
																		 String[] orderBy, int retrieveMode);

	/**
	 * To build a statement for any select based on count action given a condition 
	 * @param s is the string contains where clauses
	 * @return a string contains a complete select
	 */
	public String getCountByConditionStatement(String s);
		
	/**  This method is to build the update string given a string containing the where clauses
	 * @param condition containing all needed where statement clauses
	 */
	public String getUpdateByConditionStatement(String condition);

	/** Gets the update statement string to be executed by preparedStatement
	*
	* @param columnCond  - the condition
	* @param columns - used in the update statement
	* @param values - values for the columns
	*/
	public String getUpdateFieldsByConditionStatement(String columnCond, 
																   String[] columns, String[] values);

	/**
	 * This method is to build the update string for a limited number of rows
	 * @param topCount the maximum number of rows to update
	 * @param keyNames names of the keys
	 * @param returnCond the condition
	 * @param orderBy columns to order by
	 * @param columns columns to update
	 * @param conditions conditions on the columns
	 * @param startInclusive whether each condition is inclusive
	 */
   public String getUpdateTopFieldsByConditionStatement(int topCount, String[] keyNames, 
								  String returnCond, String[] orderBy, String[] columns, 
								  String[] conditions, boolean[] startInclusive);

	
	/**  This method is to build the delete string given a string containing the where clauses
	 * @param returnCond String containing all needed where statement clauses
	 */
	public String getDeleteByConditionStatement(String returnCond);
	

	/**  This method is to build the select string given key names
	 * @param keyNames names of the keys for the where clause
	 * @param orderBy columns to order by
	 */
   public String getSelectByKeysStatement(String keyNames[], String[] orderBy);

	/**  This method is to build the count string given key names
	 * @param keyNames names of the keys for the where clause
	 */
	public String getCountByKeysStatement(String keyNames[]);

	
		
	/**  This method is to build the delete string given key names
	 * @param keyNames names of the keys for the where clause
	 */
	public String getDeleteByKeysStatement(String keyNames[]);

	
	/**  This method is to build the update string given key names
	 * @param keyNames names of the keys for the where clause
	 */
	public String getUpdateByKeysStatement(String keyNames[]);
	
	/** Builds the update statement for the given fields
	 *
	 * @param keyNames names of the keys for the where clause
	 * @param fieldNames names of the fields to update
	 */
	
    public String getUpdateFieldsByKeysStatement(String[] keyNames, String[] fieldNames);

}
