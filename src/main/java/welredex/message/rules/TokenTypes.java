/*
 * Integer codes for token kinds, from 0 to LAST_TOKEN_TYPE, which equals IDENTIFIER (3).
 */
package welredex.message.rules;

interface TokenTypes {

    public static final int EOI = 0;// end of input
    public static final int INTEGER = 1;
    public static final int QUOTED = 2;
    public static final int IDENTIFIER = 3;

    public static final int LAST_TOKEN_TYPE = IDENTIFIER;
}
