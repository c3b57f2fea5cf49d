package welredex.objrepos.db;

import welredex.common.sql.SQLHelper;

import java.util.Properties;

/**
 * This class provides SQL statement strings capable of operating on a
 * single-table schema.
 */
public class TableSchemaHelper implements SchemaHelper, DBProperties, DBConstants {
    /**
     * Initializing constructor.
     */
    public TableSchemaHelper(Properties p, String tab, String corrname,
                             String[] selectCols, String[] insertCols,
                             String[] updateCols) {
        // Each dialect group is read from the properties once, and each value is compared
        // case-sensitively. A value matching none of a group's literals leaves every flag in that
        // group false, and each method then falls back to its generic SQL form.
        this.tabName = tab;
        deleteCorrNameASA = p.getProperty("welredex.qa.db.deleteCorrNameVariation", "ASA").equals( "ASA" );
        deleteCorrNameSS = p.getProperty("welredex.qa.db.deleteCorrNameVariation", "ASA").equals( "SS" );
        selectFirstASA = p.getProperty("welredex.qa.db.supportsSelectFirst", "ASA").equals( "ASA" );
        selectFirstORA = p.getProperty("welredex.qa.db.supportsSelectFirst", "ASA").equals( "ORA" );
        selectFirstTop = p.getProperty("welredex.qa.db.supportsSelectFirst", "ASA").equals( "TOP" );
        selectFirstIBM = p.getProperty("welredex.qa.db.supportsSelectFirst", "ASA").equals( "IBM" );
        callTSQL = p.getProperty("welredex.qa.db.callVariation", "std").equals( "TSQL" );
        updateTopASA = p.getProperty("welredex.qa.db.supportsUpdateTop", "ASA").equals( "ASA" );
        updateTopORA = p.getProperty("welredex.qa.db.supportsUpdateTop", "ASA").equals( "ORA" );
        updateTopMSS = p.getProperty("welredex.qa.db.supportsUpdateTop", "ASA").equals( "MSS" );
        updateTopIBM = p.getProperty("welredex.qa.db.supportsUpdateTop", "ASA").equals( "IBM" );
        getCurrentTimestampASA = p.getProperty("welredex.qa.db.getCurrentTimestampMethod", "ASA").equals( "ASA" );
        getCurrentTimestampORA = p.getProperty("welredex.qa.db.getCurrentTimestampMethod", "ASA").equals( "ORA" );
        getCurrentTimestampMSS = p.getProperty("welredex.qa.db.getCurrentTimestampMethod", "ASA").equals( "MSS" );
        getCurrentTimestampIBM = p.getProperty("welredex.qa.db.getCurrentTimestampMethod", "ASA").equals( "IBM" );
        currTsFunc = p.getProperty("welredex.qa.db.currentTimestampFunction", "current timestamp");
        lockTableFunc = p.getProperty("welredex.qa.db.locktableFunction", "lock table %1 in exclusive mode");
        this.corrName = corrname;
        this.selectCols = selectCols;
        this.insertCols = insertCols;
        this.updateCols = updateCols;
    }

    // ---------------------------------------------------------------------
    // STORED PROCEDURE DEFINITIONS
    // ---------------------------------------------------------------------

    /**
     * Return a canned SQL statement capable of calling a stored procedure
     * having a specified number of parameters.
     */
    public String getCallProcedureStatement(String procname, int params) {
        StringBuffer call = new StringBuffer();
        // callTSQL changes both the keyword and the bracketing. For 3 params TSQL gives "exec p
        // ?,?,?" and the standard form gives "call p(?,?,?)". With 0 or a negative count the
        // results are "exec p " and "call p()".
        if( callTSQL ) {
            call.append("exec ");
        } else {
            call.append("call ");
        }
        call.append(procname);
        if( callTSQL ) {
            call.append(' ');
        } else {
            call.append('(');
        }

        if (params > 0) {
            call.append('?');
            for (int i = 1; i < params; i++) {
                call.append(',');
                call.append("?");
            }
        }
        if( !callTSQL ) {
            call.append(')');
        }
        return call.toString();
    }

    // ---------------------------------------------------------------------
    // FUNCTION DEFINITIONS
    // ---------------------------------------------------------------------

    /**
     * Return a canned SQL statement capable of calling a stored function having a
     * specified number of parameters.
     */
    public String getCallFunctionStatement(String funcname, int params) {
        StringBuffer call = new StringBuffer();
        // Arguments are separated by ", ", e.g. 2 params give "select f(?, ?)" and 0 give "select
        // f()".
        call.append( "select " );
        call.append( funcname );
        call.append( "(" );
        if (params > 0) {
            call.append('?');
            for (int i = 1; i < params; i++) {
                call.append( ", ?" );
            }
        }
        call.append(')');
        return call.toString();
    }

    // ---------------------------------------------------------------------
    // QUERY DEFINITIONS (NO PARAMETERS)
    // ---------------------------------------------------------------------

    /**
     * @returns canned SQL statement for locking the
     * table in an isolated manner within a single transaction.
     */
    public String getLockTableStatement() {
        // replaceAll substitutes every "%1", but it reads tabName as a replacement pattern, so a
        // '$' or '\' in the table name is interpreted rather than copied. With the default
        // template and table T the result is "lock table T in exclusive mode".
        return lockTableFunc.replaceAll( "%1", tabName );
    }

    /**
     * @returns canned SQL statement for retreiving the current
     * time stamp from the database (server) within a single
     * transaction.
     */
    public String getGetCurrentTimestampStatement() {
        StringBuffer sqlstmt = new StringBuffer();
        // Only the ORA and IBM settings select a fixed statement. Every other setting, ASA and MSS
        // included, produces "select " + currTsFunc, which is "select current timestamp" with the
        // default.
        if( getCurrentTimestampORA ) {
            sqlstmt.append( "SELECT TO_CHAR( SYSTIMESTAMP, 'yyyy-mm-dd hh24:mi:ss.ff' ) FROM DUAL" );
        } else if( getCurrentTimestampIBM ) {
            sqlstmt.append( "select current timestamp from sysibm.sysdummy1" );
        } else {
            sqlstmt.append( "select " );
            sqlstmt.append( currTsFunc );
        }
        return sqlstmt.toString();
    }

    /**
     * Return a canned SQL statement capable of inserting
     * a row into the given table.
     */
    public String getInsertStatement() {
        StringBuffer ins = new StringBuffer();
        SQLHelper.insert(ins, tabName, insertCols);
        return ins.toString();
    }

    /**
     * Return a canned SQL insert statement capable of inserting
     * the result of a pre-formed select statement into the given table.
     */
    public String getInsertSelectStatement(String[] cols, String sel) {
        StringBuffer ins = new StringBuffer();
        // The insert is written without a values clause and sel is appended after it, so sel must
        // yield one column per entry of cols, in the same order.
        SQLHelper.insertNoValues(ins, tabName, cols);
        ins.append( ' ' );
        ins.append( sel );
        return ins.toString();
    }

    // ---------------------------------------------------------------------
    // QUERY DEFINITIONS (WHERE CLAUSE)
    // ---------------------------------------------------------------------

    /**
     * Return a templated SQL statement capable of
     * retrieving the full set of columns
     * out of the given table and restricted to rows
     * that match the given <code>where</code> clause.
     */
    public String getSelectByConditionStatement(String where,
                                                String[] orderby,
                                                int size) {
        StringBuffer sel = new StringBuffer();
        // A size of zero or less means no row limit in every dialect.
        if( size > 0) {
            if( selectFirstASA ) {
                // ASA uses its select-first form for a single row and TOP n for anything larger.
                if (size==1) {
                    SQLHelper.selectFirst(sel, tabName, corrName, selectCols, where, orderby);
                } else {
                    SQLHelper.selectQualifier(sel, "TOP " + Integer.toString( size ), selectCols);
                    SQLHelper.from(sel, tabName, corrName);
                    SQLHelper.where(sel, where);
                    SQLHelper.orderBy(sel, orderby);
                }
            } else if( selectFirstORA ) {
                StringBuffer subselect = new StringBuffer();
                SQLHelper.select(subselect, tabName, corrName, selectCols, where, orderby);
                SQLHelper.selectQualifier(sel, "/*+ FIRST_ROWS */", selectCols);
                SQLHelper.from(sel, "(" + subselect.toString() + ")", null);
                SQLHelper.where(sel, "rownum <= " + Integer.toString( size ) );
            } else if( selectFirstTop ) {
                SQLHelper.selectQualifier(sel, "TOP " + Integer.toString( size ), selectCols);
                SQLHelper.from(sel, tabName, corrName);
                SQLHelper.where(sel, where);
                SQLHelper.orderBy(sel, orderby);
            } else if( selectFirstIBM ) {
                SQLHelper.select(sel, tabName, corrName, selectCols, where, orderby);
                // The fetch-first clause is appended after the ordering, e.g. size 3 ends in "
                // fetch first 3 rows only".
                sel.append( " fetch first " + Integer.toString( size ) + " rows only" );
            } else {
                // A supportsSelectFirst value that matches none of the known dialects gets no row
                // limit, so all matching rows come back even though size > 0.
                SQLHelper.select(sel, tabName, corrName, selectCols, where, orderby);
            }
        } else {
            SQLHelper.select(sel, tabName, corrName, selectCols, where, orderby);
        }
        return sel.toString();
    }

    /**
     * Return a canned SQL statement capable of
     * retrieving the given set of columns
     * out of the given table and restricted to rows
     * that match the given <code>where</code> clause.
     */
    public String getSelectColumnsByConditionStatement(String[] cols,
                                                       String where,
                                                       String[] orderby,
                                                       int size) {
        StringBuffer sel = new StringBuffer();

        // This mirrors getSelectByConditionStatement with a caller-given column list. The dialect
        // branches of the two should be kept in step.
        if( size > 0) {
            if( selectFirstASA ) {
                if (size==1) {
                    SQLHelper.selectFirst( sel, tabName, corrName, cols, where, orderby );
                } else {
                    SQLHelper.selectQualifier( sel, "TOP " + Integer.toString( size ), cols);
                    SQLHelper.from(sel, tabName, corrName);
                    SQLHelper.where(sel, where);
                    SQLHelper.orderBy(sel, orderby);
                }
            } else if( selectFirstORA ) {
                StringBuffer subselect = new StringBuffer();
                SQLHelper.select(subselect, tabName, corrName, cols, where, orderby);
                SQLHelper.selectQualifier(sel, "/*+ FIRST_ROWS */", cols);
                SQLHelper.from(sel, "(" + subselect.toString() + ")", null);
                SQLHelper.where(sel, "rownum <= " + Integer.toString( size ) );
            } else if( selectFirstTop ) {
                SQLHelper.selectQualifier(sel, "TOP " + Integer.toString( size ), cols);
                SQLHelper.from(sel, tabName, corrName);
                SQLHelper.where(sel, where);
                SQLHelper.orderBy(sel, orderby);
            } else if( selectFirstIBM ) {
                SQLHelper.select(sel, tabName, corrName, cols, where, orderby);
                sel.append( " fetch first " + Integer.toString( size ) + " rows only" );
            } else {
                SQLHelper.select(sel, tabName, corrName, cols, where, orderby);
            }
        } else {
            SQLHelper.select(sel, tabName, corrName, cols, where, orderby);
        }
        return sel.toString();
    }

    /**
     * Return a canned SQL statement capable of
     * selecting an aggregate count out of the
     * given table and limited to rows
     * that match the given <code>where</code> clause.
     */
    public String getCountByConditionStatement(String where) {
        StringBuffer sel = new StringBuffer();
        // The column list is the single count(*) aggregate. No ordering is passed because an
        // aggregate count returns one row.
        SQLHelper.select(sel, tabName, corrName, CNT_AGG, where, null);
        return sel.toString();
    }

    /**
     * Return a canned SQL statement capable of updating
     * the given list of columns in the given table.
     * The columns are restricted to rows that match the specified
     * <code>where</code> clause.
     */
    public String getUpdateByConditionStatement(String where) {
        StringBuffer upd = new StringBuffer();
        SQLHelper.update(upd, tabName, updateCols, where);
        return upd.toString();
    }

    /**
     * Return a canned SQL statement capable of updating
     * the given list of columns in the given table and
     * whose values are specified by the given list of
     * values <code>vals</code>.
     * <p>The columns are restricted to rows that match the
     * specified <code>where</code> clause.
     */
    public String getUpdateFieldsByConditionStatement(String where,
                                                      String[] cols,
                                                      String[] vals) {
        StringBuffer upd = new StringBuffer();

        // A null vals selects the SQLHelper overload that takes no values. Otherwise vals is
        // passed along with cols.
        if (vals == null) {
            SQLHelper.update(upd, tabName, cols, where);
        } else {
            SQLHelper.update(upd, tabName, cols, vals, where);
        }
        return upd.toString();
    }

    /**
     * Return a canned SQL statement capable of updating
     * the given list of columns in the given table and
     * whose values are specified by the given list of
     * values <code>vals</code>.
     * <p>The columns are restricted to rows that match the
     * specified <code>where</code> clause.
     */
    public String getUpdateTopFieldsByConditionStatement(
                                                         int top,
                                                         String[] keys,
                                                         String where,
                                                         String[] orderby,
                                                         String[] cols,
                                                         String[] vals,
                                                         boolean[] needs_select) {
        StringBuffer upd = new StringBuffer();

        if( updateTopASA ) {
            // needs_select is an out-parameter: element 0 is always written, true only for the ORA
            // and IBM forms, which update through a subquery. The caller must pass an array of at
            // least one element, or this throws before any SQL is built.
            needs_select[0] = false;
            if (vals == null) {
                SQLHelper.updateTop(upd, top, tabName, cols, where, orderby);
            } else {
                SQLHelper.updateTop(upd, top, tabName, cols, vals, where, orderby);
            }
        } else if( updateTopORA ) {
            needs_select[0] = true;

            StringBuffer subselect = new StringBuffer();
            // The where clause and ordering go inside the inline view and only the row limit goes
            // outside, so rows are ordered before rownum is applied; e.g. top 10 gives roughly
            // "update (select ... where W order by O) set ... where rownum <= 10". keys are not
            // used in this form.
            SQLHelper.select(subselect, tabName, (String)null, (String[])null, where, orderby);
            SQLHelper.update(upd, "(" + subselect.toString() + ")");
            if (vals == null) {
                SQLHelper.set(upd, cols);
            } else {
                // irregular translation of SQLHelper.update(upd, tabName, cols, vals, where);
                upd.append(" set ");
                // Each vals entry is appended verbatim as SQL text, not as a bound parameter. vals
                // must have at least cols.length entries.
                for (int i=0; i<cols.length; i++) {
                    if (i>0) {
                        upd.append(", ");
                    }
                    upd.append(cols[i]);
                    upd.append(" = ");
                    upd.append(vals[i]);
                }
            }
            SQLHelper.where(upd, "rownum <= " + Integer.toString( top ));
        } else if( updateTopMSS ) {
            needs_select[0] = false;

            StringBuffer subselect = new StringBuffer();
            SQLHelper.selectQualifier(subselect, "TOP " + Integer.toString( top ), null);
            SQLHelper.from(subselect, tabName, null);
            SQLHelper.where(subselect, where);
            SQLHelper.orderBy(subselect, orderby);

            SQLHelper.update(upd, tabName);
            if (vals == null) {
                SQLHelper.set(upd, cols);
            } else {
                // irregular translation of SQLHelper.update(upd, tabName, cols, vals, where);
                upd.append(" set ");
                for (int i=0; i<cols.length; i++) {
                    if (i>0) {
                        upd.append(", ");
                    }
                    upd.append(cols[i]);
                    upd.append(" = ");
                    upd.append(vals[i]);
                }
            }
            // The TOP-limited subquery is joined back to the table on every key column, so keys
            // must be non-null and non-empty: an empty array leaves a bare " where " and the
            // statement fails to parse. The keys should identify single rows; if they don't, every
            // table row sharing a key value with a selected row is updated, which can be more than
            // top rows.
            SQLHelper.from(upd, "(" + subselect.toString() + ")", "as t1");
            upd.append(" where ");
            // Each key is written as table.key = t1.key, and the keys are joined with " and ".
            for (int i=0; i<keys.length; i++) {
                if (i>0) {
                    upd.append(" and ");
                }
                upd.append(tabName + "." + keys[i]);
                upd.append(" = ");
                upd.append("t1." + keys[i]);
            }
        } else if( updateTopIBM ) {
            needs_select[0] = true;

            StringBuffer subselect = new StringBuffer();
            SQLHelper.select(subselect, tabName, (String)null, (String[])null, where, orderby);
            subselect.append( " fetch first " + Integer.toString( top ) + " rows only" );
            // The limited subquery is aliased t1 and is itself the update target, so every
            // assigned column below must be qualified with t1.
            SQLHelper.update(upd, "(" + subselect.toString() + ") t1");

            String[] xCols = new String[cols.length];

            // For example, cols {"a","b"} becomes {"t1.a","t1.b"}, so the assignments target the
            // aliased subquery rather than the base table.
            for (int i=0; i<cols.length; i++) {
                xCols[i] = "t1." + cols[i];
            }
            if (vals == null) {
                SQLHelper.set(upd, xCols);
            } else {
                upd.append(" set ");
                for (int i=0; i<cols.length; i++) {
                    if (i>0) {
                        upd.append(", ");
                    }
                    upd.append(xCols[i]);
                    upd.append(" = ");
                    upd.append(vals[i]);
                }
            }
        } else {
            // With an unknown dialect, top and orderby are ignored and every row matching where is
            // updated.
            needs_select[0] = false;
            upd.append(getUpdateFieldsByConditionStatement( where, cols, vals));
        }
        return upd.toString();
    }

    /**
     * Return a canned SQL statement capable of deleting
     * rows from the selected table. Rows to be deleted
     * are selected by the given <code>where</code> clause.
     */
    public String getDeleteByConditionStatement(String where) {
        StringBuffer del = new StringBuffer();
        // With a correlation name, the table is named twice: once plain as the delete target and
        // once with the correlation name, so the where clause may refer to the correlation name.
        // With no correlation name, neither of the first two branches applies.
        if( deleteCorrNameASA && corrName != null ) {
            del.append( "delete " );
            SQLHelper.from(del, tabName, null);
            SQLHelper.from(del, tabName, corrName);
            SQLHelper.where(del, where);
        } else if( deleteCorrNameSS && corrName != null ) {
            // This form drops the correlation name entirely, so a where clause that uses the
            // correlation name will not resolve here.
            SQLHelper.delete(del, tabName, null, where);
        } else {
            SQLHelper.delete(del, tabName, corrName, where);
        }
        return del.toString();
    }

    // ---------------------------------------------------------------------
    // QUERY DEFINITIONS (WHERE CLAUSE) (using key column names)
    // ---------------------------------------------------------------------

    /**
     * Return a canned SQL statement capable of
     * retrieving the full set of columns
     * out of the selected table and restricted to rows
     * that match the given parameters.
     * <p> For each string in the <code>keys</code>
     * list a ' = ?' will be concatenated to the
     * column name, in order to fully-form a boolean
     * expression which is supplied internally as the
     * <code>where</code> condition in the returned
     * string. Exactly <code>keys.length</code> parameters
     * should be supplied when calling this statement.
     * <p> If <code>keys</code> is set to null, then
     * all table rows will be returned (ie. there
     * will be no <b>WHERE</b> clause generated).
     * @param keys names of key columns as a list
     */
    public String getSelectByKeysStatement( String[] keys, String[] orderby ) {
        StringBuffer sel = new StringBuffer();
        SQLHelper.select(sel, tabName, corrName, selectCols, keys, orderby);
        return sel.toString();
    }

    /**
     * Return a canned SQL statement capable of
     * selecting an aggregate count out of the
     * given table with the given name, limited to rows
     * that match the given parameters.
     * <p> For each string in the <code>keys</code>
     * list a ' = ?' will be concatenated to the
     * column name, in order to fully-form a boolean
     * expression which is supplied internally as the
     * <code>where</code> condition in the returned
     * string. Exactly <code>keys.length</code> parameters
     * should be supplied when calling this statement.
     * <p> If <code>keys</code> is set to null, then
     * all table rows will be returned (ie. there
     * will be no <b>WHERE</b> clause generated).
     * @param keys names of key columns as a list
     */
    public String getCountByKeysStatement( String[] keys ) {
        StringBuffer sel = new StringBuffer();
        SQLHelper.select(sel, tabName, corrName, CNT_AGG, keys, null);
        return sel.toString();
    }

    /**
     * Return a canned SQL statement capable of deleting
     * rows from the selected table. Rows to be deleted
     * are selected according to the given parameters.
     * <p> For each string in the <code>keys</code>
     * list a ' = ?' will be concatenated to the
     * column name, in order to fully-form a boolean
     * expression which is supplied internally as the
     * <code>where</code> condition in the returned
     * string.
     * <p> If <code>keys</code> is set to null, then
     * all table rows will be deleted (ie. there
     * will be no <b>WHERE</b> clause generated).
     * <p> Exactly <code>keys.length</code> parameters
     * should be supplied when calling this statement.
     * @param keys names of key columns as a list
     */
    public String getDeleteByKeysStatement( String[] keys ) {
        StringBuffer del = new StringBuffer();
        SQLHelper.delete(del, tabName, keys);
        return del.toString();
    }

    /**
     * Return a canned SQL statement capable of updating
     * table columns in this schema. Values for the updated
     * columns should be specified by the caller. Constraints
     * which specify which rows to update are defined by the
     * given <code>keys</code>.
     * <p> For each string in the <code>keys</code>
     * list a ' = ?' will be concatenated to the
     * column name, in order to fully-form a boolean
     * expression which is supplied internally as the
     * <code>where</code> condition in the returned
     * string.
     * <p> If <code>keys</code> is set to null, then
     * all table rows will be updated (ie. there
     * will be no <b>WHERE</b> clause generated).
     * <p> Exactly <code>keys.length</code> plus the
     * number of columns in this schema (excluding
     * excluded columns), parameters
     * should be supplied when calling this statement.
     * <p> Each of the values for the assigned parameter
     * for <code>keys</code> must be of type String.
     * @param keys names of key columns as a list
     */
    public String getUpdateByKeysStatement( String[] keys ) {
        StringBuffer upd = new StringBuffer();
        SQLHelper.update(upd, tabName, updateCols, keys);
        return upd.toString();
    }

    /**
     * Return a canned SQL statement capable of updating
     * the given list of columns in the given table. Column
     * values to be set must be supplied by the caller.
     * Rows which will updated are specified by the given
     * <code>keys</code> array. For each entry in the array,
     * an 'and key.string =  ?' will be appended in the <b>WHERE</b>
     * portion of the query.
     * <p> Exactly <code>cols.length</code> plus <code>keys.length</code>
     * parameters should be supplied when calling this statement.
     * <p> Each of the values for the assigned parameters
     * for <code>cols</code> must be of type String.
     * <p> If <code>keys</code> is set to null, then
     * all table rows will be updated (ie. there
     * will be no <b>WHERE</b> clause generated).
     * @param keys names of key columns as a list
     */
    public String getUpdateFieldsByKeysStatement( String[] keys,
                                                  String[] cols ) {
        StringBuffer upd = new StringBuffer();
        SQLHelper.update(upd, tabName, cols, keys);
        return upd.toString();
    }

    
    /**
     * These fields are set only in the constructor. The column arrays are kept by reference, so
     * later changes to the caller's arrays show up in the SQL generated afterwards.
     */
    protected String tabName;
    protected String corrName;
    protected String[] selectCols;
    protected String[] insertCols;
    protected String[] updateCols;
    protected boolean deleteCorrNameASA;
    protected boolean deleteCorrNameSS;
    protected boolean selectFirstASA;
    protected boolean selectFirstIBM;
    protected boolean selectFirstORA;
    protected boolean selectFirstTop;
    protected boolean callTSQL;
    protected boolean updateTopASA;
    protected boolean updateTopORA;
    protected boolean updateTopMSS;
    protected boolean updateTopIBM;
    protected boolean getCurrentTimestampASA;
    protected boolean getCurrentTimestampORA;
    protected boolean getCurrentTimestampMSS;
    protected boolean getCurrentTimestampIBM;
    protected String currTsFunc;
    protected String lockTableFunc;

    private static final String[] CNT_AGG =
    { "count(*)" };
}
