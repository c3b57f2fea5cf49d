package welredex.objrepos;

/**
 * This interface describes generic operations for a keyed object repository
 * -- one where objects can be associated with a unique key.  
 *
 */
public interface KeyedObjectRepository extends ObjectRepository {

		/**
		 * Updates an object in the repository with the given key values
		 * @param keyVals an Object array containing key values
		 * @param object the object to update
		 * @exception ObjectNotInRepositoryException if an object matching the key values does
		 *		not exist in the repository
		 * @exception ObjectRepositoryException if an error occurred updating the
		 *		repository
		 */
		public void update(Object[] keyVals, Object object) throws ObjectRepositoryException;

		/**
		 * Updates an object in the repository with the given key values
		 * @param keyVals an Object array containing key values
		 * @param fieldsToUpdate a String array containing the names of fields to update
		 * @param newFieldValues null to indicate all fields are to be updated, otherwise
		 * the new value each field named in fieldsToUpdate is to be updated to.
		 * @exception ObjectNotInRepositoryException if an object matching the key values does
		 *		not exist in the repository
		 * @exception ObjectRepositoryException if an error occurred updating the
		 *		repository
		 */
		public void update(Object[] keyVals, String[] fieldsToUpdate, Object[] newFieldValues) 
				throws ObjectRepositoryException;
		
		/**
		 * This method deletes an object from the repository based on the key values
		 *
		 * @param keyVals the key values for the object to be deleted
		 * @exception ObjectNotInRepositoryException if an object identified by the given key
		 *		does not exist in the repository
		 * @exception ObjectRepositoryException if an error occurred deleting the object
		 *		from the repository
		 */
		public void delete(Object[] keyVals) throws ObjectRepositoryException; 

		/**
		 * Gets an object in the repository based on the key values.
		 * 
		 * @param keyVals the key values for the object to return
		 * @exception ObjectNotInRepositoryException if an object identified by the
		 *		given key does not exist in the repository
		 * @exception ObjectRepositoryException if an error occurred getting the object
		 *		from the repository
		 */
		public Object get(Object[] keyVals) throws ObjectRepositoryException;
		
		/**
		 * This method updates an object in the repository based on its key
		 *
		 * @param key the key of the object to be updated
		 * @param object the new value of the object
		 * @exception ObjectNotInRepositoryException if an object matching the key does not
		 *		exist in the repository
		 * @exception ObjectRepositoryException if an error occurred updating the
		 *		repository
		 */
		public void update(Object key, Object object) throws ObjectRepositoryException;

		/**
		 * This method updates an object in the repository based on its key
		 *
		 * @param key the key for the object to be updated
		 * @param fieldsToUpdate a String array containing the names of fields to update
		 * @param newFieldValues null to indicate all fields are to be updated, otherwise
		 * the new value each field named in fieldsToUpdate is to be updated to.
		 * @exception ObjectNotInRepositoryException if an object matching the key does not
		 *		exist in the repository
		 * @exception ObjectRepositoryException if an error occurred updating the
		 *		repository
		 */
		public void update(Object key, String[] fieldsToUpdate, Object[] newFieldValues) 
				throws ObjectRepositoryException;
		
		/**
		 * This method deletes an object from the repository based on the key value
		 *
		 * @param key the key value for the object to be deleted
		 * @exception ObjectNotInRepositoryException if an object identified by the given key
		 *		does not exist in the repository
		 * @exception ObjectRepositoryException if an error occurred deleting the object
		 *		from the repository
		 */
		public void delete(Object key) throws ObjectRepositoryException; 

		/**
		 * Gets an object in the repository based on the key value.
		 * 
		 * @param key the key for the object to return
		 * @exception ObjectNotInRepositoryException if an object identified by the
		 *		given key does not exist in the repository
		 * @exception ObjectRepositoryException if an error occurred getting the object
		 *		from the repository
		 */
		public Object get(Object key) throws ObjectRepositoryException;

}
