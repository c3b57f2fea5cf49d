package welredex.message.rules;

/**
 * A visitor class for nodes in a compiled message filter expression.
 * By subclassing this class and overriding the appropriate unparse()
 * methods, you can perform specialized transformations of the original
 * expression (such as converting it to a SQL expression). This class
 * provides a default unparser that generates a canonical string
 * representation of a parsed expression.
 *
 * Clients should use an instance of <code>ExpressionNodeUnparser</code>
 * (or a more specific subclass) to transform an expression by calling
 * <code>unparse(ExpressionNode)</code>.
 */
public class ExpressionNodeUnparser
    implements ConditionTokenTypes
{
    /**
     * Constructor.
     */
    public ExpressionNodeUnparser() { }

    /**
     * Unparses a compiled message filter expression.
     * @arg node <code>ExpressionNode</code> to unparse (transform).
     * @return <code>String</code> representing the unparsed
     *         ExpressionNode.
     * @throw IllegalArgumentException
     */
    public String unparse(ExpressionNode node)
    {
        // Each call builds into a fresh buffer. An exception from the dispatch below propagates
        // and no partial text is returned.
        StringBuffer sbuf = new StringBuffer();

        unparse(node, sbuf);

        return sbuf.toString();
    }

    /**
     * Unparses a compiled message filter expression. This method
     * delegates to the overloaded unparse() methods, hence the
     * extension point.
     */
    public void unparse(ExpressionNode node, StringBuffer sbuf)
    {
        // Dispatch is by runtime type, and the first matching test wins. A node class that extends
        // one listed here must be tested before its supertype. A null node fails every test and
        // reaches the else branch, where getClass() throws NullPointerException.
        if (node instanceof ExpressionNode.NotNode)
            unparse((ExpressionNode.NotNode)node, sbuf);
        else if (node instanceof ExpressionNode.IsNullNode)
            unparse((ExpressionNode.IsNullNode)node, sbuf);
        else if (node instanceof ExpressionNode.NegateNode)
            unparse((ExpressionNode.NegateNode)node, sbuf);
        else if (node instanceof ExpressionNode.BracketedNode)
            unparse((ExpressionNode.BracketedNode)node, sbuf);
        else if (node instanceof ExpressionNode.AndOrNode)
            unparse((ExpressionNode.AndOrNode)node, sbuf);
        else if (node instanceof ExpressionNode.LikeNode)
            unparse((ExpressionNode.LikeNode)node, sbuf);
        else if (node instanceof ExpressionNode.InNode)
            unparse((ExpressionNode.InNode)node, sbuf);
        else if (node instanceof ExpressionNode.BetweenNode)
            unparse((ExpressionNode.BetweenNode)node, sbuf);
        else if (node instanceof ExpressionNode.CompareNode)
            unparse((ExpressionNode.CompareNode)node, sbuf);
        else if (node instanceof ExpressionNode.ArithNode)
            unparse((ExpressionNode.ArithNode)node, sbuf);
        else if (node instanceof ExpressionNode.IdentifierNode)
            unparse((ExpressionNode.IdentifierNode)node, sbuf);
        else if (node instanceof ExpressionNode.TokenNode)
            unparse((ExpressionNode.TokenNode)node, sbuf);
        else if (node instanceof ExpressionNode.RefNode)
            unparse((ExpressionNode.RefNode)node, sbuf);
        else if (node instanceof ExpressionNode.CastNode)
            unparse((ExpressionNode.CastNode)node, sbuf);
        else if (node instanceof ExpressionNode.FunctionNode)
            unparse((ExpressionNode.FunctionNode)node, sbuf);
        else
            throw new IllegalArgumentException(node.getClass().getName());
    }

    /**
     * Unparse a <code>NotNode</code> to a string representation.
     *
     * @arg node <code>NotNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>NotNode</code>.
     */
    public void unparse(ExpressionNode.NotNode node, StringBuffer sbuf)
    {
        // No brackets are added here or in the binary cases below. Grouping in the output comes
        // only from BracketedNode entries in the tree, for example "not (a = 1)" as opposed to
        // "not a = 1".
        sbuf.append("not ");
        unparse(node.node, sbuf);
    }

    /**
     * Unparse an <code>IsNullNode</code> to a string representation.
     *
     * @arg node <code>IsNullNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>IsNullNode</code>.
     */
    public void unparse(ExpressionNode.IsNullNode node, StringBuffer sbuf)
    {
        unparse(node.node, sbuf);
        sbuf.append(" is null");
    }

    /**
     * Unparse a <code>NegateNode</code> to a string representation.
     *
     * @arg node <code>NegateNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>NegateNode</code>.
     */
    public void unparse(ExpressionNode.NegateNode node, StringBuffer sbuf)
    {
        sbuf.append("- ");
        unparse(node.node, sbuf);
    }

    /**
     * Unparse a <code>BracketedNode</code> to a string representation.
     *
     * @arg node <code>BracketedNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>BracketedNode</code>.
     */
    public void unparse(ExpressionNode.BracketedNode node, StringBuffer sbuf)
    {
        sbuf.append('(');
        unparse(node.node, sbuf);
        sbuf.append(')');
    }

    /**
     * Unparse an <code>AndOrNode</code> to a string representation.
     *
     * @arg node <code>AndOrNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>AndOrNode</code>.
     */
    public void unparse(ExpressionNode.AndOrNode node, StringBuffer sbuf)
    {
        unparse(node.lnode, sbuf);

        // The or flag alone chooses the connective. The left operand is always written before the
        // right.
        if (node.or)
            sbuf.append(" or ");
        else
            sbuf.append(" and ");

        unparse(node.rnode, sbuf);
    }

    /**
     * Unparse a <code>LikeNode</code> to a string representation.
     *
     * @arg node <code>LikeNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>LikeNode</code>.
     */
    public void unparse(ExpressionNode.LikeNode node, StringBuffer sbuf)
    {
        unparse(node.node, sbuf);

        sbuf.append(" like ");
        sbuf.append(node.pattern);

        // (char)0 means no escape clause. An escape character of '!' appends " escape '!'" after
        // the pattern.
        if (node.escapeChar != (char)0) {
            sbuf.append(" escape '");
            sbuf.append(node.escapeChar);
            sbuf.append('\'');
        }
    }

    /**
     * Unparse an <code>InNode</code> to a string representation.
     *
     * @arg node <code>InNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>InNode</code>.
     */
    public void unparse(ExpressionNode.InNode node, StringBuffer sbuf)
    {
        unparse(node.node, sbuf);
        sbuf.append(" in (");
        // Items are separated by a comma with no space, for example "x in (1,2)". An empty list
        // yields "x in ()". Each element must be an ExpressionNode or the cast throws.
        for (int i = 0; i < node.strs.size(); i++) {
            if (i > 0)
                sbuf.append(',');
            unparse((ExpressionNode)node.strs.get(i), sbuf);
        }
        sbuf.append(')');
    }

    /**
     * Unparse a <code>BetweenNode</code> to a string representation.
     *
     * @arg node <code>BetweenNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>BetweenNode</code>.
     */
    public void unparse(ExpressionNode.BetweenNode node, StringBuffer sbuf)
    {
        unparse(node.lnode, sbuf);
        sbuf.append(" between ");
        unparse(node.mnode, sbuf);
        sbuf.append(" and ");
        unparse(node.rnode, sbuf);
    }

    /**
     * Unparse a <code>CompareNode</code> to a string representation.
     *
     * @arg node <code>CompareNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>CompareNode</code>.
     */
    public void unparse(ExpressionNode.CompareNode node, StringBuffer sbuf)
    {
        unparse(node.lnode, sbuf);
        sbuf.append(' ');
        // The flags are written in the order lt, gt, eq. So lt with eq gives "<=", gt with eq
        // gives ">=", lt with gt gives "<>", and eq alone gives "=".
        if (node.lt)
            sbuf.append('<');
        if (node.gt)
            sbuf.append('>');
        if (node.eq)
            sbuf.append('=');
        sbuf.append(' ');
        unparse(node.rnode, sbuf);
    }

    /**
     * Unparse an <code>ArithNode</code> to a string representation.
     *
     * @arg node <code>ArithNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>ArithNode</code>.
     * @throw IllegalArgumentException
     */
    public void unparse(ExpressionNode.ArithNode node, StringBuffer sbuf)
    {
        unparse(node.lnode, sbuf);
        sbuf.append(' ');
        // Only op ids 16 to 19 are rendered. Any other id throws IllegalArgumentException with no
        // message.
        switch (node.opid) {
        case 16:
            sbuf.append('+');
            break;
        case 17:
            sbuf.append('-');
            break;
        case 18:
            sbuf.append('*');
            break;
        case 19:
            sbuf.append('/');
            break;
        default:
            throw new IllegalArgumentException();
        }
        sbuf.append(' ');
        unparse(node.rnode, sbuf);
    }

    /**
     * Unparse a <code>TokenNode</code> to a string representation.
     *
     * @arg node <code>TokenNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>TokenNode</code>.
     */
    public void unparse(ExpressionNode.TokenNode node, StringBuffer sbuf)
    {
        // The token value is appended verbatim whatever its type.
        switch (node.type) {
        case 1:
            sbuf.append(node.value);
            break;
        default:
            sbuf.append(node.value);
            break;
        }
    }

    /**
     * Unparse an <code>IdentifierNode</code> to a string
     * representation.
     *
     * @arg node <code>IdentifierNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>IdentifierNode</code>.
     */
    public void unparse(ExpressionNode.IdentifierNode node, StringBuffer sbuf)
    {
        sbuf.append(node.value);
    }

    /**
     * Unparse a <code>RefNode</code> to a string representation.
     *
     * @arg node <code>RefNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>RefNode</code>.
     */
    public void unparse(ExpressionNode.RefNode node, StringBuffer sbuf)
    {
        // Only rnode is written, so the reference itself leaves no trace in the default output.
        unparse(node.rnode, sbuf);
    }

    /**
     * Unparse a <code>FunctionNode</code> to a string representation.
     *
     * @arg node <code>FunctionNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>FunctionNode</code>.
     */
    public void unparse(ExpressionNode.FunctionNode node, StringBuffer sbuf)
    {
        // The name node must be an IdentifierNode or the cast throws. The first argument is read
        // unconditionally, so at least one argument is expected. Arguments are joined by a comma
        // with no space, for example "f(a,b)".
        sbuf.append(((ExpressionNode.IdentifierNode)node.node).value);
        sbuf.append("(");
        unparse((ExpressionNode)node.args.get(0), sbuf);
        for(int i = 1; i < node.args.size(); i++) {
            sbuf.append(",");
            unparse((ExpressionNode)node.args.get(i), sbuf);
        }
        sbuf.append(")");
    }

    /**
     * Unparse a <code>CastNode</code> to a string representation.
     *
     * @arg node <code>CastNode</code> to unparse (transform).
     *      Guaranteed not null.
     * @arg sbuf <code>StringBuffer</code> to contain unparsed
     *      <code>CastNode</code>.
     */
    public void unparse(ExpressionNode.CastNode node, StringBuffer sbuf)
    {
        // Only the operand is written. The target type is not part of the default output.
        unparse(node.lnode, sbuf);
    }
}

// eof ExpressionNodeUnparser.java
