package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.message.rules.ConditionParser;
import welredex.message.rules.ExpressionNode;
import welredex.message.rules.INIParser;
import welredex.message.rules.INIParserException;
import welredex.message.rules.INIParserListener;
import welredex.message.rules.Parser;
import welredex.message.rules.SQLExpressionNodeUnparser;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
* This class is responsible for maintaining the information needed to
* represent a repeating message request, which in the QA Server context
* may be a message catalog request, get status request, or a cancel 
* message request.
*/
public class MessageRequestInfo extends RequestInfo 
	implements ServerActionTags, RepositoryConfigProperties, GatewayParameterNames
{

	static final String[] DETAIL_TAGS =
    {
        "getMessageId",
        "getStatus",
        "getTransmissionStatus",
        "getPriority",
        "getAddress",
        "getOriginator",
        "getKind",
        "getStatusTime",
        "getExpires",
        "getContentSize",
		"getProperties",
        "getArchived",
    };
    /**
     * Each index must equal its tag's position in DETAIL_TAGS, so DETAIL_ARCHIVED_NUM is 11. A new
     * tag needs its index added in the same order.
     */
    static final int DETAIL_MESSAGE_ID_NUM = 0;
    static final int DETAIL_STATUS_NUM = DETAIL_MESSAGE_ID_NUM + 1;
    static final int DETAIL_TX_STATUS_NUM = DETAIL_STATUS_NUM + 1;
    static final int DETAIL_PRIORITY_NUM = DETAIL_TX_STATUS_NUM + 1;
    static final int DETAIL_ADDRESS_NUM = DETAIL_PRIORITY_NUM + 1;
    static final int DETAIL_ORIGIN_NUM = DETAIL_ADDRESS_NUM + 1;
    static final int DETAIL_KIND_NUM = DETAIL_ORIGIN_NUM + 1;
    static final int DETAIL_STATUS_TIME_NUM = DETAIL_KIND_NUM + 1;
    static final int DETAIL_EXPIRES_NUM = DETAIL_STATUS_TIME_NUM + 1;
    static final int DETAIL_CONTENT_SIZE_NUM = DETAIL_EXPIRES_NUM + 1;
    static final int DETAIL_PROPERTIES_NUM = DETAIL_CONTENT_SIZE_NUM + 1;
    static final int DETAIL_ARCHIVED_NUM = DETAIL_PROPERTIES_NUM + 1;

    static final String COND_TAGS[] =
    {
        "messageId",
        "status",
        "priority",
        "address",
        "originator",
        "kind",
        "customRule",
        "property",
        "archived"
    };
    /**
     * COND_COLUMNS[i] is the column for COND_TAGS[i], so both arrays must keep the same order. The
     * list stops at customRule because property and archived have no column and are removed before
     * the query is built.
     */
    static final String[] COND_COLUMNS = 
    {
        "msgid", 
        "status",
        "priority", 
        "address", 
        "originator", 
        "kind",
        "customRule"
    };
    /**
     * Indices into COND_TAGS. Those below PROPERTY_NUM also index COND_COLUMNS.
     */
    static final int MESSAGE_ID_NUM = 0;
    static final int STATUS_NUM = 1;
    static final int PRIORITY_NUM = 2;
    static final int ADDRESS_NUM = 3;
    static final int ORIGIN_NUM = 4; 
    static final int KIND_NUM = 5;
    static final int CUSTOM_RULE_NUM = 6;
    static final int PROPERTY_NUM = 7;
    static final int ARCHIVED_NUM = 8;


    /**
    * Boolean array indicating which of the message details 
    * (indexed according to DETAIL_TAGS) are being requested.  For
    * a catalog request, the caller may select not to have content
    * sent with the messages descriptions, for example.
    */
    private boolean[] details;

    /**
    * The condition for the get status/get message catalog/cancel message
    * request.  This is generated from the conditions HashMap. 
    */
    private String conditionStr = ""; 

    /**
    * Indicates that the condition pertains to archived messages.
    */
    private boolean isArchived;
    
    /**
     * The message properties that are a part of this request, initialized from the 
     * creation attributes.
     */
    private String[] msgPropNames;
    private String[] msgPropVals;


    /**
    * Construct a new MessageRequestInfo.  Details is a list of message detail
    * attributes that are being requested as message details, and conditions
    * is a list of constraints to be applied to a catalog, get status, or cancel
    * message request. 
    */
    public MessageRequestInfo(
		String clientName, 
		HashMap conditions,
		String source,
		Vector msgProps,
		boolean[] details,
        ExecutionEnvironment env) 
	throws  RequestException
    {
        super(clientName, source, msgProps);
		
        this.details = details;

        if (conditions != null && !conditions.isEmpty())
        {
            // The archived and property entries must come out of the map before createQueryStr
            // runs, since it rejects any key still left after its column loop. Only the presence
            // of the archived key matters, not its value. These removals change the caller's map.
            this.isArchived = conditions.remove(COND_TAGS[ARCHIVED_NUM]) != null;
            Vector props = (Vector)conditions.remove(COND_TAGS[PROPERTY_NUM]);
            parseProps(props);
            this.conditionStr = createQueryStr(conditions, env);
        }
    }
    
	public MessageRequestInfo(
		String clientName,
		HashMap conditions,
		String source,
		boolean[] details,
        ExecutionEnvironment env) 
	throws  RequestException
    {
        super(clientName, source);
        this.details = details;

        if (conditions != null && !conditions.isEmpty())
        {
            // As in the other map constructor, the archived and property keys are removed first so
            // that createQueryStr does not report them as invalid.
            this.isArchived = conditions.remove(COND_TAGS[ARCHIVED_NUM]) != null;
            Vector props = (Vector)conditions.remove(COND_TAGS[PROPERTY_NUM]);
            parseProps(props);
            this.conditionStr = createQueryStr(conditions, env);
        }
	}

    /**
    * Attempt to construct a new MessageRequestInfo from the given strings
    * representing the condition to this request, the source of the
    * request, the schedule of the request, the details of the request,
    * and the message properties of the request.
    */
    public MessageRequestInfo(
        String requestID, 
        String conditionStr,
		String origin, 
        String schedule, 
        String details,
        String msgProps) throws RequestException
    { 
        super(requestID, origin, schedule);
        // A stored request must have a schedule, so a null or empty one fails the load.
        if (schedule == null || "".equals(schedule))
        {
            throw new RequestException(
                MDR_INIT_FROM_DB_ERROR.toString(
                    "welredex.connector.msgRequest.schedule"));
        }
        if (conditionStr == null)
        {
            this.conditionStr = ""; 
        }
        else
        {
            String archivePrefix = "archived|";
            if (conditionStr.startsWith(archivePrefix))
            {
                this.isArchived = true;
                // Strips the prefix that conditionToDB adds, so "archived|status = 1" reloads as
                // an archived request with condition "status = 1".
                this.conditionStr = conditionStr.substring(
                    archivePrefix.length());
            }
            else
            {
                this.conditionStr = conditionStr;
            }
        }

        // Parse details.
        this.details = new boolean[DETAIL_TAGS.length];
        Vector detailsSet = parseDBString(details);
        if (detailsSet != null && !detailsSet.isEmpty())
        {
	        // Names not in DETAIL_TAGS are ignored. A null or empty details string leaves every
	        // flag false.
	        for (int i = 0; i < DETAIL_TAGS.length; i++)
	        {
	            if (detailsSet.contains(DETAIL_TAGS[i]))
	            {
	                this.details[i] = true;
	            }
	        }            
        }
        	        
        // Parse message properties.
        Vector props = parseDBString(msgProps);
        parseProps(props);
    }
    
    /**
    * Return the condition for this request.
    */
    public String getConditionStr()
    {
        return conditionStr;
    }

    /**
    * Return if we are looking for archived messages.
    */
    public boolean isArchived()
    {
        return isArchived;
    }

    /**
    * Return the boolean array of details of this message request.
    */
    public boolean[] getDetails()
    {
        return details;        
    }
    
    /** 
     * Return the message property names and values of this request.  These may be null.
     */
    public String[] getMsgPropNames()
    {
    	return msgPropNames;
    }
    
    /**
     * Parallel to getMsgPropNames: index i holds the value for name i, or null when that property
     * had none.
     */
    public String[] getMsgPropVals()
    {
    	return msgPropVals;
    }
    
    /**
    * Return the contents of the detail array as a DB-saveable string.
    */
    public String detailsToDB()
    {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < DETAIL_TAGS.length; i++)
        {
            if (details[i])
            {
                // Example: requesting only message id and status gives "getMessageId|getStatus|",
                // with a trailing separator.
                buf.append(DETAIL_TAGS[i] + "|");
            }
        }
        return buf.toString();
    }
    
    /**
     * Returns the message properties in a DB-saveable string
     */
    public String msgPropsToDB()
    {
    	if (msgPropNames == null || msgPropVals == null)
    	{
    		return "";
    	}
    	StringBuffer buf = new StringBuffer();
    	// Example: names a and b with values 1 and 2 give "a=1|b=2|". Both arrays are filled
    	// together by parseProps and have the same length.
    	for (int i = 0; i < msgPropNames.length; i++)
    	{
    		buf.append(msgPropNames[i]
    			+ (msgPropVals[i] == null ? "" : "=" + msgPropVals[i]) + "|");
    	}
    	return buf.toString();
    }

    /**
     * Returns the request condition as a string to be saved in the database.
     */
    public String conditionToDB()
    {
        // The string constructor reads this "archived|" prefix back.
        if (isArchived)
        {
            return "archived|" + getConditionStr();
        }
        else
        {
            return getConditionStr();
        }
    }

    /** 
     * Returns true if this request should be removed from the connector's 
     * request database.
     */ 
    public boolean isRemoveFromDBRequest()
    {
        // If our schedule is "never", then it's removable.
        return scheduleToDB().indexOf("NEVER") != -1;
    }

    /** 
     * Pass a report helper for this request to the given handler.
     */
    public void onReportEvent(
			ReportHandler handler, String status, String detail)
    {
        handler.onReportEvent(new MessageReportHelper(this), status, detail);
    }

    /**
     * Create a WHERE clause for a query from our conditions HashMap.
     * Note that ConditionStrings are created in the following form:
     *     (condCol1 op value1 or ...)
     *     and (condCol2 op value2 or ...)
     *     and ...
     */
    private String createQueryStr(HashMap conds, ExecutionEnvironment env)
		throws RequestException
    {
        // Example: status [1, 2] and address ["a"] give "(status = 1 or status = 2) and (address =
        // 'Qa')". Clauses follow COND_TAGS order, not map order.
        StringBuffer ret = new StringBuffer();
        boolean addedAnd = false;

        // For each condition in the set:
        for (int i = 0; i < COND_COLUMNS.length; i++)
        {
            // Removing each known tag is what lets the leftover check below catch unknown keys. A
            // tag with an empty Vector is removed but adds no clause.
            Vector condVals = (Vector)conds.remove(COND_TAGS[i]);
            if (condVals != null && condVals.isEmpty() == false)
            {
                if (addedAnd == true)
                {
                    ret.append(" and ");
                }
                else 
                {
                    addedAnd = true;
                }

                // Append add a parenthesis for "or" condition set.
                ret.append("(");
                Iterator iter = condVals.iterator();

                // Custom rule condition parsed with its own method.
                if (i == CUSTOM_RULE_NUM)
                {
                    // Custom rules supply their own inner parentheses and "or" joins, and continue
                    // skips the per-value loop.
                    createCustomQuery(iter, env, ret);
                    
                    // Close paren for or condition.
                    ret.append(")");
                    continue;
                }

                // For each values in the value set for this condition,
                while (true)
                {
                    // Append the condition column name and op name.
                    ret.append(COND_COLUMNS[i] + " = ");

                    // Quote strings (message id and originator are strings).
                    if (i == MESSAGE_ID_NUM || i == ORIGIN_NUM)
                    {
                    	// Embedded quotes are doubled, so a value of o'x becomes 'o''x'.
                    	ret.append("'" + escapeSql((String)iter.next()) + "'");
                    }
                    else if (i == ADDRESS_NUM) 
                    {
                        // Addresses are matched with a leading Q inside the literal, so "a"
                        // becomes 'Qa'.
                        ret.append("'Q" + escapeSql((String)iter.next()) + "'");
                    }
                    else if (i == KIND_NUM)
                    {
                        // Kind matching ignores case. Text maps to 2, binary to 1, and any other
                        // word rejects the request.
                        String kindStr = ((String)iter.next()).toLowerCase();
                        if (kindStr.equals("text"))
                        {
                            ret.append("2");
                        }
                        else if (kindStr.equals("binary"))
                        {
                            ret.append("1");
                        }
                        else
                        {
                            throw new RequestException(
                                "Invalid condition element specified: "
                                + kindStr);
                        }
                    }
                    else
                    {
                        // Status and priority are parsed to a long, so only a number reaches the
                        // SQL text.
                        ret.append(parseNumericCondition((String)iter.next()));
                    }

                    // Add or separated value if more values exist.
                    if (iter.hasNext())
                    {
                        ret.append(" or ");
                    }
                    else
                    {
                        break;
                    }
                }
                // Close off "or" conditions for this column.
                ret.append(")");
            }
        }

        // All conditions should be removed from the condition set by now.
        if (conds.isEmpty() == false)
        {
            // When several unknown keys remain, only the first in the map's iteration order is
            // reported.
            Object[] badCondTypes = conds.keySet().toArray();
            throw new RequestException(
                "Invalid condition element specified: " 
                    + badCondTypes[0].toString());
        }

        return ret.toString();
    }

    /**
     * Parse a numeric condition value (status or priority).
     */
    private static long parseNumericCondition(String value)
        throws RequestException
    {
        try
        {
            // String.valueOf turns null into "null", which fails to parse and is reported like any
            // other bad value. Surrounding spaces are allowed, so " 5 " gives 5.
            return Long.parseLong(String.valueOf(value).trim());
        }
        catch (NumberFormatException e)
        {
            throw new RequestException(
                "Invalid condition element specified: " + value);
        }
    }

    /**
     * Double single quotes so the value stays inside its SQL string literal.
     */
    private static String escapeSql(String value)
    {
        // A null value becomes the text null. Example: it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Convert the given custom rule conditions into a proper SQL query str.
     */
    private void createCustomQuery(
        final Iterator iter, 
        final ExecutionEnvironment env,
        final StringBuffer customQ) 
            throws RequestException
    {
        // Each table name falls back to its default when the environment does not set it.
        Properties props = env.getProperties();
        final String propTableName = props.getProperty(
            "welredex.qa.db.repository.msgprop",
            "ml_qa_repository_props");
        final String messagesTableName = props.getProperty(
            "welredex.qa.db.repository.message", 
            "ml_qa_messages");
        props.getProperty(
            "welredex.qa.db.repository.delivery",
            "ml_qa_delivery");
        final String globalPropTableName = props.getProperty(
            "welredex.qa.db.repository.globalprop",
            "ml_qa_global_props");

        // Use the message parser to parse out each custom string condition.
        final ConditionParser condParser = new ConditionParser();
        INIParser iniParser = new INIParser();
        final SQLExpressionNodeUnparser unparser = 
            new SQLExpressionNodeUnparser(
                propTableName, 
                messagesTableName, 
                globalPropTableName, 
                null, 
                props);

        // A section header anywhere in a rule rejects the whole request. Each key/value line is
        // parsed as a condition and appended to the query as SQL.
        iniParser.setINIParserListener(new INIParserListener()
        {
            public void newSection(String sectionName)
                throws INIParserException
            {
                throw new INIParserException("Invalid Custom Rule Syntax: "
                    + sectionName);
            }

            public void keyValue(
                String keyName, String value)
                    throws INIParserException
            {
                try
                {
                    ExpressionNode node = condParser.parseCondition(value);
                    customQ.append(unparser.unparse(node));
                }
                catch (Parser.ParserException e)
                {
                    throw new INIParserException(e);
                }
            }
        });

        try
        {
            // For each custom condition string:
            while (iter.hasNext()) 
            {
                // Each rule is fed as the value of a line with an empty key. Rules R1 and R2 end
                // up as " (R1)  or  (R2) " inside the caller's parentheses.
                customQ.append(" (");
        
                // Parse it.
                iniParser.parse(new StringReader(
                    " = " + (String)iter.next()));

                // Close the parenthesis.
                customQ.append(") ");

                // Add an or if not done.
                if (iter.hasNext())
                {
                    customQ.append(" or ");
                }
            }            
        }
        catch (INIParserException e)
        {
            // Parse errors raised in the listener arrive wrapped in INIParserException and are
            // rethrown as RequestException.
            throw new RequestException(e);
        }
        catch (IOException e)
        {
            throw new RequestException(e);
        }
    }
    
    private void parseProps(Vector props)
    	throws RequestException
    {
    	// Null or empty input leaves both arrays null, which the getters and msgPropsToDB allow.
    	if (props == null || props.isEmpty())
    	{
    		return;
    	}
    	msgPropNames = new String[props.size()];
    	msgPropVals = new String[props.size()];
    	for (int i = 0; i < props.size(); i++)
    	{
    		String prop = (String)props.get(i);
    		try
    		{
    			// Splits on the first "=", so "a=b=c" gives name "a" and value "b=c". With no "=",
    			// or only a trailing one, the whole text ("a=" included) becomes the name and the
    			// value stays null.
    			int index = prop.indexOf("=");
				if (index == -1 || index == prop.length() - 1)
				{
					msgPropNames[i] = prop;
				}
				else
				{
	    			msgPropNames[i] = prop.substring(0, index);
	    			msgPropVals[i] = prop.substring(index + 1);
				}
    		}
    		catch (IndexOutOfBoundsException e)
    		{
    			throw new RequestException(
	    				CSR_INIT_REQUEST_ERROR.toString("Invalid message property: " + prop));
    		}
    	}
    }
}
