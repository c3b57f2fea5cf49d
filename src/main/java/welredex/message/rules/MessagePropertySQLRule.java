package welredex.message.rules;

import java.util.HashSet;

/**
 * A class that represents a message property rule in token string
 * and in SQL string format. This information is cached to avoid
 * parsing the same rule multiple times.
 */
public class MessagePropertySQLRule
    extends ExpressionNodeRule
{
    /** A SQL representation of this rule. */
    public String sqlCondition;
    /** The set of referenced property sets, if any, for this rule. */
    public HashSet propRefs;
}

// eof MessagePropertySQLRule.java
