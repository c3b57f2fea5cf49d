package welredex.message.rules;

/**
    A virtual interface used by the subclasses of the Parser class
    to convert Tokens in String form to integers which are used by the ExpressionTree
*/
interface ConditionTokenTypes extends TokenTypes {
    /**
     * Ids start at 4 because the parser uses 1, 2 and 3 for integer, string and identifier tokens.
     * Every value must be unique, since the parser's switch statements use these constants as case
     * labels.
     */
    public final static int COMMA = 4;
    public final static int LBRAC = 5;
    public final static int RBRAC = 6;
    public final static int GT = 7;
    public final static int GE = 8;
    public final static int LT = 9;
    public final static int LE = 10;
    public final static int NE = 11;
    public final static int BETWEEN = 12;
    public final static int AND = 13;
    public final static int OR = 14;
    public final static int EQ = 15;
    public final static int CROSS = 16;
    public final static int DASH = 17;
    public final static int STAR = 18;
    public final static int SLASH = 19;
    public final static int IS = 20;
    public final static int NULL = 21;
    public final static int TRUE = 22;
    public final static int FALSE = 23;
    public final static int IN = 24;
    public final static int ESCAPE = 25;
    public final static int LIKE = 26;
    public final static int FLOAT = 27;
    public final static int NUMERIC = 28;
    public final static int NOT = 29;
    public final static int DOT = 30;
    public final static int CAST = 31;
    public final static int AS = 32;
}
