/*
 * Checked exception for INI parsing failures, built from a message, a cause, or both.
 */
package welredex.message.rules;

/**
 * Thrown by INIParser.
 */
public class INIParserException
        extends Exception
{
    /**
     * Constructor.
     */
    public INIParserException(Throwable cause)
    {
        // With only a cause, Throwable sets the message to the cause's toString(), or to null if
        // the cause is null.
        super(cause);
    }

    /**
     * Constructor.
     */
    public INIParserException(String message)
    {
        super(message);
    }

    /**
     * Constructor.
     */
    public INIParserException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

// eof INIParserException.java
