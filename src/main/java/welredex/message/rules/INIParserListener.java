package welredex.message.rules;

import java.util.EventListener;

/**
 * INIParserListener needs to be implemented by the client and registered
 * with INIParser to receive notifications of INI file parsing events.
 */
public interface INIParserListener
        extends EventListener
{
    /**
     * A new section (line beginning with '[') is being encountered.
     * @arg section Section <code>String</code> to enter.
     *@throw INIParserException
     */
    public void newSection(String section)
            throws INIParserException;

    /**
     * A new key/value pair is being encountered.
     * @arg key Key <code>String</code> to add.
     * @arg value Value <code>String</code> to add.
     *@throw INIParserException
     */
    public void keyValue(String key, String value)
            throws INIParserException;
}

// eof INIParserListener.java
