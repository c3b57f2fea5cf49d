package welredex.message.rules;

import welredex.message.MessageResources;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.db.DBProperties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

/**
 * Converts a parsed expression into a SQL string that can be used as part of a select statement.
 *
 */
public class SQLExpressionNodeUnparser extends ExpressionNodeUnparser
implements RepositoryConfigProperties, MessageResources.Keys, DBProperties
{
    /**
     * Table names and correlation name used to obtain values for properties that are
     * not directly on the message table.
     */
    private String paramTableName;
    private String outerCorrName;
    private String globalTableName;
    
    /**
     * True if the parsed expression references one or more user-defined properties.
     */
    private boolean referencesProps;

    /**
     * Contains the upper-cased names of properties referenced by the parsed expression.
     */
    private HashSet propRefs;

    private String agent;

    private int nameLengths;
	private String currTSFunc;
	private String castOp;
	private String concatOp;
	private String procNameOwner;
	private String propValueType;
	private boolean allowStringNumericComparisons;
	private boolean requiresFunctions;
	private boolean supportsFunctions;

	private Properties props;

	private static HashMap<String, String> identifierMappings;

	// procedure name varient styles
	private static final int LONG_NAME_LENGTHS = 0;
	private static final int SHORT_NAME_LENGTHS = 1;
	private static final int TINY_NAME_LENGTHS = 2;

	/**
	 * Constructs the unparser object.
	 * @param paramTableName the table that holds the properties.
	 * @param outerCorrName the correlated name of paramTableName in the from clause
	 * (used in deep subselect statements)
	 * @param globalTableName the global properties table.
	 * @param agent the agent or client to run the expression against; it is quoted as a string literal.
	 * @param props repository configuration properties indicating ias_ function support,
	 * casting operator, etc.
	 */
    public SQLExpressionNodeUnparser(String paramTableName, String outerCorrName, String globalTableName, String agent, Properties props)
    {
			// The agent becomes a SQL string literal with embedded quotes doubled, so O'Hara is
			// emitted as 'O''Hara'. String.valueOf turns a null agent into the literal 'null', not
			// the client column.
			initUnparser(paramTableName, outerCorrName, globalTableName, "'" + String.valueOf(agent).replace("'", "''") + "'", props);
    }

    /**
     * Constructs the unparser object without an explicit agent; the client
     * column is used instead.
     * @param paramTableName the table that holds the properties.
     * @param outerCorrName the correlated name of paramTableName in the from clause
     * (used in deep subselect statements)
     * @param globalTableName the global properties table.
     * @param props repository configuration properties indicating ias_ function support,
     * casting operator, etc.
     */
    public SQLExpressionNodeUnparser(String paramTableName, String outerCorrName, String globalTableName, Properties props)
    {
			// A null agent makes initUnparser use the client column instead of a literal.
			initUnparser(paramTableName, outerCorrName, globalTableName, null, props);
    }

    /**
     * Initializes the unparser.
     * @param paramTableName the table that holds the properties.
     * @param outerCorrName the correlated name of paramTableName in the from clause
     * (used in deep subselect statements)
     * @param globalTableName the global properties table.
     * @param agent the agent or client to run the expression against.
     * @param props repository configuration properties indicating ias_ function support,
     * casting operator, etc.
     */
    public void initUnparser(String paramTableName, String outerCorrName, String globalTableName, String agent, Properties props)
    {
			this.paramTableName = paramTableName;
			this.outerCorrName = outerCorrName;
			this.globalTableName = globalTableName;
			this.agent = agent;
			// The match is exact and case-sensitive: any value other than "short" or "tiny",
			// including "Short", selects the long procedure names.
			String nameLengthsStyle = props.getProperty("welredex.qa.db.procNameLengths", "long");

      if (nameLengthsStyle.equals("short"))
				nameLengths = SHORT_NAME_LENGTHS;
      else if (nameLengthsStyle.equals("tiny"))
				nameLengths = TINY_NAME_LENGTHS;
      else
				nameLengths = LONG_NAME_LENGTHS;

      currTSFunc = props.getProperty("welredex.qa.db.currentTimestampFunction", "current timestamp");
      concatOp   = props.getProperty("welredex.qa.db.concatenationOperator", "||");
			castOp     = props.getProperty("welredex.qa.db.castOperator", "cast");
      // This may be null; appendProcOwner treats null and empty alike and adds no owner prefix.
      procNameOwner = props.getProperty("welredex.qa.db.procNameOwner");
      // Only the exact string "true" enables these; "TRUE" or "yes" disable them.
      allowStringNumericComparisons = props.getProperty("welredex.qa.db.stringNumericComparisions", "true").equals("true");
      supportsFunctions = props.getProperty("welredex.qa.db.supportsFunctions", "true").equals("true");
      // When this is null, castValue, beginCastValue and endCastValue emit no cast at all.
      propValueType = props.getProperty("welredex.qa.db.propertyValueType");
			this.props = props;

			// After this block agent is never null. The client filters in the subselect branches
			// are therefore always emitted, with the column qualified by outerCorrName when
			// functions are unavailable.
			if (agent == null)
			{
				if (supportsFunctions)
					this.agent = "client";
				else
					this.agent = outerCorrName + ".client";
			}

			// identifierMappings is static and only the first call fills it. It holds no ias_address
			// or timestamp entries: those come from this instance's properties at lookup.
			initIdentifierMappings();
    }

    public String unparse(ExpressionNode node)
    {
			// Per-expression state is reset before unparsing, so the property accessors and
			// checkDBMSSupport reflect only the most recent expression.
			referencesProps    = false;
			requiresFunctions  = false;
			this.propRefs      = new HashSet();

			return super.unparse(node);
    }

    /**
     * Override of ExpressionNodeUnparser.unparse(IdentifierNode, StringBuffer).
     * Appends the mapped column or constant for known ias_ identifiers, otherwise
     * appends a lookup of the named property.
     */
    public void unparse(ExpressionNode.IdentifierNode node, StringBuffer result)
    {
			String name = node.value;
			// The lookup is lower-cased, so ias_ names match in any case. A mapped name always
			// wins, so a user property with the same name cannot be read.
			String nameWithPrefix = instanceIdentifierMapping(name.toLowerCase());

			if (nameWithPrefix != null)
			{
				result.append(nameWithPrefix);
			}
			else
			{
				if (node instanceof ExpressionNode.MessageIdentifierNode)
					appendGetMessageProp(node.value, result);
				else if (node instanceof ExpressionNode.StoreIdentifierNode)
					appendGetStoreProp(node.value, result);
				else
					appendGetAnyProp(node.value, result);
			}
    }

    /**
     * Lookup order is the message's own property, then the agent's global row, then the
     * 'welredex.server.defaultClient' row. Both the function and the CASE forms follow this
     * order.
     */
    private void appendGetAnyProp(String name, StringBuffer result)
    {
			referencesProps = true;
			propRefs.add(name.toUpperCase());

			if (supportsFunctions)
			{
				beginCastValue(result);
				appendProcOwner(result);

				switch (nameLengths)
				{
				case SHORT_NAME_LENGTHS:
					result.append("ml_qa_get_message_prop");
					break;
				case TINY_NAME_LENGTHS:
					result.append("ml_qa_message_prop");
					break;
				default:
					result.append("ml_qa_get_message_property");
					break;
				}

				result.append("(");
				result.append(agent);
				result.append(", msgid, '");
				result.append(name);
				result.append("')");
				endCastValue(result);
			}
			else
			{
				// Each EXISTS repeats the predicate of the scalar subselect that follows it, so a
				// branch is taken only when its row exists. If the default-client row is also
				// missing, the ELSE subselect yields NULL.
				result.append("case when exists(select * from ");
				result.append(paramTableName);
				result.append(" t100 where ");
				result.append(outerCorrName);
				result.append(".msgid = t100.msgid and t100.name = '");
				result.append(name);
				result.append("') then ");
				result.append("(select ");
				castValue(result, "t100.value");
				result.append(" from ");
				result.append(paramTableName);
				result.append(" t100 where ");
				result.append(outerCorrName);
				result.append(".msgid = t100.msgid and t100.name = '");
				result.append(name);
				result.append("') ");
				result.append("when exists(select * from ");
				result.append(globalTableName);
				result.append(" t100 where ");
				if (agent != null)
					result.append("client = " + agent + " and ");
				result.append("t100.name = '");
				result.append(name);
				result.append("') then ");
				result.append("(select ");
				castValue(result, "t100.value");
				result.append(" from ");
				result.append(globalTableName);
				result.append(" t100 where ");
				if (agent != null)
					result.append("client = " + agent + " and ");
				result.append("t100.name = '");
				result.append(name);
				result.append("') else ");
				result.append("(select ");
				castValue(result, "t100.value");
				result.append(" from ");
				result.append(globalTableName);
				result.append(" t100 where ");
				if (agent != null)
					result.append("client = 'welredex.server.defaultClient' and ");
				result.append("t100.name = '");
				result.append(name);
				result.append("') end");
			}
    }

    /**
     * Unlike message and any-scope lookups, store properties are not added to propRefs and do not
     * set referencesProps.
     */
    private void appendGetStoreProp(String name, StringBuffer result)
    {
			if (supportsFunctions)
			{
				beginCastValue(result);
				appendProcOwner(result);

				switch (nameLengths)
				{
				case SHORT_NAME_LENGTHS:
					result.append("ml_qa_get_agent_prop");
					break;
				case TINY_NAME_LENGTHS:
					result.append("ml_qa_agent_prop");
					break;
				default:
					result.append("ml_qa_get_agent_property");
					break;
				}

				result.append("(");
				result.append(agent);
				result.append(", '");
				result.append(name);
				result.append("')");
				endCastValue(result);
			}
			else
			{
				result.append("case when exists(select * from ");
				result.append(globalTableName);
				result.append(" t100 where ");
				if (agent != null)
					result.append("client = " + agent + " and ");
				result.append("t100.name = '");
				result.append(name);
				result.append("') then ");
				result.append("(select ");
				castValue(result, "t100.value");
				result.append(" from ");
				result.append(globalTableName);
				result.append(" t100 where ");
				if (agent != null)
					result.append("client = " + agent + " and ");
				result.append("t100.name = '");
				result.append(name);
				result.append("') else ");
				result.append("(select ");
				castValue(result, "t100.value");
				result.append(" from ");
				result.append(globalTableName);
				result.append(" t100 where ");
				if (agent != null)
					result.append("client = 'welredex.server.defaultClient' and ");
				result.append("t100.name = '");
				result.append(name);
				result.append("') end");
			}
    }

    private void appendGetMessageProp(String name, StringBuffer result)
    {
			// Only the message table is consulted, with no global fallback. In the function form
			// the agent argument is the SQL NULL.
			referencesProps = true;
			propRefs.add(name.toUpperCase());

			if (supportsFunctions)
			{
				beginCastValue(result);
				appendProcOwner(result);

				switch (nameLengths)
				{
				case SHORT_NAME_LENGTHS:
					result.append("ml_qa_get_message_prop");
					break;
				case TINY_NAME_LENGTHS:
					result.append("ml_qa_message_prop");
					break;
				default:
					result.append("ml_qa_get_message_property");
					break;
				}

				result.append("(NULL, msgid, '");
				result.append(name);
				result.append("')");
				endCastValue(result);
			}
			else
			{
				result.append("(select ");
				castValue(result, "t100.value");
				result.append(" from ");
				result.append(paramTableName);
				result.append(" t100 where ");
				result.append(outerCorrName);
				result.append(".msgid = t100.msgid and t100.name = '");
				result.append(name);
				result.append("') ");
			}
    }

		public void unparse(ExpressionNode.RefNode node, StringBuffer result)
		{
			// This is set even when functions are unsupported, and checkDBMSSupport rejects the
			// expression afterwards. rnode must be an IdentifierNode or the cast throws
			// ClassCastException.
			requiresFunctions = true;
			ExpressionNode.IdentifierNode rnode = (ExpressionNode.IdentifierNode)node.rnode;
			beginCastValue(result);

			if (node.lnode instanceof ExpressionNode.IdentifierNode)
			{
				ExpressionNode.IdentifierNode lnode = (ExpressionNode.IdentifierNode)node.lnode;
				// Example: Foo.bar renders as ml_qa_get_agent_object_property( agent,'Foo','bar'),
				// and ias_Network.bar uses the network function without the quoted left name.
				if (lnode.value.equalsIgnoreCase("ias_Network"))
				{
					appendProcOwner(result);
					switch (nameLengths)
					{
					case SHORT_NAME_LENGTHS:
						result.append("ml_qa_get_agent_network_prop");
						break;
					case TINY_NAME_LENGTHS:
						result.append("ml_qa_agent_nprop");
						break;
					default:
						result.append("ml_qa_get_agent_network_property");
						break;
					}
					result.append("( ");
					result.append(agent);
					result.append(",");
				}
				else
				{
					appendProcOwner(result);
					switch (nameLengths)
					{
					case SHORT_NAME_LENGTHS:
						result.append("ml_qa_get_agent_object_prop");
						break;
					case TINY_NAME_LENGTHS:
						result.append("ml_qa_agent_propa");
						break;
					default:
						result.append("ml_qa_get_agent_object_property");
						break;
					}
					result.append("( ");
					result.append(agent);
					result.append(",'");
					result.append(lnode.value);
					result.append("',");
				}
			}
			else
			{
				appendProcOwner(result);
				switch (nameLengths)
				{
				case SHORT_NAME_LENGTHS:
					result.append("ml_qa_get_agent_object_prop");
					break;
				case TINY_NAME_LENGTHS:
					result.append("ml_qa_agent_propa");
					break;
				default:
					result.append("ml_qa_get_agent_object_property");
					break;
				}
				result.append("( ");
				result.append(agent);
				result.append(",");
				// A non-identifier left side is unparsed as an expression and passed as the object
				// argument.
				this.unparse(node.lnode, result);
				result.append(',');
			}
			result.append('\'');
			result.append(rnode.value);
			result.append("')");
			endCastValue(result);
		}

		public void unparse(ExpressionNode.CastNode node, StringBuffer result)
		{
			// The type name comes from rnode, which must be an IdentifierNode. For x cast to
			// integer, "convert" gives convert(integer,x) and anything else gives cast(x as
			// integer).
			if (castOp.equals("convert"))
			{
				result.append("convert(");
				result.append(((ExpressionNode.IdentifierNode)node.rnode).value);
				result.append(',');
				unparse(node.lnode, result);
				result.append(")");
			}
			else
			{
				result.append("cast(");
				this.unparse(node.lnode, result);
				result.append(" as ");
				result.append(((ExpressionNode.IdentifierNode)node.rnode).value);
				result.append(")");
			}
		}
    
    /**
     * Override of ExpressionNodeUnparser.unparse(TokenNode, StringBuffer).
     * Converts boolean TokenNodes to 1/0 values (quoted unless string/numeric
     * comparisons are allowed) before appending them to the string buffer.
     */
    public void unparse(ExpressionNode.TokenNode node, StringBuffer result)
    {
			switch (node.type)
			{
			// Type 1 is what Scanner.scanNumber produces; it is emitted verbatim.
			case 1:
				result.append(node.value);
				break;
			case 5:
				if (allowStringNumericComparisons)
				{
					// Any value other than "true" (case-insensitive) is emitted as false. The
					// quoted '1'/'0' form is used when string/numeric comparisons are disabled.
					if (node.value.equalsIgnoreCase("true"))
						result.append("1");
					else
						result.append("0");
				}
				else
				{
					if (node.value.equalsIgnoreCase("true"))
						result.append("'1'");
					else
						result.append("'0'");
				}
				break;
			default:
				// Remaining types go out as written; quoted strings from Scanner already carry
				// their quotes.
				appendNonStringValue(result, node.value);
				break;
			}
    }

    /**
     * Override of ExpressionNodeUnparser.unparse(FunctionNode, StringBuffer).
     * Translates the function through FunctionHelper, falling back to the default
     * rendering when no translation is available.
     */
    public void unparse(ExpressionNode.FunctionNode node, StringBuffer result)
    {
			// A false return from translate means no translation, and the default rendering is
			// used. node.node must be an IdentifierNode.
			if (!FunctionHelper.translate(((ExpressionNode.IdentifierNode)node.node).value, props, node.args, result, this))
				super.unparse(node, result);
    }
    
    /**
     * Returns whether a user-defined property is referenced by the parsed
     * expression.
     */
    public boolean containsPropertyReferences()
    {
			return this.referencesProps;
    }

    public HashSet getPropertyReferences()
    {
			// This is the live set, not a copy. unparse replaces it with a new set, so a set
			// returned earlier keeps the old names.
			return this.propRefs;
    }

		public void clearPropertyReferences()
		{
			// Only the names are cleared; containsPropertyReferences still reports the earlier
			// flag.
			this.propRefs = new HashSet();
		}
    
		/**
		 * Call after unparse; it throws only when a RefNode was unparsed and the DBMS has no
		 * function support.
		 */
		public void checkDBMSSupport() throws RuleProcessingException
		{
			// verify that any referenced properties are supported by the DBMS
			if (!supportsFunctions && this.requiresFunctions)
				throw new RuleProcessingException(PROP_REF_UNSUPPORTED.toString());
		}

		private void appendProcOwner(StringBuffer result)
		{
			// An empty owner counts as none, so no leading '.' is written.
			if (procNameOwner != null && procNameOwner.length() > 0)
			{
				result.append(procNameOwner);
				result.append('.');
			}
		}

		private String instanceIdentifierMapping(String key)
		{
			if (key.equals("ias_address"))
				return createAddress();
			if (key.equals("ias_currenttimestamp") || key.equals("ias_currentdate") || key.equals("ias_currenttime"))
				return currTSFunc;
			return identifierMappings.get(key);
		}

		private void appendNonStringValue(StringBuffer result, Object obj)
		{
			result.append(obj);
		}

		private void appendNonStringColumn(StringBuffer result, String colName, int colType)
		{
			result.append(colName);
		}

		private String createAddress()
		{
			StringBuffer strbuf = new StringBuffer();
			// The same args vector is reused. length is translated while it holds only the address
			// column, then the start 2 and that length minus 1 are appended for substring.
			Vector args = new Vector();
			args.add(new ExpressionNode.TokenNode(1, "address"));
			FunctionHelper.translate("length", props, args, strbuf, this);
			args.add(new ExpressionNode.TokenNode(2, "2"));
			args.add(new ExpressionNode.TokenNode(2, strbuf.toString()+"-1"));

			strbuf = new StringBuffer();
			FunctionHelper.translate("substring", props, args, strbuf, this);
			return strbuf.toString();
		}

		/**
		 * Example: with type X, cast gives cast(t100.value as X) and convert gives
		 * convert(X,t100.value).
		 */
		public void castValue(StringBuffer result, String value)
		{
			if (propValueType != null)
			{
				if (castOp.equals("convert"))
				{
					result.append("convert(");
					result.append(propValueType);
					result.append(',');
					result.append(value);
					result.append(")");
				}
				else
				{
					result.append("cast(");
					result.append(value);
					result.append(" as ");
					result.append(propValueType);
					result.append(")");
				}
			}
			else
				result.append(value);
		}

		/**
		 * Must be paired with endCastValue around the same expression. convert writes the type up
		 * front, while cast writes it in endCastValue.
		 */
		private void beginCastValue(StringBuffer result)
		{
			if (propValueType != null)
			{
				if (castOp.equals("convert"))
				{
					result.append("convert(");
					result.append(propValueType);
					result.append(',');
				}
				else
				{
					result.append("cast(");
				}
			}
		}

		private void endCastValue(StringBuffer result)
		{
			if (propValueType != null)
			{
				if (castOp.equals("convert"))
				{
					result.append(")");
				}
				else
				{
					result.append(" as ");
					result.append(propValueType);
					result.append(")");
				}
			}
		}

		private void initIdentifierMappings()
		{
			synchronized(SQLExpressionNodeUnparser.class)
			{
				// The map is built once and shared by all instances.
				if (identifierMappings != null)
					return;
			
				// Keys must be lower case because lookups lower-case the name. Several keys are
				// aliases with the same value, such as the underscore spellings.
				HashMap m = new HashMap();
				m.put("ias_client",                "client");
				m.put("ias_originator",            "originator");
				m.put("ias_status",                "status");
				m.put("ias_uploaded",              "syncstatus");
				m.put("ias_transmissionstatus",    "syncstatus");
				m.put("ias_statustime",            "statustime");
				m.put("ias_expires",               "expires");
				m.put("ias_priority",              "priority");
				m.put("ias_kind",                  "kind");
				m.put("ias_contenttype",           "kind");
				m.put("ias_content",               "content");
				m.put("ias_properties",            "props");
				m.put("ias_contentsize",           "contentsize");
				m.put("ias_textcontent",            Integer.toString(2));
				m.put("ias_binarycontent",          Integer.toString(1));
				m.put("ias_text_content",           Integer.toString(2));
				m.put("ias_binary_content",         Integer.toString(1));
				m.put("ias_untransmitted",         "0");
				m.put("ias_transmitted",           "1");
				m.put("ias_donottransmit",         "2");
				m.put("ias_do_not_transmit",       "2");
				m.put("ias_transmitting",          "3");
				m.put("ias_paused",                "4");
				m.put("ias_pendingstate",           Integer.toString(1));
				m.put("ias_receivingstate",         Integer.toString(10));
				m.put("ias_finalstate",             Integer.toString(20));
				m.put("ias_expiredstate",           Integer.toString(30));
				m.put("ias_cancelledstate",         Integer.toString(40));
				m.put("ias_unreceivablestate",      Integer.toString(50));
				m.put("ias_receivedstate",          Integer.toString(60));
				m.put("ias_pending_state",          Integer.toString(1));
				m.put("ias_receiving_state",        Integer.toString(10));
				m.put("ias_final_state",            Integer.toString(20));
				m.put("ias_expired_state",          Integer.toString(30));
				m.put("ias_cancelled_state",        Integer.toString(40));
				m.put("ias_unreceivable_state",     Integer.toString(50));
				m.put("ias_received_state",         Integer.toString(60));
				// The map is assigned only after every entry is in place, so the null check above
				// never skips a partial build.
				identifierMappings = m;
			}
		}
}
