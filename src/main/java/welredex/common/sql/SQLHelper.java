package welredex.common.sql;

/**
 * Builds SQL text by appending to a StringBuffer. Each clause helper adds its own leading space,
 * so calls must follow clause order: select, from, where, then order by. Names and values are
 * appended exactly as given.
 */
public class SQLHelper
{
	/**
	 * This function will append ASE or ASA SQL column definition
	 * for the specified column to the specified StringBuffer.
	 * @param buff StringBuffer to append to
	 * @param colDef String[] of length 5 which represents
	 *               one column definition
	 */
	public static void createColDefStr( StringBuffer buff, String[] colDef)
	{
		// put column name in quotes
		if(colDef[0] != null)
		{
			// Each entry is optional and null ones are skipped, but colDef needs at least five
			// slots. {"id", "int", null, "not null", null} gives "id"  int not null, with two
			// spaces because the name is followed by one and the type preceded by one.
			buff.append('"');
			buff.append(colDef[0]);
			buff.append('"');
			buff.append(' ');
		}

		// column type
		if (colDef[1] != null)
		{
			buff.append(' ');
			buff.append(colDef[1]);
		}

		// default
		if (colDef[2] != null)
		{
			buff.append(" default ");
			buff.append(colDef[2]);
		}

		// nullability
		if (colDef[3] != null)
		{
			buff.append(' ');
			buff.append(colDef[3]);
		}

		// constraints
		if (colDef[4] != null)
		{
			buff.append(' ');
			buff.append(colDef[4]);
		}
	}

	/**
	 * This function will append a num column array of
	 * SQL column definitions to the specified StringBuffer.
	 * @param buff StringBuffer to append to
	 * @param colDefs Array of rows of length 5 each of which
	 *               represents one column definition
	 */
	public static void createColDefsStr(StringBuffer buff, String[][] colDefs)
	{
		// An empty array appends nothing, while a null one throws.
		if (colDefs.length > 0)
		{
			// append first with no comma
			createColDefStr(buff, colDefs[0]);
			for (int i=1; i<colDefs.length; i++)
			{
				// append each successive column with comma in front
				buff.append(',');
				createColDefStr(buff, colDefs[i]);
			}
		}
	}

	/**
	 * This function will return a num column array of
	 * ASE SQL column definitions as a String.
	 * @param colDefs Array of rows of length 5 each of which
	 *               represents one column definition
	 * @return String representing a num column array of
	 *               ASE SQL column definitions
	 */
	public static String createColDefsStr( String[][] colDefs)
	{
		StringBuffer buff = new StringBuffer();
		createColDefsStr( buff, colDefs );
		return buff.toString();
	}


	/**
	 * This function will return the passed in array of columns
	 * as an ASE create statement
	 */
	public static String createTableStr( String tableName, String[][] colDefs )
	{
		StringBuffer buff = new StringBuffer();

		// For table t with one column {"id", "int", null, null, null} this gives create table "t"
		// ("id"  int).
		buff.append( "create table \"" );
		buff.append( tableName );
		buff.append( "\" (" );
		SQLHelper.createColDefsStr( buff, colDefs );
		buff.append( ')' );

		return buff.toString();
	}


	public static void insert( StringBuffer buff, String tableName, String[] columns )
	{
		// With table t and columns {"a", "b"} this gives insert into t(a,b) values ( ?, ?).
		insertNoValues( buff, tableName, columns );
		values( buff, columns);
	}


	public static void insertNoValues( StringBuffer buff, String tableName, String[] columns )
	{
		insert( buff, tableName );
		cols( buff, columns);
	}


	public static void select( StringBuffer buff, String table, String tab_as,
								String[] selectCols, String where, String[] orderCols )
	{
		// Each helper appends its clause in turn, so this call order fixes the clause order of the
		// statement.
		select( buff, selectCols );
		from( buff, table, tab_as );
		where( buff, where );
		orderBy( buff, orderCols );
	}


	public static void select( StringBuffer buff, String table, String tab_as,
								String[] selectCols, String whereCols[], String[] orderCols  )

	{
		select( buff, selectCols );
		from( buff, table, tab_as );
		where( buff, whereCols );
		orderBy( buff, orderCols);
	}


	public static void selectFirst( StringBuffer buff, String table, String tab_as,
									String[] selectCols, String where, String[] orderCols )
	{
		selectFirst( buff, selectCols );
		from( buff, table, tab_as );
		where( buff, where);
		orderBy( buff, orderCols);
	}


	public static void update( StringBuffer buff, String table, String[] setCols, String where )
	{
		update( buff, table );
		set( buff, setCols );
		where( buff, where);
	}

	public static void updateTop( StringBuffer buff, int top, String table, String[] setCols, String where, String[] orderCols )
	{
		updateTop( buff, top, table );
		set( buff, setCols );
		where( buff, where );
		orderBy( buff, orderCols );
	}

	/**
	 * Creates an update where the columns in cols are set = to the values in vals
	 * 
	 * @param buff StringBuffer that will be appended to with the generated SQL
	 * @param table Name of table in which the records will be updated
	 * @param cols Array of column names that will be set to the values
	 *        specified in the vals array
	 * @param vals Array of values by which the column names specified
	 * 		  in the cols array will be set. Both cols and vals
	 * 		  arrays must be of equal length. Each cols[i] corresponds to the
	 * 		  value in vals[i].
	 * @param where Where clause
	 */
	public static void update( StringBuffer buff, String table, String[] cols, String vals[], String where)
	{
		update( buff, table );
		buff.append(" set ");
		// Values are appended as written, not as placeholders. vals needs at least as many entries
		// as cols.
		for(int i = 0; i < cols.length; i++)
		{
			if(i > 0)
				buff.append(", ");
			buff.append(cols[i]);
			buff.append(" = ");
			buff.append(vals[i]);
		}
		where( buff, where);
	}

	/**
	 * Creates an update where the columns in cols are set = to the values in vals
	 * with an update statement with a top n set.
	 * 
	 * @param buff StringBuffer that will be appended to with the generated SQL
	 * @param top The number of rows to update
	 * @param table Name of table in which the records will be updated
	 * @param cols Array of column names that will be set to the values
	 *        specified in the vals array
	 * @param vals Array of values by which the column names specified
	 * 		  in the cols array will be set. Both cols and vals
	 * 		  arrays must be of equal length. Each cols[i] corresponds to the
	 * 		  value in vals[i].
	 * @param where Where clause
	 * @param orderCols String array of order columns
	 */
	public static void updateTop( StringBuffer buff, int top, String table, String[] cols, String vals[], String where, String[] orderCols )
	{
		updateTop( buff, top, table );
		buff.append(" set ");
		for(int i = 0; i < cols.length; i++)
		{
			if(i > 0)
				buff.append(", ");
			buff.append(cols[i]);
			buff.append(" = ");
			buff.append(vals[i]);
		}
		where( buff, where);
		orderBy( buff, orderCols );
	}


	public static void update( StringBuffer buff, String table, String[] setCols, String[] whereCols )
	{
		update( buff, table );
		set( buff, setCols );
		where( buff, whereCols);
	}


	public static void delete( StringBuffer buff, String table, String tabAs, String where )
	{
		// from adds its own leading space, so this yields "delete  from t" with two spaces.
		buff.append( "delete " );
		from( buff, table, tabAs );
		where( buff, where );
	}


	public static void delete( StringBuffer buff, String table, String[] whereCols )
	{
		buff.append( "delete " );
		from( buff, table, null);
		where( buff, whereCols);
	}


	public static void insert(StringBuffer buff, String tableName)
	{
		buff.append("insert into ");
		buff.append(tableName);
	}


	public static void cols( StringBuffer buff, String[] cols )
	{
		buff.append( '(' );
		flattenStrings( buff, cols, ',');
		buff.append( ')' );
	}


	public static void values( StringBuffer buff, String cols[] )
	{
		// At least one placeholder is always written, even for an empty array. Three columns give
		// " values ( ?, ?, ?)".
		buff.append( " values ( ?" );
		for (int i=1; i<cols.length; i++)
		{
			buff.append( ", ?");
		}
		buff.append( ')' );
	}


	public static void update( StringBuffer buff, String table )
	{
		buff.append( "update " );
		buff.append( table );
	}

	public static void updateTop( StringBuffer buff, int top, String table )
	{
		// A top of 5 on table t gives "update top 5 t".
		buff.append( "update top " );
		buff.append( Integer.toString(top) );
		buff.append( " " );
		buff.append( table );
	}

	public static void set( StringBuffer buff, String[] setCols )
	{
		if( (setCols == null) || (setCols.length == 0) )
			return;
		buff.append( " set " );
		// The separator goes only between names, so the last " = ?" is added separately. {"a",
		// "b"} gives " set a = ?,b = ?".
		flattenStrings( buff, setCols, " = ?,");
		buff.append( " = ?");
	}


	public static void selectFirst( StringBuffer buff, String[] selectCols)
	{
		buff.append( "select first ");
		if( (selectCols == null) || (selectCols.length == 0) )
			buff.append( " * ");
		else
			flattenStrings( buff, selectCols, ',');
	}


	public static void select( StringBuffer buff, String[] selectCols )
	{
		selectQualifier( buff, null, selectCols );
	}


	public static void selectQualifier( StringBuffer buff, String qualifier, String[] selectCols )
	{
		buff.append( "select " );
		if ( qualifier != null )
		{
			buff.append( qualifier );
			buff.append( ' ' );
		}

		// Null or empty columns select " * ".
		if( (selectCols == null) || (selectCols.length == 0) )
			buff.append( " * ");
		else
			flattenStrings( buff, selectCols, ',');
	}


	public static void from( StringBuffer buff, String[] table )
	{
		if( (table == null) || (table.length == 0) )
			return;
		buff.append( " from " );
		flattenStrings( buff, table, ',');
	}


	public static void from( StringBuffer buff, String table, String tab_as )
	{
		buff.append( " from " );
		buff.append( table );

		if( tab_as != null )
		{
			buff.append(' ');
			buff.append(tab_as);
		}
	}


	public static void where( StringBuffer buff, String where )
	{
		// A null or empty where adds no clause, and other text is appended as given.
		if( (where == null) || (where.length() == 0) )
			return;
		buff.append( " where " );
		buff.append( where );
	}


	public static void where( StringBuffer buff, String[] whereCols )
	{
		// Unlike the String overload this always appends the clause, so at least one column is
		// expected. {"a", "b"} gives " where a = ? and b = ?".
		buff.append( " where " );
		flattenStrings( buff, whereCols, " = ? and ");
		buff.append( " = ?");
	}


	public static void orderBy( StringBuffer buff, String[] orderCols )
	{
		if( (orderCols == null) || (orderCols.length == 0) )
			return;
		buff.append( " order by " );
		flattenStrings( buff, orderCols, ',');
	}


	/**
	 * Separators go only between items, and a null or empty list appends nothing.
	 */
	public static void flattenStrings( StringBuffer buff, String[] list, char separator )
	{
		if( (list == null) || (list.length == 0) )
			return;

		buff.append( list[0] );
		for( int i=1; i<list.length; i++ )
		{
			buff.append( separator );
			buff.append( list[i] );
		}
	}


	public static void flattenStrings( StringBuffer buff, String[] list, String separator )
	{
		if( (list == null) || (list.length == 0) )
			return;

		buff.append( list[0] );
		for( int i=1; i<list.length; i++ )
		{
			buff.append( separator );
			buff.append( list[i] );
		}
	}
}
