package welredex.objrepos.db;

/**
 * Constants that can be taken on for various properties
 *
 */
public interface DBConstants {

	// Constants for property welredex.qa.db.columnCase
	public static final String REPOS_COLUMN_CASE_LOWER = "1";
	/**
	 * The column case codes are strings, not ints. COLUMN_CASE_DEFAULT and
	 * REPOS_COLUMN_CASE_DEFAULT both use the lower value.
	 */
	public static final String REPOS_COLUMN_CASE_UPPER = "2";
	public static final String REPOS_COLUMN_CASE_MIXED = "3"; 

	// Constants for property welredex.qa.db.deleteCorrNameVariation
	public static final String DELETE_CORRNAME_VARIATION_ASA = "ASA";
	public static final String DELETE_CORRNAME_VARIATION_SS = "SS";
	public static final String DELETE_CORRNAME_VARIATION_STD = "STD";

	// Constants for property welredex.qa.db.supportsSelectFirst
	public static final String SUPPORTS_SELECT_FIRST_ASA = "ASA";
	/**
	 * The ASA value of each group is what DBProperties uses as the default, so changing it changes
	 * default behaviour.
	 */
	public static final String SUPPORTS_SELECT_FIRST_IBM = "IBM";
	public static final String SUPPORTS_SELECT_FIRST_ORA = "ORA";
	public static final String SUPPORTS_SELECT_FIRST_TOP = "TOP";

	// Constants for property welredex.qa.db.callVariation
	public static final String PROC_CALL_VARIATION_STD = "STD";
	public static final String PROC_CALL_VARIATION_TSQL = "TSQL";

	// Constants for property 'supportsUpdateTop'
	public static final String SUPPORTS_UPDATE_TOP_ASA = "ASA";
	public static final String SUPPORTS_UPDATE_TOP_ORA = "ORA";
	/**
	 * Several groups share the same text, so a value alone does not tell which property it belongs
	 * to.
	 */
	public static final String SUPPORTS_UPDATE_TOP_MSS = "MSS";
	public static final String SUPPORTS_UPDATE_TOP_IBM = "IBM";

	// Constants for property 'getCurrentTimestampMethod'
	public static final String GET_CURRENT_TIMESTAMP_ASA = "ASA";
	public static final String GET_CURRENT_TIMESTAMP_ORA = "ORA";
	public static final String GET_CURRENT_TIMESTAMP_MSS = "MSS";
	public static final String GET_CURRENT_TIMESTAMP_IBM = "IBM";

}
