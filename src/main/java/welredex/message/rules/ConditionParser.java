/*
 * Turns a condition string into an ExpressionNode tree by recursive descent, checking operand
 * types as each node is built. parseCondition and parse hand the text to the inherited
 * defaultParse; parseExpression, which overrides a Parser method, enters the descent at parseExpr.
 * From there control runs through parseBoolExpr and the three arithmetic levels down to
 * parseArithElement and parseTokenElement, each level consuming tokens through peekToken,
 * nextToken and matchToken. Tokens come from the inner ConditionScanner, which reads numbers and
 * the two-character comparisons itself. Keywords and operators come from a static reserved map
 * that the first constructor call fills, and every instance and scanner shares it afterwards.
 */
package welredex.message.rules;

import welredex.message.MessageResources;

import java.util.HashMap;
import java.util.Vector;

/**
    <p>This is the parser used by the Condition Class to convert a String 
    representation into a ExpressionNode Tree.  Arithmetic and boolean 
    operands are type checked while the tree is built, and a ParserException 
    is raised if they do not fit.</p>
*/

public class ConditionParser extends Parser implements ConditionTokenTypes, DataTypes, MessageResources.Keys{

    /**
     * These six fields are static and are set once by the first constructor call; scanOther
     * returns these same token objects for >, >=, <, <=, <> and NOT instead of building new ones,
     * so they must be set before any text is scanned.
     */
    private static Scanner.Token tokenGT;
    private static Scanner.Token tokenGE;
    private static Scanner.Token tokenLT;
    private static Scanner.Token tokenLE;
    private static Scanner.Token tokenNE;
    private static Scanner.Token tokenNOT;

    /**
     * Shared by every instance: it is handed to each ConditionScanner, and the constructor also
     * locks on it while registering.
     */
    private static HashMap reserved = new HashMap();
    /**
     * Set only inside the lock after all registrations, so later constructor calls skip the block
     * and registration runs once per class load however many parsers are built.
     */
    private static boolean reservedInitialized = false;

    public ConditionParser(){

        synchronized(reserved){
            if(!reservedInitialized){        
                tokenGT = scanner.addReserved(GT, ">");
                tokenGE = scanner.addReserved(GE, ">=");
                tokenLT = scanner.addReserved(LT, "<");
                tokenLE = scanner.addReserved(LE, "<=");
                tokenNE = scanner.addReserved(NE, "<>");
                tokenNOT = scanner.addReserved(NOT, "NOT");
                
                scanner.addReserved(COMMA, ",");
                scanner.addReserved(LBRAC, "(");
                scanner.addReserved(RBRAC, ")");
                scanner.addReserved(CROSS, "+");
                scanner.addReserved(DASH, "-");
                scanner.addReserved(STAR, "*");
                scanner.addReserved(SLASH, "/");
                scanner.addReserved(EQ, "=");
                scanner.addReserved(IS, "IS");
                scanner.addReserved(NULL, "NULL");
                
                // The alternative spellings are registered under the same TRUE id as TRUE itself,
                // so YES, Y, T and ON reach the parser as TRUE tokens; FALSE below works the same
                // way.
                String[] trues = {"TRUE", "YES", "Y", "T", "ON"};
                scanner.addReserved(TRUE, "TRUE", trues);
                
                String[] falses = {"FALSE", "NO",  "N", "F", "OFF"};
                scanner.addReserved(FALSE, "FALSE", falses);
                
                scanner.addReserved(OR, "OR");
                scanner.addReserved(AND, "AND");
                scanner.addReserved(BETWEEN, "BETWEEN");
                scanner.addReserved(IN, "IN");
                scanner.addReserved(ESCAPE, "ESCAPE");
                scanner.addReserved(LIKE, "LIKE");
                scanner.addReserved(DOT, ".");
                scanner.addReserved(CAST, "CAST");
                scanner.addReserved(AS, "AS");
                reservedInitialized = true;
            }
        }
    }
    /**
        Parses the src string into a Condition Description.
        @param src the String to be parsed
        @return the root node of the parse tree
        @throws ParserException if the String does not represent
        a valid condition
    */
    public ExpressionNode parseCondition(String src)
    throws ParserException {
        // The cast holds because the descent builds only ExpressionNode objects.
        return (ExpressionNode)parse(src);
    }
    public Node parse(String src)
    throws ParserException {
        return defaultParse(src);
    }

    protected Scanner createScanner(){
        // Every scanner shares the static reserved map, so keywords registered by the first
        // constructor call are seen by all parsers.
        return new ConditionScanner(reserved);
    }
    
    protected Node parseExpression() throws ParserException {
        return parseExpr();
    }

    protected ExpressionNode parseExpr() throws ParserException{
        Scanner.Token tk;
        ExpressionNode node;
        // A leading NOT wraps only the single comparison that follows it, and AND binds tighter
        // than OR, so "NOT a AND b OR c" builds ((NOT a) AND b) OR c.
        switch((tk = peekToken()).id){
        case NOT:
            // parse NOT bool_expr
            nextToken();
            node = parseBoolExpr();
            // The type check runs after the operand is parsed, so "NOT 5" fails here because an
            // integer literal is not BOL_TYPE.
            verifyBooleanParticipant(node);
            node = new ExpressionNode.NotNode(node);
            break;
        default: 
            node = parseBoolExpr();
        }
        tk = peekToken();
        switch(tk.id){
        case AND:    
        case OR:
            // parse bool_expr AND|OR expr
            nextToken();
            // The right side recurses into parseExpr, so chains group to the right: "a OR b OR c"
            // builds a OR (b OR c), and "a OR b AND c" builds a OR (b AND c) with no rebalancing
            // needed.
            ExpressionNode rnode = parseExpr();
            verifyBooleanParticipant(node);
            verifyBooleanParticipant(rnode);
            // An AND takes only the first operand of an OR on its right: a AND (b OR c) becomes
            // (a AND b) OR c. A bracketed OR is a BracketedNode and stays whole.
            if(tk.id == AND && rnode instanceof ExpressionNode.AndOrNode && ((ExpressionNode.AndOrNode)rnode).or){
                // Only the top node of the right side is inspected: "a AND b AND c OR d" gets
                // rnode (b AND c) OR d and becomes (a AND (b AND c)) OR d.
                ExpressionNode.AndOrNode or = (ExpressionNode.AndOrNode)rnode;
                return new ExpressionNode.AndOrNode(new ExpressionNode.AndOrNode(node, or.lnode, false), or.rnode, true);
            }
            node = new ExpressionNode.AndOrNode(node, rnode, tk.id == OR);
            break;
        default:
            // do not expect more tokens
        }
        return node;
    }
    private ExpressionNode parseBoolExpr() throws ParserException {
        ExpressionNode node = parseArithExpr();
        Scanner.Token tk = peekToken();
        switch(tk.id){
        case NE:
            nextToken();
            // The three flags follow one pattern: the first is set for >, >= and <>, the second
            // for =, >= and <=, the third for <, <= and <>; for example >= gives (true, true,
            // false).
            return new ExpressionNode.CompareNode(node, parseArithExpr(), true, false, true);
        case EQ:
            nextToken();
            return new ExpressionNode.CompareNode(node, parseArithExpr(), false, true, false);
        case LT:
        case LE:
        case GT:
        case GE:
            nextToken();
            ExpressionNode right = parseArithExpr();
            // Only the ordering operators demand numeric operands; = and <> above compare operands
            // of any type without a check.
            verifyArithmeticParticipant(node);
            verifyArithmeticParticipant(right);
            return new ExpressionNode.CompareNode(node, right, tk.id == GT || tk.id == GE, 
                    tk.id == GE || tk.id == LE, 
                    tk.id == LT || tk.id == LE);
        case BETWEEN:
            nextToken();
            ExpressionNode lower = parseArithExpr();
            matchToken(AND);
            ExpressionNode upper = parseArithExpr();
            verifyArithmeticParticipant(node);
            verifyArithmeticParticipant(lower);
            verifyArithmeticParticipant(upper);
            return new ExpressionNode.BetweenNode(node, lower, upper);
        case IS:
            nextToken();
            // IS NULL is accepted only after a plain identifier or a dotted reference, so "5 IS
            // NULL" is rejected at the IS token.
            if(!(node instanceof ExpressionNode.IdentifierNode) && 
                    !(node instanceof ExpressionNode.RefNode)){
                unexpected(tk);
                return null;
            }
            boolean not = false;
            tk = nextToken();

            // If NOT NULL, consume the NOT
            if(tk.id == NOT){
                not = true;
                tk = nextToken();
            }

            // Verify a NULL token		
            if(tk.id != NULL){
                unexpected(tk);
                return null;
            }

            // "x IS NOT NULL" becomes a NotNode around the IsNullNode rather than a separate node
            // type.
            ExpressionNode.UnaryNode res = new ExpressionNode.IsNullNode(node);
            
            // NOT NULL
            if(not){
                res = new ExpressionNode.NotNode(res);
            }
            return res;
        case IN:
            nextToken();
            matchToken(LBRAC);
            // The brackets are matched here while parseList reads only the comma-separated
            // elements between them.
            Vector list = parseList();
            matchToken(RBRAC);
            return new ExpressionNode.InNode(node, list);
        case LIKE:
            nextToken();
            if(!(node instanceof ExpressionNode.IdentifierNode)){
                unexpected(tk);
                return null;
            }
            return parsePatternExpr(node);
        case NOT:
            nextToken();
            // The NOT is consumed and the next token must be LIKE, IN or BETWEEN; each form builds
            // its positive node and wraps it in a NotNode.
            tk = nextToken();
            if(tk.id == LIKE){
                if(!(node instanceof ExpressionNode.IdentifierNode)){
                    unexpected(tk);
                    return null;
                }
                ExpressionNode res2 = parsePatternExpr(node);
                return new ExpressionNode.NotNode(res2);
            }            
            else if(tk.id == IN){
                if(!(node instanceof ExpressionNode.IdentifierNode)){
                    unexpected(tk);
                    return null;
                }
                matchToken(LBRAC);
                Vector list2 = parseList();
                matchToken(RBRAC);
                ExpressionNode.InNode tmp = new ExpressionNode.InNode(node, list2);
                return new ExpressionNode.NotNode(tmp);
            } else if(tk.id == BETWEEN){
                lower = parseArithExpr();
                matchToken(AND);
                ExpressionNode tmp = new ExpressionNode.BetweenNode(node, lower, parseArithExpr());
                return new ExpressionNode.NotNode(tmp);
            } else {
                unexpected(tk);
                return null;
            }
        default: 
            return node;
        }
    }

    private ExpressionNode parsePatternExpr(ExpressionNode node) throws ParserException{
        Scanner.Token tk = nextToken();		
        // the pattern must be a string token
        if(tk.id != 2){
            unexpected(tk);
            return null;
        }
        if(peekToken().id == ESCAPE){
            nextToken();
            Scanner.Token esc = nextToken();
            // the escape must be a quoted single character
            if(esc.id != 2 || esc.value.length() != 3){
                unexpected(esc);
                return null;
            }
            return new ExpressionNode.LikeNode(node, tk.value, esc.value.charAt(1));
        }
        // A zero character is passed when the pattern has no ESCAPE clause.
        return new ExpressionNode.LikeNode(node, tk.value, (char)0);
    }

    private Vector parseList() throws ParserException {
        Scanner.Token tk = peekToken();
        ExpressionNode elem = parseArithElement();
        // Each element must come back from parseArithElement as a TokenNode, the node built there
        // for string, integer, float and boolean literals.
        if(!(elem instanceof ExpressionNode.TokenNode)){
            unexpected(tk);
            return null;
        }
        if(peekToken().id == COMMA){
            nextToken();
            // The rest of the list is parsed first and this element is appended afterwards, so the
            // Vector holds the elements in reverse order: "(1, 2, 3)" yields [3, 2, 1].
            Vector lst = parseList();
            lst.add(elem);
            return lst;
        } else{
            Vector res = new Vector();
            res.add(elem);
            return res;
        }
    }

    /**
     * + and - group to the left, so "10 - 4 - 3" builds (10 - 4) - 3. * and / are parsed one
     * level lower and so bind tighter; they group to the left too.
     */
    private ExpressionNode parseArithExpr() throws ParserException{
        ExpressionNode arg1 = parseArithExpr1();
        Scanner.Token tk;
        while((tk = peekToken()).id == CROSS || tk.id == DASH){
            nextToken();
            // The left operand is checked only once an operator follows it, so a lone string term
            // passes through untouched while "'a' + 1" fails.
            verifyArithmeticParticipant(arg1);
            ExpressionNode arg2 = parseArithExpr1();
            verifyArithmeticParticipant(arg2);
            arg1 = new ExpressionNode.ArithNode(arg1, arg2, tk);
        }

        return arg1;
    }
    private ExpressionNode parseArithExpr1() throws ParserException{
        ExpressionNode arg1 = parseArithExpr2();
        Scanner.Token tk;
        while((tk = peekToken()).id == STAR || tk.id == SLASH){
            nextToken();
            verifyArithmeticParticipant(arg1);
            ExpressionNode arg2 = parseArithExpr2();
            verifyArithmeticParticipant(arg2);
            arg1 = new ExpressionNode.ArithNode(arg1, arg2, tk);
        }

        return arg1;
    }	
    private ExpressionNode parseArithExpr2() throws ParserException{
        Scanner.Token tk = peekToken();
        switch(tk.id){
        case CROSS:
            // A unary sign applies to a single element, so "-2 * 3" builds (NEGATE 2) * 3; a unary
            // plus returns the element unchanged after its type check.
            nextToken();
            ExpressionNode tmp = parseArithElement();
            verifyArithmeticParticipant(tmp);
            return tmp;		
        case DASH:
            nextToken();
            tmp = parseArithElement();		
            verifyArithmeticParticipant(tmp);
            return new ExpressionNode.NegateNode(tmp);
        default:
            return parseArithElement();		
        }
    }
    private ExpressionNode parseArithElement() throws ParserException{
        ExpressionNode tmp;
        Scanner.Token tk = nextToken();		
        switch(tk.id){
        case 2:
            // string literal
            return new ExpressionNode.TokenNode(STR_TYPE, tk.value);
        case 1:
            // integer literal
            return new ExpressionNode.TokenNode(INT_TYPE, tk.value);
        case FALSE:
            return new ExpressionNode.TokenNode(BOL_TYPE, tk.value);
        case TRUE:		
            return new ExpressionNode.TokenNode(BOL_TYPE, tk.value);
        // FLOAT and NUMERIC tokens both get FLT_TYPE, so 1.5 and 1E3 have the same type in the
        // tree.
        case FLOAT:
            return new ExpressionNode.TokenNode(FLT_TYPE, tk.value);
        case NUMERIC:
            return new ExpressionNode.TokenNode(FLT_TYPE, tk.value);
        case LBRAC:
            // A bracket restarts the descent at parseExpr, so a full condition such as "(a = 1 OR
            // b = 2)" can sit where an operand is expected.
            tmp = parseExpr();
            matchToken(RBRAC);
            return new ExpressionNode.BracketedNode(tmp);
        case CAST:
            //parse cast
            matchToken(LBRAC);
            tmp = parseExpr();
            matchToken(AS);
            tk = nextToken();
            // The cast target must be a single identifier token, for example "CAST(x AS t)", and
            // it is stored as an IdentifierNode.
            if(tk.id != 3){
                unexpected(tk);
                return null;
            }
            matchToken(RBRAC);
            return new ExpressionNode.CastNode(tmp, new ExpressionNode.IdentifierNode(tk.value));
        case 3:
            // identifier
            return parseTokenElement(tk);
        default:
            unexpected(tk);
            return null;
        }
    }
    // parses a standard or Rule USER or MESSAGE parameter
    
    private ExpressionNode parseTokenElement(Scanner.Token token)
    throws ParserException{
        Scanner.Token tk2;
        // either a generic token, funtion or reference
        ExpressionNode id = new ExpressionNode.IdentifierNode(token.value);
        tk2 = peekToken();
        if(tk2.id == LBRAC){
            // a function call
            Vector args = new Vector();
            // The first pass consumes "(" and each later pass a ","; every argument is parsed by
            // parseArithExpr, so a comparison inside an argument needs its own brackets, and "f()"
            // is rejected because ")" reaches parseArithElement's default branch.
            do{
                nextToken();
                args.add(parseArithExpr());
            } while(peekToken().id == COMMA);
            matchToken(RBRAC);			
            // FunctionHelper checks the function name against the parsed argument list; on failure
            // the ParserException names the function.
            if(FunctionHelper.checkArguments(token.value, args))
                return new ExpressionNode.FunctionNode(id, args);			
            throw new ParserException(INVALID_FUNC_ARGS.toString(token.value));
        }
        else if(tk2.id == DOT){
            // The two prefixes are matched case-insensitively; each replaces the leading
            // identifier with a store or message identifier built from the name after the dot.
            if(token.value.toLowerCase().equals("ias_store")){
                nextToken();
                tk2 = nextToken();
                if(tk2.id != 3){
                    unexpected(tk2);
                    return null;
                }
                id = new ExpressionNode.StoreIdentifierNode(tk2.value);				
            }
            else if(token.value.toLowerCase().equals("ias_message")){
                nextToken();
                tk2 = nextToken();
                if(tk2.id != 3){
                    unexpected(tk2);
                    return null;
                }				
                id = new ExpressionNode.MessageIdentifierNode(tk2.value);				
            }
            // Each further ".name" wraps the node so far, so dotted paths nest to the left:
            // "a.b.c" builds RefNode(RefNode(a, b), c), and "ias_message.a.b" builds
            // RefNode(message identifier a, b).
            while(peekToken().id == DOT){
                nextToken();
                tk2 = nextToken();
                if(tk2.id != 3){
                    unexpected(tk2);
                    return null;
                }
                id = new ExpressionNode.RefNode(id, new ExpressionNode.IdentifierNode(tk2.value));				
            }
        }		
        return id;
    }

    private void verifyArithmeticParticipant(ExpressionNode node) throws ParserException {
        // Any node reporting UNK_TYPE passes, so only operands whose type is already set as string
        // or boolean are rejected here.
        switch(node.getType()){
        case UNK_TYPE:
        case INT_TYPE:
        case FLT_TYPE:
            return;
        default:
            // The error message carries the whole input text rather than the position of the bad
            // operand.
            throw new ParserException(INVALID_ARITH_TYPE.toString(scanner.in.toString()));
        }
    }

    private void verifyBooleanParticipant(ExpressionNode node) throws ParserException {
        switch(node.getType()){
        case UNK_TYPE:
        case BOL_TYPE:
            return;
        default:
            throw new ParserException(INVALID_BOOL_TYPE.toString(scanner.in.toString()));
        }
    }

    // Scans a String for recognized tokens
    
    class ConditionScanner extends Scanner {

        public ConditionScanner(HashMap res){
            super(res);
        }
        public Token nextToken()
        throws ParserException {
            return defaultNextToken();
        }

        protected Token scanNumber(char first)
        throws ParserException {
            // The first digit is read by the caller and passed in; the rest follows the shape
            // digits, optional ".", digits, optional exponent: "42" gives an integer token, "2.50"
            // a NUMERIC, "1.5e-3" a FLOAT with value "1.5E-3".
            StringBuffer res = new StringBuffer();
            res.append(first);
            boolean dot = false, ex = false;
            while(index < in.length() && Character.isDigit(in.charAt(index))){
                res.append(in.charAt(index++));
            }
            if(index < in.length() && !dot && in.charAt(index) == '.'){
                res.append('.');
                index++;
                dot = true;
            }
            while(index < in.length() && Character.isDigit(in.charAt(index))){
                res.append(in.charAt(index++));
            }
            // A lowercase e is appended as 'E', so the token value always spells the exponent in
            // upper case.
            if(index < in.length() && !ex && 
                    Character.toUpperCase(in.charAt(index)) == 'E'){
                res.append('E');
                index++;
                ex = dot = true;
                if(index < in.length() && in.charAt(index) == '-'){
                    res.append('-');
                    index++;
                }
                while(index < in.length() && Character.isDigit(in.charAt(index))){
                    res.append(in.charAt(index));
                    index++;
                }
            }
            String num = res.toString();
            // An exponent wins over a dot, so "3E2" is a FLOAT even without a decimal point.
            if(ex){
                return new Token(FLOAT, num);
            }
            if(dot){
                return new Token(NUMERIC, num);
            }
            // integer token
            return new Token(1, num);
        }
        protected Token scanOther(char first)
        throws ParserException {
            // The end-of-input check comes before charAt, so a trailing ">" or "<" returns the
            // single-character token instead of reading past the text.
            if(first == '>'){
                if(index >= in.length())
                    return tokenGT;
                if(in.charAt(index) == '='){
                    index++;
                    return tokenGE;
                } else
                    return tokenGT;
            }
            if(first == '<'){
                if(index >= in.length())
                    return tokenLT;
                if(in.charAt(index) == '='){
                    index++;
                    return tokenLE;
                }
                if(in.charAt(index) == '>'){
                    index++;
                    return tokenNE;
                }
                return tokenLT;
            }
            // Characters other than > and < fall back to Scanner's handling.
            return super.scanOther(first);
        }
    }
}
