/*
 * Defines the property keys a database repository reads its settings from, each built as DB_PREFIX
 * plus a fixed suffix, and then string defaults for most of those keys. Every default is a String,
 * numeric and boolean ones included, so code reading them has to parse them. Because every field
 * is a compile-time constant, classes that use them inline the values, and a change here only
 * takes effect once those classes are recompiled. Several names, such as BIN_STRM_THRESHOLD and
 * REPOS_BIN_STRM_THRESHOLD, resolve to the identical key and default.
 */
package welredex.objrepos.db;

/**
 * Property names and default values for the database setup.
 *
 */
public interface DBProperties {

	// Database properties
	public static final String BIN_STRM_THRESHOLD = 
		DBProperties.DB_PREFIX + "binStreamThreshold";
	/**
	 * DB_PREFIX is declared further down. The qualified name DBProperties.DB_PREFIX makes this
	 * forward reference legal, and because all are constant expressions each key is fixed at
	 * compile time. For example, "welredex.qa.db." + "blobThreshold" gives
	 * "welredex.qa.db.blobThreshold".
	 */
	public static final String BLOB_THRESHOLD = 
		DBProperties.DB_PREFIX + "blobThreshold";
	public static final String BYTELENGTH_METHOD = 
		DBProperties.DB_PREFIX + "bytelengthFunction";
	public static final String CAST_OP = 
		DBProperties.DB_PREFIX + "castOperator";
	public static final String CHAR_STRM_THRESHOLD = 
		DBProperties.DB_PREFIX + "charStreamThreshold";
	public static final String CLOB_THRESHOLD = 
		DBProperties.DB_PREFIX + "clobThreshold";
	public static final String COLUMN_CASE = 
		DBProperties.DB_PREFIX + "columnCase";
	public static final String CONCAT_OP = 
		DBProperties.DB_PREFIX + "concatenationOperator";
	/**
	 * The key ends in password.e rather than password, so a setting stored under plain password is
	 * not the one this name refers to.
	 */
	public static final String CONN_PWD = 
		DBProperties.DB_PREFIX + "password.e";
	public static final String CONN_UID = 
		DBProperties.DB_PREFIX + "uid";
	public static final String CONN_URL = 
		DBProperties.DB_PREFIX + "url";
	public static final String CURR_TS_FUNC = 
		DBProperties.DB_PREFIX + "currentTimestampFunction";
	public static final String DATE_ADD_METHOD = 
		DBProperties.DB_PREFIX + "dateAddMethod";
	public static final String DATE_PART_METHOD = 
		DBProperties.DB_PREFIX + "datePartMethod";
	public static final String DATETIME_CONVERT_METHOD = 
	    DBProperties.DB_PREFIX + "datetimeConvertMethod";
	/**
	 * Changing this text renames every key in the interface at once, since each key is this prefix
	 * plus its suffix.
	 */
	public static final String DB_PREFIX = 
		"welredex.qa.db.";
	public static final String DELETE_CORRNAME_VARIATION = 
		DBProperties.DB_PREFIX + "deleteCorrNameVariation";
	public static final String DRIVER_CLASS = 
		DBProperties.DB_PREFIX + "driver";
	public static final String GET_CURRENT_TIMESTAMP_METHOD = 
		DBProperties.DB_PREFIX + "getCurrentTimestampMethod";
	public static final String LENGTH_METHOD = 
		DBProperties.DB_PREFIX + "lengthFunction";
	public static final String LOCKTABLE_METHOD = 
		DBProperties.DB_PREFIX + "locktableFunction";
	public static final String PROC_CALL_VARIATION = 
		DBProperties.DB_PREFIX + "callVariation";
	public static final String ON_CONN_SCRIPT = 
		DBProperties.DB_PREFIX + "onConnectScript";
	public static final String PROC_NAME_LENGTHS = 
		DBProperties.DB_PREFIX + "procNameLengths";
	/**
	 * No default constant is declared for this key, nor for PROP_VAL_TYPE or SYNC_AGENT.
	 */
	public static final String PROC_NAME_OWNER = 
		DBProperties.DB_PREFIX + "procNameOwner";
	public static final String PROP_VAL_TYPE = 
		DBProperties.DB_PREFIX + "propertyValueType";
	public static final String PSTMT_CACHE_SIZE = 
		DBProperties.DB_PREFIX + "pstmtCacheSize";
	/**
	 * Resolves to the same text as BIN_STRM_THRESHOLD, welredex.qa.db.binStreamThreshold; each
	 * REPOS_ threshold and REPOS_COLUMN_CASE likewise duplicates its unprefixed counterpart, so
	 * both names address one setting.
	 */
	public static final String REPOS_BIN_STRM_THRESHOLD = 
		DBProperties.DB_PREFIX + "binStreamThreshold";
	public static final String REPOS_BLOB_THRESHOLD = 
		DBProperties.DB_PREFIX + "blobThreshold";
	public static final String REPOS_CHAR_STRM_THRESHOLD = 
		DBProperties.DB_PREFIX + "charStreamThreshold";
	public static final String REPOS_CLOB_THRESHOLD = 
		DBProperties.DB_PREFIX + "clobThreshold";
	public static final String REPOS_COLUMN_CASE = 
		DBProperties.DB_PREFIX + "columnCase";
   public static final String STR_NUM_COMP = 
		DBProperties.DB_PREFIX + "stringNumericComparisions";
	public static final String SUBSTRING_METHOD = 
		DBProperties.DB_PREFIX + "substringFunction";
	public static final String SUPPORTS_FUNCTIONS = 
		DBProperties.DB_PREFIX + "supportsFunctions";
	public static final String SUPPORTS_SELECT_FIRST = 
		DBProperties.DB_PREFIX + "supportsSelectFirst";
	public static final String SUPPORTS_UPDATE_TOP = 
		DBProperties.DB_PREFIX + "supportsUpdateTop";
	public static final String SYNC_AGENT = 
		DBProperties.DB_PREFIX + "syncAgent";
	public static final String TIMESTAMP_GRANULARITY = 
		DBProperties.DB_PREFIX + "timestampGranularity";
	
	// Defaults for the properties above
	public static final String BIN_STRM_THRESHOLD_DEFAULT = 
		"-1";
	public static final String BLOB_THRESHOLD_DEFAULT = 
		"-1";
	public static final String BYTELENGTH_METHOD_DEFAULT = 
		"byte_length(%1)"; // size in bytes
	public static final String CAST_OP_DEFAULT = 
		"cast";
	public static final String CHAR_STRM_THRESHOLD_DEFAULT = 
		"-1";
	public static final String CLOB_THRESHOLD_DEFAULT = 
		"-1";
	/**
	 * Taken from DBConstants, so the value is "1", one of the three column-case codes defined
	 * there; REPOS_COLUMN_CASE_DEFAULT uses the same constant.
	 */
	public static final String COLUMN_CASE_DEFAULT =
		DBConstants.REPOS_COLUMN_CASE_LOWER;
	public static final String CONCAT_OP_DEFAULT = 
		"||";
	public static final String CONN_PWD_DEFAULT = 
		"sql";
	public static final String CONN_UID_DEFAULT = 
		"dba";
	public static final String CONN_URL_DEFAULT =
		"jdbc:sybase:Tds:localhost:2638";
	public static final String CURR_TS_FUNC_DEFAULT = 
		"current timestamp";
	/**
	 * Function defaults here are templates with numbered markers, %1 to %3 in this one;
	 * DATE_PART_METHOD_DEFAULT has the same "any:" prefixed form.
	 */
	public static final String DATE_ADD_METHOD_DEFAULT = 
		"any:dateadd(%1, %2, %3)";
	public static final String DATE_PART_METHOD_DEFAULT = 
		"any:datepart(%1, %2)";
	public static final String DATETIME_CONVERT_METHOD_DEFAULT = 
		"datetime(%1)";
	/**
	 * Like the SUPPORTS_SELECT_FIRST, SUPPORTS_UPDATE_TOP and GET_CURRENT_TIMESTAMP_METHOD
	 * defaults, this is the "ASA" value from DBConstants.
	 */
	public static final String DELETE_CORRNAME_VARIATION_DEFAULT = 
		DBConstants.DELETE_CORRNAME_VARIATION_ASA;
	public static final String DRIVER_CLASS_DEFAULT = 
		"com.sybase.jdbc2.jdbc.SybDriver";
	public static final String GET_CURRENT_TIMESTAMP_METHOD_DEFAULT = 
		DBConstants.GET_CURRENT_TIMESTAMP_ASA;
	public static final String LENGTH_METHOD_DEFAULT = 
		"char_length(%1)"; // size in chars
	/**
	 * %1 sits where the table name goes in the statement text.
	 */
	public static final String LOCKTABLE_METHOD_DEFAULT = 
		"lock table %1 in exclusive mode";
	public static final String PROC_CALL_VARIATION_DEFAULT = 
		"std";
	public static final String ON_CONN_SCRIPT_DEFAULT = 
		"set option AUTOMATIC_TIMESTAMP = 'OFF'" ;
	public static final String PROC_NAME_LENGTHS_DEFAULT = 
		"long";
	public static final String PSTMT_CACHE_SIZE_DEFAULT = 
		"20";
	public static final String REPOS_BIN_STRM_THRESHOLD_DEFAULT = 
		"-1";
	public static final String REPOS_BLOB_THRESHOLD_DEFAULT = 
		"-1";
	public static final String REPOS_CHAR_STRM_THRESHOLD_DEFAULT = 
		"-1";
	public static final String REPOS_CLOB_THRESHOLD_DEFAULT = 
		"-1";
	public static final String REPOS_COLUMN_CASE_DEFAULT =
		DBConstants.REPOS_COLUMN_CASE_LOWER;
	public static final String STR_NUM_COMP_DEFAULT = 
	    "true"; 
	/**
	 * Takes three markers, unlike LENGTH_METHOD_DEFAULT and BYTELENGTH_METHOD_DEFAULT, which use
	 * only %1.
	 */
	public static final String SUBSTRING_METHOD_DEFAULT = 
		"substring(%1, %2, %3)";
	public static final String SUPPORTS_FUNCTIONS_DEFAULT = 
		"true";
	public static final String SUPPORTS_SELECT_FIRST_DEFAULT = 
		DBConstants.SUPPORTS_SELECT_FIRST_ASA;
	public static final String SUPPORTS_UPDATE_TOP_DEFAULT = 
		DBConstants.SUPPORTS_UPDATE_TOP_ASA;
	/**
	 * Like PSTMT_CACHE_SIZE_DEFAULT, a number kept as text; a reader that parses it gets 1.
	 */
	public static final String TIMESTAMP_GRANULARITY_DEFAULT = 
		"1";

}
