package welredex.objrepos.db;

import welredex.common.ExecutionEnvironment;
import welredex.objrepos.KeyedObjectRepository;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.sql.Connection;

/**
 * This class is a JDBC implementation of the KeyedObjectRepository interface, mapping Java objects
 * to a database.
 *
 */
public class KeyedObjectRepositoryDB extends ObjectRepositoryDB implements KeyedObjectRepository {

	private String[] keys;
	private String updateStmt;
	private String deleteStmt;
	private String getStmt;
		 
	/**
	 * Constructor.  Call this first.
	 *
	 */
	public KeyedObjectRepositoryDB() throws ObjectRepositoryInitializationException {
		super();
	}
	
	/**
	 * initialize
	 * 
	 * Use this to initialize the db repository and prepare the statements used for the
	 * given key fields.
	 * 
	 * @param exeEnv ExecutionEnvironment used to save/get context when needed
	 * @param schemaHelper helper that builds the statements
	 * @param objSQLHelper helper that maps objects to statements and result sets
	 * @param keyFields names of the key fields
	 * @throws ObjectRepositoryInitializationException
	 */
	public void initialize(ExecutionEnvironment exeEnv, SchemaHelper schemaHelper, 
				ObjectSQLHelper objSQLHelper, String[] keyFields) throws ObjectRepositoryInitializationException {
		super.initialize(exeEnv, schemaHelper, objSQLHelper);
		
		
		// keys is what every keyed method below hands to the inherited update, delete and get
		// calls. The three statements are built once here and reused on every call.
		keys = convertCase(keyFields);
		updateStmt = schemaHelper.getUpdateByKeysStatement(keyFields);
		deleteStmt = schemaHelper.getDeleteByKeysStatement(keyFields);
		getStmt = schemaHelper.getSelectByKeysStatement(keyFields, null);
	}

	/*
	 * Returns the select statement prepared for the keys at initialization
	 */
	protected String getSelectByKeysStatement(Connection conn, String[] keyColumns) {

		// conn and keyColumns are ignored, and the statement built by initialize is always
		// returned, so it suits only this repository's own key columns.
		return getStmt;
	}
	
	/*
	 * To delete based on supplied keys
	 */
	protected String getDeleteByKeysStatement(Connection conn, String[] keyColumns) {

		// As with the select, the delete and update overrides return their fixed statements
		// whatever the arguments.
		return deleteStmt;
	}
	
	/*
	 * To update using supplied keys
	 */
	protected String getUpdateByKeysStatement(Connection conn, String[] keyColumns) {

		return updateStmt;
	}
	
	/**
	 * Updates an object in the repository
	 * @param vals the values for the keys of the object to be updated
	 * @param object the object to update
	 * @exception ObjectNotInRepositoryException if an object matching the object's key does not
	 *		exist in the repository
	 * @exception ObjectRepositoryException if an error occurred updating the
	 *		repository
	 */
	public void update(Object[] vals, Object object) throws ObjectRepositoryException {
		
		// A row count of 0 means no row has these key values; counts above 1 pass without error.
		if (update(keys, vals, object) == 0) {
			throw new ObjectNotInRepositoryException(OBJ_KEY_NOT_FOUND.toString(keysToString(keys, vals)));
		} 
   }

	/**
	 * This method updates an object in the repository based on its key
	 *
	 * @param vals the object values for the keys of the object to be updated
	 * @param fieldsToUpdate a String array containing the names of fields to update
	 * @param newFieldVals null to indicate all fields are to be updated, otherwise
	 * the new value each field named in fieldsToUpdate is to be updated to.
	 * @exception ObjectNotInRepositoryException if an object matching the key does not
	 *		exist in the repository
	 * @exception ObjectRepositoryException if an error occurred updating the
	 *		repository
	 */
	public void update(Object[] vals, String[] fieldsToUpdate, Object[] newFieldVals)
								 throws ObjectRepositoryException {
								 
		if (update(keys, vals, fieldsToUpdate, newFieldVals) == 0) {
			throw new ObjectNotInRepositoryException(OBJ_KEY_NOT_FOUND.toString(keysToString(keys, vals)));
		} 
	  
	}

   public int updateTopByCondition(int topCount, String returnCond, String[] fieldsToUpdate
											, Object[] newFieldVals, String[] orderBy, Object[] fieldValues) throws ObjectRepositoryException {
      
		// This repository's own key names are supplied as keyNames to the general update-top form.
		return super.updateTopByCondition(topCount, keys, returnCond, fieldsToUpdate, newFieldVals,
													orderBy, fieldValues);
    }
	/**
	 * This method deletes an object from the repository based on the key values
	 *
	 * @param vals the key values for the object to be deleted
	 * @exception ObjectNotInRepositoryException if an object identified by the given key
	 *		does not exist in the repository
	 * @exception ObjectRepositoryException if an error occurred deleting the object
	 *		from the repository
	 */
	public void delete(Object[] vals) throws ObjectRepositoryException {
	
		if (delete(keys, vals) == 0) {
			throw new ObjectNotInRepositoryException(OBJ_KEY_NOT_FOUND.toString(keysToString(keys, vals)));
		} 
	}

	/**
	 * Gets an object in the repository based on the key values.
	 * 
	 * @param vals the key values for the object to return
	 * @exception ObjectNotInRepositoryException if an object identified by the
	 *		given key does not exist in the repository
	 * @exception ObjectRepositoryException if an error occurred getting the object
	 *		from the repository
	 */
	public Object get(Object[] vals) throws ObjectRepositoryException {

		// A limit of 1 fetches at most one row. With no orderBy, which matching row comes first is
		// left to the database.
		Object[] rows = get(keys, vals, null, 1);

		// A null result and an empty result both count as not found.
		if (rows == null || rows.length == 0) {
			throw new ObjectNotInRepositoryException(OBJ_KEY_NOT_FOUND.toString(keysToString(keys, vals)));
		}
		return rows[0];
	}
	
	  /**
	  * This method updates an object in the repository based on its key
	  *
	  * @param val the key of the object to be updated
	  * @param object the new value of the object
	  * @exception ObjectRepositoryException if an error occurred updating the
	  *		repository
	  */
	 public void update(Object val, Object object) throws ObjectRepositoryException {

		 // val becomes a one-element key array, so this fits a single-column key only. The row
		 // count is discarded, so a missing row raises no exception here, unlike update(Object[],
		 // Object).
		 update(keys, new Object[] {val}, object);
	 }
	 /**
	  * This method updates an object in the repository based on its key
	  *
	  * @param val the key for the object to be updated
	  * @param fieldsToUpdate a String array containing the names of fields to update
	  * @param newFieldVals null to indicate all fields are to be updated, otherwise
	  * the new value each field named in fieldsToUpdate is to be updated to.
	  * @exception ObjectRepositoryException if an error occurred updating the
	  *		repository
	  */
	 public void update(Object val, String[] fieldsToUpdate, Object[] newFieldVals)
								 throws ObjectRepositoryException {

		// This form also discards the row count.
		update(keys, new Object[] {val}, fieldsToUpdate, newFieldVals);
	}
			  
	 
	 /**
	  * This method deletes an object from the repository based on the key value
	  *
	  * @param val the key value for the object to be deleted
	  * @exception ObjectRepositoryException if an error occurred deleting the object
	  *		from the repository
	  */
	 public void delete(Object val) throws ObjectRepositoryException {

		// As with update(Object, Object), deleting a missing key is silent.
		delete(keys, new Object[] {val});
	 }
	 
	 /**
	  * Gets an object in the repository based on the key value.
	  * 
	  * @param val the key for the object to return
	  * @exception ObjectNotInRepositoryException if an object identified by the
	  *		given key does not exist in the repository
	  * @exception ObjectRepositoryException if an error occurred getting the object
	  *		from the repository
	  */
	 public Object get(Object val) throws ObjectRepositoryException {

		// No limit is passed here, so all matching rows are fetched and only the first is
		// returned.
		Object[] rows = get(keys, new Object[] {val}, null);

		if (rows == null || rows.length == 0) {
			throw new ObjectNotInRepositoryException(OBJ_KEY_NOT_FOUND.toString(keysToString(keys, new Object[] {val})));
		}
		return rows[0];
	}

}
