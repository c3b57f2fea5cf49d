package welredex.message.server;

import welredex.message.MessageResources;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.db.DBConstants;
import welredex.objrepos.db.DBProperties;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
* Contains methods for checking the database schema for the repository
* and client databases, as well as general information about the DBMS
* and how to set the various properties that may be needed for DBMS
* that are not SQL Anywhere.
*/
public class DBMSProperties implements RepositoryConfigProperties, DBProperties, DBConstants, MessageResources.Keys
{
  /**
* Check whether the database is one of the supported DBMS for using
* the DBMS QA Repository.
* @param conn  the database connection
* @throws Launcher.LauncherException if it is not one of the supported DBMS
* 	for using the DBMS QA Repository.
*/
public static void checkSupportedDBMS(Connection conn) throws Launcher.LauncherException
{
  // These are declared outside the try so they remain usable after it.
  String dbmsName, dbmsVersion;
  // Check DBMS used by the Repository, if needed.
  try
    {
    DatabaseMetaData dmd = conn.getMetaData();
    dbmsName = dmd.getDatabaseProductName();
    dbmsVersion = dmd.getDatabaseProductVersion();
    if (dbmsName == null || dbmsVersion == null)
      throw new Launcher.LauncherException(UNDETERMINED_DBMS.toString());
    }
  catch (SQLException e)
    { throw new Launcher.LauncherException(PROBLEM_DETERMINING_DBMS.toString(e.getMessage()), e); }
  // The dbmsName and dbmsVersion values are non-null here, because a null value throws above.
  // Matching uses substrings, so the order of the tests decides which branch a name takes. A name
  // containing both "Microsoft" and "SQL Server" is caught by the "Microsoft" test. The "SQL
  // Server" branch only sees names without "Microsoft".
  if (dbmsName.indexOf("Oracle") != -1)
    {
    // Oracle 8 is not supported.
    if (dbmsVersion.indexOf("08.") != -1)
      throw new Launcher.LauncherException(UNSUPPORTED_DBMS.toString(dbmsName, dbmsVersion));
    }
  else if (dbmsName.indexOf("DB2") != -1)
    {
    // Supported.
    }
  else if (dbmsName.indexOf("Microsoft") != -1)
    {
    // Supported.
    }
  else if (dbmsName.indexOf("SQL Server") != -1)
    {
    // Supported.
    }
  else if (dbmsName.indexOf("Anywhere") != -1)
    {
    // Supported.
    }
  else
    throw new Launcher.LauncherException(UNSUPPORTED_DBMS.toString(dbmsName, dbmsVersion));
  }

/**
* Executes vendor specific SQL for various DBMS.
* @param conn  the database connection
*/
public static void execVendorSpecificSQL(Connection conn) throws SQLException
{
  Statement stmt = null;
  // Check DBMS used by the Repository, if needed.
  DatabaseMetaData dmd = conn.getMetaData();
  String dbmsName = dmd.getDatabaseProductName();
  dmd.getDatabaseProductVersion();
  if (dbmsName != null && dbmsName.indexOf("Microsoft") != -1)
    {
    try
      {
      // The statement is closed in finally even if the set command fails.
      stmt = conn.createStatement();
      // Keep errors in a statement from rolling back the whole transaction.
      stmt.execute("set xact_abort off");
      }
    finally
      { if (stmt != null) stmt.close(); };
    }
  }

/**
* Sets various vendor specific properties for various DBMS.
* @param conn  the database connection
* @param props  the properties to set
*/
public static void setVendorSpecificProperties(Connection conn, Properties props)
throws SQLException
{
  // Check DBMS used by the Repository, if needed.
  DatabaseMetaData dmd = conn.getMetaData();
  String dbmsName = dmd.getDatabaseProductName();
  String username = dmd.getUserName();
  String dbmsDriver = dmd.getDriverName();
  // With a null product name, nothing is set, not even the default callVariation.
  if (dbmsName != null)
    setVendorSpecificProperties(dbmsName, username, dbmsDriver, props);
  }
// Sets the vendor specific properties from the DBMS name, user name
// and driver name without needing a connection.
public static void setVendorSpecificProperties(String dbmsName, String username, String dbmsDriver,
Properties props)
  {
  // The name must be non-null here; the Connection overload skips this call when the product name
  // is null. The branch order mirrors checkSupportedDBMS, so a name with both "Microsoft" and "SQL
  // Server" gets the Microsoft settings. There is no "Anywhere" branch, so those names fall to the
  // final else and get only callVariation.
  if (dbmsName.indexOf("Oracle") != -1)
    {
    // A null driver name skips only this setting; the rest of the Oracle settings still apply.
    if (dbmsDriver != null && dbmsDriver.indexOf("dboraodbc") != -1)
      // Disable prepared statement caching for the Oracle ODBC driver.
      setIfNotSet(props, "welredex.qa.db.pstmtCacheSize", "-1");
    setIfNotSet(props, "welredex.qa.db.timestampGranularity", "1");
    setIfNotSet(props, "welredex.qa.db.blobThreshold", "1000");
    // This is the static function that Oracle provides to get
    // the timestamp.
    setIfNotSet(props, "welredex.qa.db.currentTimestampFunction", "sysdate");
    // This is the method we use to generate the timestamp.
    setIfNotSet(props, "welredex.qa.db.getCurrentTimestampMethod", "ORA");
    // This is the substring function to use for oracle.
    setIfNotSet(props, "welredex.qa.db.substringFunction", "substr(%1, %2, %3)");
    setIfNotSet(props, "welredex.qa.db.lengthFunction", "length(%1)");
    setIfNotSet(props, "welredex.qa.db.bytelengthFunction", "lengthb(%1)");
    setIfNotSet(props, "welredex.qa.db.locktableFunction", "lock table %1 in exclusive mode");
    setIfNotSet(props, "welredex.qa.db.deleteCorrNameVariation", "STD");
    setIfNotSet(props, "welredex.qa.db.propertyValueType", "varchar2(2000)");
    setIfNotSet(props, "welredex.qa.db.procNameLengths", "short");
    // Set the procedure owner to empty to use the default.
    setIfNotSet(props, "welredex.qa.db.procNameOwner", "");
    setIfNotSet(props, "welredex.qa.db.supportsSelectFirst", "ORA");
    setIfNotSet(props, "welredex.qa.db.supportsUpdateTop", "ORA");
    setIfNotSet(props, "welredex.qa.db.supportsNewClientsTempTable", "true");
    // These are the oracle versions of the date add and date part
    // methods.
    setIfNotSet(props, "welredex.qa.db.dateAddMethod",
"second:((%3) + (%2) / 86400);minute:((%3) + (%2) / 1440);hour:((%3) + (%2) / 24);"+
  "day:((%3) + (%2));week:((%3) + (%2) * 7);month:ADD_MONTHS(%3, %2);quarter:ADD_MONTHS(%3, (%2) * 3);year:ADD_MONTHS(%3, (%2) * 12)");
    // Here %2 is the date. Each unit is read with a to_char format mask and turned into a number.
    // For example, 'HH24' on 14:05 gives 14.
    setIfNotSet(props, "welredex.qa.db.datePartMethod",
"second:to_number(to_char(%2, 'SS'));minute:to_number(to_char(%2, 'MI'));hour:to_number(to_char(%2, 'HH24'));"+
"day:to_number(to_char(%2, 'DD'));week:to_number(to_char(%2, 'WW'));month:to_number(to_char(%2, 'MM'));"+
"quarter:to_number(to_char(%2, 'Q'));year:to_number(to_char(%2, 'YYYY'));weekday:to_number(to_char(%2, 'D'));"+
"dayofyear:to_number(to_char(%2, 'DDD'))");
    setIfNotSet(props, "welredex.qa.db.datetimeConvertMethod", "to_timestamp(%1, 'YYYY-MM-DD HH24:MI:SSXFF')");
    setIfNotSet(props, "welredex.qa.db.callVariation", "STD");
    }
  else if (dbmsName.indexOf("DB2") != -1)
    {
    setIfNotSet(props, "welredex.qa.db.blobThreshold", "1000");
    setIfNotSet(props, "welredex.qa.db.getCurrentTimestampMethod", "IBM");
    // This is the substring function to use for db2.
    setIfNotSet(props, "welredex.qa.db.substringFunction", "substr(%1, %2, %3)");
    setIfNotSet(props, "welredex.qa.db.lengthFunction", "length(%1)");
    setIfNotSet(props, "welredex.qa.db.bytelengthFunction", "length(%1)");
    setIfNotSet(props, "welredex.qa.db.locktableFunction", "lock table %1 in exclusive mode");
    setIfNotSet(props, "welredex.qa.db.pstmtCacheSize", "-1");
    setIfNotSet(props, "welredex.qa.db.deleteCorrNameVariation", "SS");
    setIfNotSet(props, "welredex.qa.db.columnCase", "2");
    setIfNotSet(props, "welredex.qa.db.procNameLengths", "tiny");
    setIfNotSet(props, "welredex.qa.db.procNameOwner", "");
    setIfNotSet(props, "welredex.qa.db.stringNumericComparisions", "false");
    setIfNotSet(props, "welredex.qa.db.supportsFunctions", "false");
    setIfNotSet(props, "welredex.qa.db.supportsSelectFirst", "IBM");
    setIfNotSet(props, "welredex.qa.db.supportsUpdateTop", "IBM");
    // Week and quarter are rewritten as multiples of day and month. The "any" entry uses %1 as the
    // unit keyword itself. For example, a day unit with amount 5 becomes ((d) + (5) day).
    setIfNotSet(props, "welredex.qa.db.dateAddMethod", "week:((%3) + ((%2) * 7) day);quarter:((%3) + ((%2) * 3) month);any:((%3) + (%2) %1)");
    setIfNotSet(props, "welredex.qa.db.callVariation", "STD");
    // "any" passes %1 as a function name. For example, year gives year(%2). weekday is listed
    // separately because it maps to dayofweek.
    setIfNotSet(props, "welredex.qa.db.datePartMethod", "weekday:dayofweek(%2);any:%1(%2)");
    setIfNotSet(props, "welredex.qa.db.datetimeConvertMethod", "timestamp(%1)");
    }
  else if (dbmsName.indexOf("Microsoft") != -1)
    {
    setIfNotSet(props, "welredex.qa.db.timestampGranularity", "4");
    setIfNotSet(props, "welredex.qa.db.pstmtCacheSize", "-1");
    setIfNotSet(props, "welredex.qa.db.blobThreshold", "1000");
    setIfNotSet(props, "welredex.qa.db.lengthFunction", "len(%1)");
    setIfNotSet(props, "welredex.qa.db.bytelengthFunction", "datalength(%1)");
    // Locking is done with an application lock instead of a table lock.
    setIfNotSet(props, "welredex.qa.db.locktableFunction", "{call sp_getapplock( 'archive_lock', 'Exclusive', 'Transaction', '60000')}");
    // Microsoft SQL Server uses + for string concatenation.
    setIfNotSet(props, "welredex.qa.db.concatenationOperator", "+");
    setIfNotSet(props, "welredex.qa.db.currentTimestampFunction", "getdate()");
    setIfNotSet(props, "welredex.qa.db.getCurrentTimestampMethod", "MSS");
    setIfNotSet(props, "welredex.qa.db.propertyValueType", "varchar(8000)");
    setIfNotSet(props, "welredex.qa.db.deleteCorrNameVariation", "SS");
    setIfNotSet(props, "welredex.qa.db.procNameLengths", "short");
    // Set the procedure owner to the connected user.
    setIfNotSet(props, "welredex.qa.db.procNameOwner", username);
    // Microsoft supports SelectFirst via an alternate syntax.
    setIfNotSet(props, "welredex.qa.db.supportsSelectFirst", "TOP");
    // Microsoft supports UpdateTop via an alternate syntax.
    setIfNotSet(props, "welredex.qa.db.supportsUpdateTop", "MSS");
    setIfNotSet(props, "welredex.qa.db.datetimeConvertMethod", "convert(datetime, %1)");
    setIfNotSet(props, "welredex.qa.db.callVariation", "TSQL");
    }
  else if (dbmsName.indexOf("SQL Server") != -1)
    {
    setIfNotSet(props, "welredex.qa.db.timestampGranularity", "4");
    setIfNotSet(props, "welredex.qa.db.blobThreshold", "1000");
    setIfNotSet(props, "welredex.qa.db.propertyValueType", "varchar(1000)");
    setIfNotSet(props, "welredex.qa.db.lengthFunction", "len(%1)");
    setIfNotSet(props, "welredex.qa.db.bytelengthFunction", "datalength(%1)");
    setIfNotSet(props, "welredex.qa.db.locktableFunction", "lock table %1 in exclusive mode");
    setIfNotSet(props, "welredex.qa.db.pstmtCacheSize", "-1");
    setIfNotSet(props, "welredex.qa.db.castOperator", "convert");
    setIfNotSet(props, "welredex.qa.db.currentTimestampFunction", "getdate()");
    setIfNotSet(props, "welredex.qa.db.getCurrentTimestampMethod", "MSS");
    setIfNotSet(props, "welredex.qa.db.deleteCorrNameVariation", "SS");
    setIfNotSet(props, "welredex.qa.db.procNameLengths", "short");
    setIfNotSet(props, "welredex.qa.db.procNameOwner", "");
    setIfNotSet(props, "welredex.qa.db.supportsFunctions", "false");
    setIfNotSet(props, "welredex.qa.db.supportsSelectFirst", "false");
    setIfNotSet(props, "welredex.qa.db.supportsUpdateTop", "false");
    setIfNotSet(props, "welredex.qa.db.datetimeConvertMethod", "convert(datetime, %1)");
    setIfNotSet(props, "welredex.qa.db.callVariation", "TSQL");
    }
  else
    {
    // Default to the STD call variation.
    setIfNotSet(props, "welredex.qa.db.callVariation", "STD");
    }
  }

/**
* Puts the key value pair in the properties if it hasn't already been set in the
* properties.
* @param props  the properties to set.
* @param key  the key to put in the properties.
* @param value  the value to put in the properties.
*/
private static void setIfNotSet(Properties props, String key, String value)
{
  // getProperty also consults the defaults chain, so a key present only in the defaults counts as
  // set. Values the caller already supplied always win, and repeated calls never overwrite them.
  if (props.getProperty(key) == null)
    props.setProperty(key, value);
  }

/**
* Checks the repository schema in the server database, and throws
* a LauncherException if anything is wrong.
* @param conn  the database connection
* @throws Launcher.LauncherException if there is a problem with any
* 	of the needed tables or columns.
*/
public static void checkServerSchema(Connection conn) throws Launcher.LauncherException
{
  Statement stmt = null;

  // Run first, so an unsupported DBMS is reported as such rather than as a schema problem.
  checkSupportedDBMS(conn);

  try
    {
    // Columns in the repository table;  schema cannot be changed.
    try
      {
      stmt = conn.createStatement();
      // "where 1 = 2" returns no rows but still makes the DBMS resolve the table and every listed
      // column. A missing table or column therefore raises SQLException, which is reported against
      // that table.
      stmt.executeQuery("select msgid, props, content"+
        " from ml_qa_repository where 1 = 2");
      // Each statement is closed before the next is created, so the finally block only has to
      // close the last one. Closing an already closed JDBC Statement has no effect, and closing it
      // also closes its ResultSet.
      stmt.close();
      }
    catch (SQLException e)
      { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString("ml_qa_repository", e.getMessage())); }

    // Columns in the notifications table;  schema cannot be changed.
    try
      {
      stmt = conn.createStatement();
      stmt.executeQuery("select user_id, name"+
        " from ml_qa_notifications where 1 = 2");
      stmt.close();
      }
    catch (SQLException e)
      { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString("ml_qa_notifications", e.getMessage())); }

    // Columns in the global properties table;  schema cannot be changed.
    try
      {
      stmt = conn.createStatement();
      stmt.executeQuery("select client, name, modifiers"+
        ", value, last_modified"+
        " from ml_qa_global_props where 1 = 2");
      stmt.close();
      }
    catch (SQLException e)
      { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString("ml_qa_global_props", e.getMessage())); }

    // Columns in the repository properties table;  schema cannot be changed.
    try
      {
      stmt = conn.createStatement();
      stmt.executeQuery("select msgid, name, value"+
        " from ml_qa_repository_props where 1 = 2");
      stmt.close();
      }
    catch (SQLException e)
      { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString("ml_qa_repository_props", e.getMessage())); }

    // Columns in the delivery table;  schema cannot be changed.
    try
      {
      stmt = conn.createStatement();
      stmt.executeQuery("select msgid, seqno, address"+
        ", clientaddress"+
        ", client"+
        ", originator, priority"+
        ", expires, kind"+
        ", contentsize, status"+
        ", statustime"+
        ", syncstatus"+
        ", receiverid"+
        " from ml_qa_delivery where 1 = 2");
      stmt.close();
      }
    catch (SQLException e)
      { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString("ml_qa_delivery", e.getMessage())); }

    // Columns in the status history table;  schema cannot be changed.
    try
      {
      stmt = conn.createStatement();
      stmt.executeQuery("select msgid, address, status, statustime"+
        ", servertime, details, syncstatus"+
        " from ml_qa_status_history where 1 = 2");
      stmt.close();
      }
    catch (SQLException e)
      { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString("ml_qa_status_history", e.getMessage())); }
    }
  finally
    { try { if (stmt != null) stmt.close(); } catch (SQLException e) { /* Ignored */ } }
  return;
  }

/**
* Checks the repository schema in the client database, and throws
* a LauncherException if anything is wrong.
* @param conn  the database connection
* @throws Launcher.LauncherException if there is a problem with any
* 	of the needed tables or columns.
*/
public static void checkClientSchema(Connection conn) throws Launcher.LauncherException
{
  Statement stmt = null;

  try
    {
    boolean no_statushistory_sync = true;
    String no_sync_view_suffix = "";
    try
      {
      // Any database other than SQL Anywhere is treated as a no-sync client.
      no_statushistory_sync = ! conn.getMetaData().getDatabaseProductName().equals("SQL Anywhere");
      no_sync_view_suffix = (no_statushistory_sync ? "_nosync" : "");
      }
    catch ( SQLException ex )
        { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString("unknown database type", ex.getMessage())); }

    // Columns in the repository table;  schema cannot be changed.
    try
      {
      stmt = conn.createStatement();
      stmt.executeQuery("select msgid, props, content"+
        " from ml_qa_user_group.ml_qa_repository_client where 1 = 2");
      stmt.close();
      }
    catch (SQLException e)
      { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString(
"ml_qa_user_group.ml_qa_repository_client", e.getMessage())); }

    // Columns in the global properties table;  schema cannot be changed.
    try
      {
      stmt = conn.createStatement();
      stmt.executeQuery("select client, name, modifiers"+
        ", value, last_modified"+
        " from ml_qa_user_group.ml_qa_global_props_client"+no_sync_view_suffix+" where 1 = 2");
      stmt.close();
      }
    catch (SQLException e)
      { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString(
"ml_qa_user_group.ml_qa_global_props_client", e.getMessage())); }

    // Columns in the repository properties table;  schema cannot be changed.
    try
      {
      stmt = conn.createStatement();
      stmt.executeQuery("select msgid, name, value"+
        " from ml_qa_user_group.ml_qa_repository_props_client"+no_sync_view_suffix+" where 1 = 2");
      stmt.close();
      }
    catch (SQLException e)
      { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString(
"ml_qa_user_group.ml_qa_repository_props_client", e.getMessage())); }

    // Columns in the delivery table;  schema cannot be changed.
    try
      {
      stmt = conn.createStatement();
      String tables = "";
      // The extra table is only listed in the from clause, so the query checks that it exists
      // alongside the delivery table.
      if ( no_statushistory_sync )
          tables += ", ml_qa_user_group.ml_qa_delivery_staging_client_nosync";
      stmt.executeQuery(
"select ds.msgid, seqno, ds.address, target, originator, priority, expires, "+
"kind, contentsize, status, statustime, syncstatus, receiverid from "+
"ml_qa_user_group.ml_qa_delivery_client ds"+tables+" "+
"where 1 = 2");
      stmt.close();
      }
    catch (SQLException e)
      { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString(
"ml_qa_user_group.ml_qa_delivery_client", e.getMessage())); }

    // Only SQL Anywhere clients are expected to have the status history table.
    if ( no_statushistory_sync == false )
        {
        // Columns in the status history table;  schema cannot be changed.
        try
          {
          stmt = conn.createStatement();
          stmt.executeQuery("select msgid, address, status, statustime"+
            ", clienttime, syncstatus from ml_qa_user_group.ml_qa_status_history_client where 1 = 2");
          stmt.close();
          }
        catch (SQLException e)
          { throw new Launcher.LauncherException(SCHEMA_PROBLEM.toString(
"ml_qa_user_group.ml_qa_status_history_client", e.getMessage())); }
        }
    }
  finally
    { try { if (stmt != null) stmt.close(); } catch (SQLException e) { /* Ignored */ } }
  return;
  }
}
