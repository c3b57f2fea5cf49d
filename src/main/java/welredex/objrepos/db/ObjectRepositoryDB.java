/*
 * Stores, reads, updates and deletes objects in a relational database through JDBC, implementing
 * ObjectRepository. Each operation takes SQL text from the SchemaHelper, prepares it on a
 * connection, binds values by position, executes it and then releases resources through
 * operationCleanup. The ObjectSQLHelper maps objects to statement parameters and result rows back
 * to objects. initialize must run first, because env, schemaHelper and helper are set only there
 * and nearly every method dereferences them. Operations with no connection argument take one from
 * the environment's data source and close it on success. Variants that take a caller's connection
 * close only their statement on success and leave that connection to the caller. Most SQL failures
 * close the connection, reset the data source when it is an MADataSource, and are rethrown as
 * ObjectRepositoryException carrying the SQL text.
 */
package welredex.objrepos.db;

import welredex.common.ExecutionEnvironment;
import welredex.common.sql.MADataSource;
import welredex.message.MessageResources;
import welredex.objrepos.ObjectLockedException;
import welredex.objrepos.ObjectRepository;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.RepositoryConnectionException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

/**
  * The ObjectRepositoryDB class provides default implementations of ObjectRepository 
  * implementations which store objects in a relational database.
 **/
public class ObjectRepositoryDB implements ObjectRepository, MessageResources.Keys, DBProperties {
    /**
     * Supplies the data source used by getConnection and the logger used by debug and
     * logSQLException; resetDataSource checks its data source type.
     */
    protected ExecutionEnvironment env;
    /**
     * Source of every SQL string this class runs; the protected get...Statement methods forward to
     * it, and some public methods call it directly.
     */
    protected SchemaHelper schemaHelper;
    /**
     * Converts objects to insert and update parameters, converts result rows to objects and
     * converts key-name case. addFromRepository also reads another instance's helper to get that
     * repository's read column names.
     */
    protected ObjectSQLHelper helper;

    /**
     * Only stores the three references, with no null checks, so a null argument surfaces later as
     * a NullPointerException inside the first operation that uses it.
     */
    public void initialize(ExecutionEnvironment env, SchemaHelper schemaHelper, ObjectSQLHelper helper) throws ObjectRepositoryInitializationException {
        this.env = env;
        this.schemaHelper = schemaHelper;
        this.helper = helper;
    }
    
    public SchemaHelper getSchemaHelper(){
    	return this.schemaHelper;
    }
    
    /**
     * Takes a fresh connection and passes closeConnection as true, so the connection is closed
     * when the insert finishes or fails.
     */
    public void add(Object object) throws ObjectRepositoryException {
        add(getConnection(), object, true);
    }
    
    /**
     * Uses the caller's connection and passes false, so the finally block leaves the connection
     * open and the caller decides what happens to it.
     */
    public void add(Object connectionObject, Object object) throws ObjectRepositoryException {
        add(connectionObject, object, false);
    }
    
    /**
     * The connection is cast without a type check, so a non-Connection argument throws
     * ClassCastException before any SQL runs.
     */
    private void add(Object connectionObject, Object object, boolean closeConnection) 
    throws ObjectRepositoryException {
        Connection connection = (Connection)connectionObject;
        PreparedStatement statement = null;
        // Start time for the elapsed milliseconds that the finally block logs through debug.
        long before=System.currentTimeMillis();
        // Declared outside the try so the catch block can put the SQL text into the error message;
        // it stays null if getInsertStatement itself throws.
        String sql = null;
        try {
            sql = getInsertStatement();
            statement = getPreparedStatement(connection, sql);
            statement.clearParameters();
            // The helper binds the object's values onto the prepared insert; its parameter order
            // must match the column order of the insert text from the schema helper.
            objectToInsertStatement(object, statement);
            statement.executeUpdate();                  
        }
        catch (SQLException e) {
            // Wraps the JDBC error with a message built from the SQL text and the cause's text,
            // keeping the original exception as the cause.
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            // Dropping the local reference makes operationCleanup skip closing the connection, so
            // a caller-owned connection survives both success and failure.
            if (!closeConnection) {
                connection = null;
            }
            operationCleanup(null, statement, connection);
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
    
    /**
     * Asks the schema helper for call text sized to the number of arguments, where a null params
     * array counts as zero, then binds the arguments in order. For example, two params give call
     * text built for two arguments, with the values bound at positions 1 and 2.
     */
    public void callProcedure(String procedure, Object[] params) throws ObjectRepositoryException { 
        Connection conn = this.getConnection();
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        String sql = null;
        try {
            sql = getCallProcedureStatement(procedure, ((params == null) ? 0 : params.length));
            PreparedStatement ps = getPreparedStatement(conn, sql);
            ps.clearParameters();
            bindParameters(ps, params);
            ps.executeUpdate();
            // Cleanup sits inside the try, so the statement and connection are closed here only on
            // success; on failure the catch closes the connection through resetDataSource.
            operationCleanup(null, ps, conn);
        }
        catch (SQLException e) {
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
    
    /**
     * Runs a function call as a query and returns the first column of the first row, or null when
     * no row comes back.
     */
    public Object callFunction(String functionName, Object[] params) throws ObjectRepositoryException { 
        Connection conn = this.getConnection();
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        String sql = null;
        try {
            sql = getCallFunctionStatement(functionName, ((params == null) ? 0 : params.length));
            PreparedStatement ps = getPreparedStatement(conn, sql);
            ps.clearParameters();
            bindParameters(ps, params);
            rs = ps.executeQuery();
            Object rval = null;
            if (rs.next()) {
                rval = rs.getObject(1);
            }
            // The value has already been read from the row, so the result set, statement and
            // connection can be closed before returning it.
            operationCleanup(rs, ps, conn);
            return rval;
        }
        catch (SQLException e) {
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
        
    /**
     * Runs the schema helper's lock-table statement on the caller's connection.
     */
    public void lockTable(Object connectionObject) throws ObjectRepositoryException { 
        Connection conn = (Connection)connectionObject;
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        String sql = null;
        try {
            sql = getLockTableStatement();
            PreparedStatement ps = getPreparedStatement(conn, sql);
            ps.clearParameters();
            ps.executeUpdate();
            // Passes null for the connection so only the statement is closed and the caller's
            // connection stays open on success.
            operationCleanup(null, ps, null);
        }
        catch (SQLException e) {
            // On failure this closes the caller's connection and may reset the data source.
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }

    /**
     * Reads the database's current time by running the schema helper's timestamp query without
     * parameters.
     */
    public java.sql.Timestamp getCurrentTimestamp() throws ObjectRepositoryException { 
        String sql = null;
        Connection conn = this.getConnection();
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        try {
            sql = schemaHelper.getGetCurrentTimestampStatement();
            PreparedStatement ps = getPreparedStatement(conn, sql);
            rs = ps.executeQuery();
            Object r = null;
            if (rs.next()) {
                r = rs.getObject(1);
            }
            operationCleanup(rs, ps, conn);
            // Some drivers return the value as text, which is parsed with Timestamp.valueOf; that
            // call throws IllegalArgumentException if the text is not in JDBC timestamp format.
            if (r instanceof String) {
                return java.sql.Timestamp.valueOf((String)r);
            }
            else {
                // A Timestamp is returned as is, a missing row gives null, and any other type
                // throws ClassCastException.
                return (java.sql.Timestamp)r;
            }
        }
        catch (SQLException e) {
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
    
    /**
     * Runs caller-supplied SQL as is, with no parameters. Column 1 is read as the string key and
     * column 2 as the value.
     */
    public HashMap getStringObjectMap(String sql) throws ObjectRepositoryException {
        Connection conn = this.getConnection();
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        HashMap map = new HashMap();
        try {
            PreparedStatement ps = getPreparedStatement(conn, sql);
            rs = ps.executeQuery();
            while (rs.next()) {
                // If two rows have the same key, the later row overwrites the earlier one, so the
                // map can hold fewer entries than the query returned rows.
                map.put(rs.getString(1), rs.getObject(2));
            }
            operationCleanup(rs, ps, conn);
        }
        catch (SQLException e) {
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
        return map;
    }
    
    /**
     * Copies rows from another database repository into this one with a single INSERT ... SELECT.
     * The source must be an ObjectRepositoryDB, because its helper and its select-by-keys
     * statement are used to build the subquery.
     */
    public void addFromRepository(ObjectRepository repos, String[] keyNames, Object[] keyValues) throws ObjectRepositoryException {
        if (!(repos instanceof ObjectRepositoryDB)) {
            throw new IllegalArgumentException();
        }
        ObjectRepositoryDB o = (ObjectRepositoryDB)repos;
        // Key names are case-converted with this repository's helper, not the source repository's,
        // before they reach the source's select statement.
        keyNames = convertCase(keyNames);
        Connection conn = this.getConnection();
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        String sql = null;
        try {
            // The insert columns are the source helper's read columns, so both tables must accept
            // the same column list in the same order.
            sql = getInsertSelectStatement(o.helper.getReadColumnNames(), o.getSelectByKeysStatement(keyNames, null));
            PreparedStatement ps = getPreparedStatement(conn, sql);
            ps.clearParameters();
            // Key values are the only parameters, bound from position 1 in the same order as
            // keyNames.
            bindParameters(ps, keyValues);
            ps.executeUpdate();
            operationCleanup(null, ps, conn);
        }
        catch (SQLException e) {
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
    
    /**
     * Opens its own connection and passes true, so the connection is closed after a successful
     * insert.
     */
    public int addFromRepositoryByCondition(ObjectRepository repos, String[] destCols, String[] srcCols, String condition, Object[] params) throws ObjectRepositoryException {
        return addFromRepositoryByConditionInTrans(repos, destCols, srcCols, condition, params, 
                this.getConnection(), true);
    }
    
    /**
     * Runs on the caller's connection and passes false, so only the statement is closed on
     * success.
     */
    public int addFromRepositoryByConditionInTrans(ObjectRepository repos, String[] destCols, String[] srcCols, String condition, Object[] params, Object conn) throws ObjectRepositoryException {
        return addFromRepositoryByConditionInTrans(repos, destCols, srcCols, condition, params, 
                conn, false);
    }
    
    /**
     * The commit flag decides only whether the connection is closed on success; no commit call is
     * made in this method.
     */
    private int addFromRepositoryByConditionInTrans(ObjectRepository repos, String[] destCols, String[] srcCols, String condition, Object[] params, Object connObject, boolean commit) throws ObjectRepositoryException {
        if (!(repos instanceof ObjectRepositoryDB)) {
            throw new IllegalArgumentException();
        }
        ObjectRepositoryDB o = (ObjectRepositoryDB)repos;
        Connection conn = (Connection)connObject;
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        String sql = null;
        try {
            // Builds the subquery from the source repository with no ORDER BY and a maxRows of -1.
            // destCols and srcCols are matched by position, so destCols[0] receives srcCols[0].
            sql = getInsertSelectStatement(destCols, o.getSelectColumnsByConditionStatement(srcCols, condition, null, -1));
            PreparedStatement ps = getPreparedStatement(conn, sql);
            ps.clearParameters();
            bindParameters(ps, params);
            // The number of rows inserted, as reported by executeUpdate, is returned to the
            // caller.
            int count = ps.executeUpdate();
            if (commit) {
            	 operationCleanup(null, ps, conn);    	
            }
            else {
                operationCleanup(null, ps, null);    	
            }
            return count;
        }
        catch (SQLException e) {
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
    
    /**
     * After case conversion of the key names, updateByParams binds the object's values first and
     * then the key values after them.
     */
    public int update(String[] keyNames, Object[] keyValues, Object object) throws ObjectRepositoryException {
        return updateByParams(getUpdateByKeysStatement(convertCase(keyNames)), keyValues, object);
    }
    
    /**
     * fieldNames and fieldValues are matched by position, and the values are bound before the key
     * values.
     */
    public int update(String[] keyNames, Object[] keyValues, String[] fieldNames, Object[] fieldValues) throws ObjectRepositoryException {
        return updateFieldsByParams(getUpdateFieldsByKeysStatement(convertCase(keyNames), fieldNames), keyValues, fieldValues);
    }
    
    public int updateByCondition(String condition, Object[] params, Object update) throws ObjectRepositoryException {
        // replace null condition w/ empty string.
        condition = (condition == null) ? "" : condition;
        return updateByParams(getUpdateByConditionStatement(condition), params, update);
    }
    
    public int updateByCondition(String condition, Object[] params, String[] fields, Object[] values) throws ObjectRepositoryException {
        // The null condition is replaced with an empty string before the statement is built, as in
        // the other condition methods.
        condition = (condition == null) ? "" : condition;
        return updateFieldsByParams(getUpdateFieldsByConditionStatement(condition, fields, null), params, values);
    }
    
    /**
     * Same as updateByCondition with fields and values, but it runs on the caller's connection,
     * which is left open on success.
     */
    public int updateByConditionInTrans(String condition, Object[] params, String[] fields, Object[] values, Object conn) throws ObjectRepositoryException {
        condition = (condition == null) ? "" : condition;
        return updateFieldsByParamsInTrans(getUpdateFieldsByConditionStatement(condition, fields, null), params, values, false, conn, false);
    }
    
    /**
     * Updates only the top rows that match the condition in the given order. The schema helper
     * reports through paramsAfterWhere whether the WHERE values come before the field values.
     */
    public int updateTopByCondition(int top, String[] orderBy, String condition, String[] keyNames, Object[] keyValues, String[] fields, Object[] values) throws ObjectRepositoryException {
        condition = (condition == null) ? "" : condition;
        // One-element array used as an out parameter. Java evaluates arguments from left to right,
        // so the helper fills slot 0 before it is read below; if the helper does not set it, the
        // value stays false.
        boolean[] paramsAfterWhere = new boolean[1];
        return updateFieldsByParamsInTrans(getUpdateTopFieldsByConditionStatement(top, orderBy, condition, keyNames, fields, null, paramsAfterWhere), keyValues, values, paramsAfterWhere[0], getConnection(), true);
    }
    
    /**
     * This variant passes null values, so only params are bound and numbering starts at position
     * 1.
     */
    public int updateByCondition(String condition, Object[] params, String[] fields, String[] updateFields) throws ObjectRepositoryException {
        condition = (condition == null) ? "" : condition;
        return updateFieldsByParams(getUpdateFieldsByConditionStatement(condition, fields, updateFields), params, null);
    }
    
    public int delete(String[] keyNames, Object[] keyValues) throws ObjectRepositoryException {
        return deleteByParams(getDeleteByKeysStatement(convertCase(keyNames)), keyValues);
    }
    
    public int deleteByCondition(String condition, Object[] params) throws ObjectRepositoryException {
        // replace null condition w/ empty string.
        condition = (condition == null) ? "" : condition;
        return deleteByParams(getDeleteByConditionStatement(condition), params);
    }
    
    /**
     * maxRows limits how many mapped objects are returned; -1 means no limit.
     */
    public Object[] get(String[] keyNames, Object[] keyValues, String[] lobColumnNames, int maxRows) throws ObjectRepositoryException {
        return getByParams(getSelectByKeysStatement(convertCase(keyNames), lobColumnNames), keyValues, maxRows);
    }

    /**
     * Returns the first column of the count query as an int.
     */
    public int count(String[] keyNames, Object[] keyValues) throws ObjectRepositoryException {
        return countByParams(getCountByKeysStatement(convertCase(keyNames)), keyValues);
    }

    public Object[] get(String[] keyNames, Object[] keyValues, String[] lobColumnNames) throws ObjectRepositoryException {
        // Delegates with a maxRows of -1, which means every row is returned.
        return get(convertCase(keyNames), keyValues, lobColumnNames, -1);
    }

    public Object[] getByCondition(String condition, Object[] params, String[] lobColumnNames) throws ObjectRepositoryException {
        return getByCondition(condition, params, lobColumnNames, -1);
    }    
    
    public Object[] getByCondition(String condition, Object[] params, String[] lobColumnNames, int maxRows) throws ObjectRepositoryException {
        // replace null condition w/ empty string.
        condition = (condition == null) ? "" : condition;
        // maxRows is passed both to the statement builder and to getByParams, which also stops
        // reading after that many rows.
        return getByParams(getSelectByConditionStatement(condition, lobColumnNames, maxRows), params, maxRows);
    }
    
    public Object[] getFieldsByCondition(String table, String condition, Object[] params, String[] fields, int maxRows) throws ObjectRepositoryException {
        // replace null condition w/ empty string.
        condition = (condition == null) ? "" : condition;
        // Passes a one-element table array and the fields to the schema helper directly. The
        // returned array holds column 1 of each row, with nulls left out.
        return getFieldsByParams(schemaHelper.getSelectColumnsByConditionStatement(new String[]{table}, condition, fields, maxRows), params, maxRows);
    }
    
    /**
     * Reads one binary column from the first matching row, with the statement limited to one row,
     * and returns it as an in-memory stream, or null when there is no row or the value is SQL
     * NULL.
     */
    public InputStream getBinaryStreamByCondition(String table, String condition, Object[] params, String[] cols) throws ObjectRepositoryException {
        condition = condition == null ? "" : condition;
        String sql = schemaHelper.getSelectColumnsByConditionStatement( new String[]{table}, condition, cols, 1);
        Connection conn = this.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        try {
            // The type and concurrency values are passed, but the overload below ignores them and
            // prepares a plain statement.
            ps = this.getPreparedStatement(conn, sql, -100, -100);
            this.bindParameters(ps, params);
            rs = ps.executeQuery();
            InputStream stream = null;
            if (rs.next()) {
                // The driver's stream is copied fully into memory before the result set and
                // connection are closed, because a JDBC column stream cannot be read after its
                // result set is closed.
                stream = copyStream(rs.getBinaryStream(1));
            }
            operationCleanup(rs, ps, conn);
            return stream;
        }
        catch (SQLException e) {
            // This SQL state is reported as ObjectLockedException after the resources are closed,
            // and the data source is not reset.
            if ("42W18".equals(e.getSQLState())) {
                operationCleanup(rs, ps, conn);
                throw new ObjectLockedException(OBJ_MOD_PROB.toString(sql, e.toString()));
            }
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
    
    /**
     * Reads the whole stream into a byte array, so memory use grows with the column size. A null
     * stream gives null.
     */
    private InputStream copyStream(InputStream in) throws SQLException {
        if (in == null) {
            return null;
        }
        try {
            return new ByteArrayInputStream(in.readAllBytes());
        }
        catch (IOException e) {
            // Turns a read error into an SQLException so the caller's SQLException handler deals
            // with it.
            throw new SQLException(e.toString());
        }
    }
    
    public int countByCondition(String condition, Object[] params) throws ObjectRepositoryException {
        // replace null condition w/ empty string.
        condition = (condition == null) ? "" : condition;
        // Runs the count statement and returns the first column of the first row, or 0 when no row
        // comes back.
        return countByParams(getCountByConditionStatement(condition), params);
    }
    
    /**
     * Does nothing, because each operation already closes the connections it opened.
     */
    public void close() throws ObjectRepositoryException {
    }

    /**
     * Resets only when the data source is an MADataSource, and returns whether a reset took place.
     */
    protected boolean resetDataSource() {
        if (env.getDataSource() instanceof MADataSource) {
            ((MADataSource)env.getDataSource()).reset();
            return true;
        }
        return false;
    }
    
    /**
     * Closes the connection and resets the data source. Returns true if the
     * data source was reset.
     */
    protected boolean resetDataSource(Connection conn) {
        // A failure while closing is logged and does not stop the data source reset that follows.
        try {
            conn.close();
        }
        catch (SQLException e) {
            this.logSQLException(e);
        }
        return this.resetDataSource();
    }
    
    protected void logSQLException(SQLException e) {
        // Without a logger, errors are silently dropped.
        if (this.env.getLogger() == null) {
            return;
        }
        this.env.getLogger().error(e);
    }
    
    protected void debug(String msg) {
        // Without a logger, debug output such as SQL text and statement timings is dropped.
        if (this.env.getLogger() == null) {
            return;
        }
        this.env.getLogger().debug(msg);
    }
    
    /**
     * Each close has its own try block, so one failure does not stop the later closes. Null
     * arguments are skipped, which is how callers keep a caller-owned connection open.
     */
    protected void operationCleanup(ResultSet result, Statement stmt, Connection conn) {
        // try to close everything in reverse order
        if (result != null) {
            try {
                result.close();
            }
            catch (SQLException e) {
                // A close failure is logged and triggers a data source reset; it is never rethrown
                // to the caller.
                this.logSQLException(e);
                this.resetDataSource();
            }
        }
        if (stmt != null) {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                this.logSQLException(e);
                this.resetDataSource();
            }
        }
        if (conn != null) {
            try {
                conn.close();
            }
            catch (SQLException e) {
                this.logSQLException(e);
                this.resetDataSource();
            }
        }
    }
    
    /**
     * Joins name=value pairs with semicolons, for example names {"id","ver"} and values {7,2} give
     * "id=7;ver=2". keyValues must be at least as long as keyNames, and a null value prints as
     * "null".
     */
    protected String keysToString(String[] keyNames, Object[] keyValues) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < keyNames.length; i++) {
            if (i > 0) {
                buf.append(';');
            }
            buf.append(keyNames[i]);
            buf.append('=');
            buf.append(keyValues[i]);
        }
        return buf.toString();
    }
    
    /**
     * Each call takes a new connection from the environment's data source; the caller owns it and
     * must close it or hand it to operationCleanup.
     */
    public Connection getConnection() throws RepositoryConnectionException {
        long before=System.currentTimeMillis();
        try {
            return env.getDataSource().getConnection();
        }
        catch (SQLException e) {
            // The original SQLException is not attached as the cause; only its text goes into the
            // message.
            throw new RepositoryConnectionException(DB_CONN_PROB.toString(e.toString())); 
        }
        finally {
            long time = System.currentTimeMillis();
        }
    }

    /** Converts a data object to an insert statement by delegating to
     * helper.objectToInsertStatement
     */
    protected void objectToInsertStatement(Object object, PreparedStatement statement) throws ObjectRepositoryException, SQLException {
        helper.objectToInsertStatement(object, statement);
    }

    /** Converts a data object to an update statement by delegating to
        helper.objectToUpdateStatement
     */
    protected int objectToUpdateStatement(Object object, PreparedStatement statement) throws ObjectRepositoryException, SQLException {
        // Returns the number of parameter positions the helper filled, and updateByParams binds
        // the key values after them. For example, if it returns 3, the first key goes to position
        // 4.
        return helper.objectToUpdateStatement(object, statement);
    }

    /**
     * Converts a result set into a data object by delegating to
     * helper.resultSetToObject.
     */
    protected Object resultSetToObject(ResultSet result, Object object) throws ObjectRepositoryException, SQLException {
        // Called once for each row with a null second argument; a null return makes getByParams
        // skip that row.
        return helper.resultSetToObject(result, object);
    }

    /**
     * The schema dependent SQL statements are provided by the schema helper.
     */
    protected String getCallProcedureStatement(String procedure, int numParams) {
        return schemaHelper.getCallProcedureStatement(procedure, numParams);
    }

    protected String getCallFunctionStatement(String functionName, int numParams) {
        return schemaHelper.getCallFunctionStatement(functionName, numParams);
    }

    protected String getLockTableStatement() {
        return schemaHelper.getLockTableStatement();
    }

    protected String getInsertStatement() {
        return schemaHelper.getInsertStatement();
    }

    protected String getInsertSelectStatement(String[] cols, String subquery) {
        return schemaHelper.getInsertSelectStatement(cols, subquery);
    }

    protected String getCountByConditionStatement(String condition) {
        return schemaHelper.getCountByConditionStatement(condition);
    }


    protected String getSelectColumnsByConditionStatement(String[] cols, String condition, String[] orderBy, int maxRows) {
        return schemaHelper.getSelectColumnsByConditionStatement(cols, condition, orderBy, maxRows);
    }
    
    protected String getSelectByConditionStatement(String condition, String[] lobColumnNames, int maxRows) {
        return schemaHelper.getSelectByConditionStatement(condition, lobColumnNames, maxRows);
    }

    protected String getUpdateByConditionStatement(String condition) {
        return schemaHelper.getUpdateByConditionStatement(condition);
    }    

    protected String getUpdateFieldsByConditionStatement(String condition, String[] fields, String[] updateFields) {
        return schemaHelper.getUpdateFieldsByConditionStatement(condition, fields, updateFields);
    }    

    protected String getUpdateTopFieldsByConditionStatement(int top, String[] orderBy, String condition, String[] keyNames, String[] fields, String[] updateFields, boolean[] paramsAfterWhere) {
        return schemaHelper.getUpdateTopFieldsByConditionStatement(top, orderBy, condition, keyNames, fields, updateFields, paramsAfterWhere);
    }

    protected String getDeleteByConditionStatement(String condition) {
        return schemaHelper.getDeleteByConditionStatement(condition);
    }    
    
    protected String getSelectByKeysStatement(String[] keyNames, String[] lobKeyNames) {
        return schemaHelper.getSelectByKeysStatement(keyNames, lobKeyNames);
    }    
    
    protected String getCountByKeysStatement(String[] keyNames) {
        return schemaHelper.getCountByKeysStatement(keyNames);
    }
        
    protected String getDeleteByKeysStatement(String[] keyNames) {
        return schemaHelper.getDeleteByKeysStatement(keyNames);
    }    

    protected String getUpdateByKeysStatement(String[] keyNames) {
        return schemaHelper.getUpdateByKeysStatement(keyNames);
    }    

    protected String getUpdateFieldsByKeysStatement(String[] keyNames, String[] fieldNames) {
        return schemaHelper.getUpdateFieldsByKeysStatement(keyNames, fieldNames);
    }    

    protected java.sql.PreparedStatement getPreparedStatement(Connection conn, String sql)
    throws SQLException {
        // Logs the SQL text before preparing it, so the debug log shows each statement just before
        // its timing line.
        this.debug(sql);
        return conn.prepareStatement(sql);
    }

    protected java.sql.PreparedStatement getPreparedStatement(Connection connection, String sql, int type, int concur)
    throws SQLException {
        // type and concur are ignored here; the statement is prepared with the driver's default
        // type and concurrency.
        return getPreparedStatement(connection, sql);
    }

    /**
     * Fresh-connection update in which the object's values are bound first and the key values
     * follow at the positions after them.
     */
    private int updateByParams(String sql, Object[] keyValues, Object object) throws ObjectRepositoryException {
        long before=System.currentTimeMillis();
        Connection conn = this.getConnection();
        PreparedStatement ps = null;
        try {
            ps = getPreparedStatement(conn, sql);
            ps.clearParameters();
            int paramIdx = this.objectToUpdateStatement(object, ps);
            for (int i = 0; keyValues != null && i < keyValues.length; i++) {
                if (keyValues[i] == null) {
                    // A null key is bound as a typed VARCHAR null rather than through setObject.
                    ps.setNull(paramIdx + i + 1, java.sql.Types.VARCHAR);
                }
                else {
                    ps.setObject(paramIdx + i + 1, keyValues[i]);    
                }
            }
            int numRows = ps.executeUpdate();
            this.operationCleanup(null, ps, conn);
            return numRows;
        }
        catch (SQLException e) {
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }

    /**
     * Runs on a new connection, binds fields before keys, and closes the connection on success.
     */
    private int updateFieldsByParams(String sql, Object[] keyValues, Object[] fieldValues) throws ObjectRepositoryException {
        return updateFieldsByParamsInTrans(sql, keyValues, fieldValues, false, this.getConnection(), true);
    }
        
    /**
     * Binds field values and key values in an order set by paramsAfterWhere. With fields {a,b} and
     * keys {k}, false gives a→1, b→2, k→3, and true gives k→1, a→2, b→3.
     */
    private int updateFieldsByParamsInTrans(String sql, Object[] keyValues, Object[] fieldValues, boolean paramsAfterWhere, Object conn, boolean commit) throws ObjectRepositoryException {
        long before=System.currentTimeMillis();
        Connection connection = (Connection)conn;
        PreparedStatement ps = null;
        try {
            ps = getPreparedStatement(connection, sql);
            ps.clearParameters();
            int paramIdx = 0;
            if (!paramsAfterWhere) {
                for (int i = 0; fieldValues != null && i < fieldValues.length; i++) {
                    if (fieldValues[i] == null) {
                        ps.setNull(i + 1, java.sql.Types.VARCHAR);
                    }
                    else {
                        ps.setObject(i + 1, fieldValues[i]);    
                    }
                }
                // The key values start right after the field values; with null fieldValues they
                // start at position 1.
                paramIdx = (fieldValues == null ? 0 : fieldValues.length);
            }
            for (int i = 0; keyValues != null && i < keyValues.length; i++) {
                if (keyValues[i] == null) {
                    ps.setNull(paramIdx + i + 1, java.sql.Types.VARCHAR);
                }
                else {
                    ps.setObject(paramIdx + i + 1, keyValues[i]);    
                }
                
            }
            if (paramsAfterWhere) {
                // When the WHERE values come first, the field values start right after the keys.
                int offset = keyValues == null ? 0 : keyValues.length; 
                for (int i = 0; fieldValues != null && i < fieldValues.length; i++) {
                    if (fieldValues[i] == null) {
                        ps.setNull(offset + i + 1, java.sql.Types.VARCHAR);
                    }
                    else {
                        ps.setObject(offset + i + 1, fieldValues[i]);    
                    }
                }
            }
            int numRows = ps.executeUpdate();
            // As in addFromRepositoryByConditionInTrans, commit only decides whether the
            // connection is closed on success.
            if (commit) {
            	 this.operationCleanup(null, ps, connection);
            }
            else {
                this.operationCleanup(null, ps, null);           	
            }
            return numRows;
        }
        catch (SQLException e) {
            // On failure the connection is closed and the data source may be reset, even when the
            // caller supplied the connection.
            this.resetDataSource(connection);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }

    /**
     * Uses a fresh connection, binds the key or condition parameters from position 1, and returns
     * the number of rows deleted.
     */
    private int deleteByParams(String sql, Object[] keyValues) throws ObjectRepositoryException {
        Connection connection = this.getConnection();
        PreparedStatement ps = null;
        long before=System.currentTimeMillis();
        try {
            ps = getPreparedStatement(connection, sql);
            ps.clearParameters();
            bindParameters(ps, keyValues);
            int numRows = ps.executeUpdate();
            this.operationCleanup(null, ps, connection);
            return numRows;
        }
        catch (SQLException e) {
            this.resetDataSource(connection);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
    
    /**
     * Maps each row to an object through the helper and returns the results as an array. Rows that
     * map to null are skipped, so the array can be shorter than the number of rows read.
     */
    private Object[] getByParams(String sql, Object[] keyValues, int maxRows) throws ObjectRepositoryException {
        Connection conn = this.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        try {
            ps = this.getPreparedStatement(conn, sql, -100, -100);
            bindParameters(ps, keyValues);
            rs = ps.executeQuery();
            Vector results = new Vector();
            Object o = null;
            // rs.next() runs before the limit check. With maxRows 2, rows 1 and 2 pass (2→1, 1→0),
            // and row 3 is fetched but fails 0 > 0. -1 means no limit, and any other value of 0 or
            // below returns an empty array.
            while (rs.next() && (maxRows == -1 || maxRows-- > 0)) {
                o = this.resultSetToObject(rs, null);
                if (o != null) {
                    results.add(o);
                }
            }
            this.operationCleanup(rs, ps, conn);
            return results.toArray();
        }
        catch (ObjectRepositoryException e) {
            // A mapping failure from the helper also closes the connection and may reset the data
            // source, and the exception is rethrown unchanged.
            this.resetDataSource(conn);
            throw e;
        }
        catch (SQLException e) {
            // This SQL state is reported as ObjectLockedException after the resources are closed,
            // and the data source is not reset.
            if ("42W18".equals(e.getSQLState())) {
                this.operationCleanup(rs, ps, conn);
                throw new ObjectLockedException(OBJ_MOD_PROB.toString(sql, e.toString()));
            }
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
    
    /**
     * Same flow and row limit as getByParams, but it returns column 1 of each row as is, with null
     * values left out.
     */
    private Object[] getFieldsByParams(String sql, Object[] keyValues, int maxRows) throws ObjectRepositoryException {
        Connection conn = this.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        try {
            ps = this.getPreparedStatement(conn, sql, -100, -100);
            bindParameters(ps, keyValues);
            rs = ps.executeQuery();
            Vector results = new Vector();
            Object o = null;
            while (rs.next() && (maxRows == -1 || maxRows-- > 0)) {
                o = rs.getObject(1);
                if (o != null) {
                    results.add(o);
                }
            }
            this.operationCleanup(rs, ps, conn);
            return results.toArray();
        }
        catch (SQLException e) {
            if ("42W18".equals(e.getSQLState())) {
                this.operationCleanup(rs, ps, conn);
                throw new ObjectLockedException(OBJ_MOD_PROB.toString(sql, e.toString()));
            }
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
    
    /**
     * Runs the count query and returns column 1 of the first row as an int, or 0 when there is no
     * row; an SQL NULL also reads as 0 through getInt.
     */
    private int countByParams(String sql, Object[] keyValues) throws ObjectRepositoryException {
        Connection conn = this.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        long before=System.currentTimeMillis();
        try {
            ps = this.getPreparedStatement(conn, sql, -100, -100);
            bindParameters(ps, keyValues);
            rs = ps.executeQuery();
            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }
            this.operationCleanup(rs, ps, conn);
            return count;
        }
        catch (SQLException e) {
            if ("42W18".equals(e.getSQLState())) {
                this.operationCleanup(rs, ps, conn);
                throw new ObjectLockedException(OBJ_MOD_PROB.toString(sql, e.toString()));
            }
            this.resetDataSource(conn);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
    
    /**
     * Binds the values in array order to positions 1 to n; a null array binds nothing.
     */
    private void bindParameters(PreparedStatement ps, Object[] keyValues)
    throws SQLException {
        for (int i = 0; keyValues != null && i < keyValues.length; i++) {
            // bind with type to handle those data sources that require explicit types
            if (keyValues[i] == null) {
                ps.setNull(i + 1, java.sql.Types.VARCHAR);
            }
            else {
                ps.setObject(i + 1, keyValues[i]);    
            }
        }
    }
    
    /**
     * Returns a new array of the same length in which each name has passed through the helper's
     * case conversion; the input array is not changed, and a null array throws
     * NullPointerException.
     */
    protected String[] convertCase(String[] keyNames) {
        String[] convertedKeys = new String[keyNames.length];
        for (int i = 0; i < keyNames.length; i++) {
            convertedKeys[i] = helper.convertCase(keyNames[i]);
        }
        return convertedKeys;
    }

    /**
     * Deletes on the caller's connection, so one delete can be grouped with other statements that
     * use the same connection.
     */
    public int deleteByConditionInTrans(Object conn, String condition, Object[] params) throws ObjectRepositoryException {
        // replace null condition w/ empty string.
        condition = (condition == null) ? "" : condition;
        return deleteInTrans(conn, getDeleteByConditionStatement(condition), params);
    }
    
    private int deleteInTrans(Object conn, String sql, Object[] keyValues) throws ObjectRepositoryException {
        Connection connection = (Connection)conn;
        PreparedStatement ps = null;
        long before=System.currentTimeMillis();
        try {
            ps = getPreparedStatement(connection, sql);
            ps.clearParameters();
            bindParameters(ps, keyValues);
            int numRows = ps.executeUpdate();
            // Only the statement is closed on success, so the caller's connection stays open.
            this.operationCleanup(null, ps, null);
            return numRows;
        }
        catch (SQLException e) {
            // On failure the caller's connection is closed and the data source may be reset.
            this.resetDataSource(connection);
            throw new ObjectRepositoryException(OBJ_MOD_PROB.toString(sql, e.toString()), e);
        }
        finally {
            long time = System.currentTimeMillis();
            debug("Stmt time: " + (time-before));
        }
    }
}
