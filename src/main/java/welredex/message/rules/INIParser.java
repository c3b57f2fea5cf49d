package welredex.message.rules;

import welredex.message.MessageResources;

import java.io.IOException;
import java.io.Reader;

/**
 * INIParser is a simple parser for INI files, similar in concept
 * to SAX XML parsers.
 */
public class INIParser
        implements MessageResources.Keys
{
    private Reader rdr;
    private INIParserListener listener;

    /**
     * Constructor which delays initialization with a Reader,
     * for use with parse(Reader).
     */
    public INIParser()
    {
    }

    /**
     * Constructor.
     * @arg rdr <code>Reader</code> to parse.
     */
    public INIParser(Reader rdr)
    {
        // The no-argument constructor leaves this null, so parse() then needs parse(Reader)
        // instead.
        this.rdr = rdr;
    }

    /**
     * Specifies a listener for INI parser events.
     * @arg listener <code>INIParserListener</code> to set.
     */
    public void setINIParserListener(INIParserListener listener)
    {
        this.listener = listener;
    }

    /**
     * Parses an INI file.
     *@throw java.io.IOException
     *@throw INIParserException
     */
    public void parse() throws IOException, INIParserException
    {
        parse(rdr);
    }

    /**
     * Parses an INI file from the given reader.
     * @arg rdr <code>Reader</code> to parse.
     *@throw java.io.IOException
     *@throw INIParserException
     */
    public void parse(Reader rdr) throws java.io.IOException, INIParserException
    {
        StringBuffer sbuf = new StringBuffer();
        String inStr;
        String trimmedStr;
        boolean alreadyIn = false;

        while (true) {
            inStr = getLine(rdr);
            if (inStr == null) {
                if (!alreadyIn)
                    break;
                // End of input ends a continued line, like a blank line.
                inStr = "";
            }

            // trim() also strips a trailing '\r', so CRLF input parses like LF input.
            trimmedStr = inStr.trim();

            // A blank line ends a continuation and falls through, so any text gathered so far is
            // reported as a rule.
            if (trimmedStr.length() == 0) {
                // A blank line terminates a continued line.
                alreadyIn = false;
            } else if (alreadyIn) {
                // Rule continues past the end of the line.  We are only
                // appending the current partial rule (minus any terminating
                // continuation character '\\').
                if (trimmedStr.charAt(trimmedStr.length() - 1) == '\\') {
                    // Continued pieces are joined with no separator. For example, "a=1,\" followed
                    // by "2" yields "a=1,2".
                    sbuf.append(trimmedStr.substring(
                            0, trimmedStr.length() - 1));
                    continue;
                } else {
                    alreadyIn = false;
                    sbuf.append(trimmedStr);
                }
            } else {
                // We are starting a new rule.
                if (trimmedStr.charAt(0) == '#' || trimmedStr.charAt(0) == ';')
                    // hash or semicolon denotes comment
                    continue;
                else if (trimmedStr.charAt(trimmedStr.length() - 1) == '\\') {
                    // Rule continues past the end of the line.  We are only
                    // appending the current partial rule (minus any terminating
                    // continuation character '\\').
                    sbuf.append(trimmedStr.substring(
                            0, trimmedStr.length() - 1));
                    alreadyIn = true;
                    continue;
                } else
                    sbuf.append(trimmedStr);
            }

            if (sbuf.length() == 0)
                continue;
            else if (sbuf.charAt(0) == '[') {
                // Section header
                int idx;

                // Only the first ']' matters. Anything after it is ignored and the section name is
                // trimmed.
                idx = sbuf.indexOf("]");
                if (idx == -1)
                    throw new INIParserException(UNTERMINATED_SECTION.toString());
                String section = sbuf.substring(1, idx).trim();
                if (listener != null)
                    listener.newSection(section);
                sbuf = new StringBuffer();
            } else {
                // Parse into key name and value
                String name, value;
                int idx;

                // The line is split at the first '=' only, and neither side is trimmed. For
                // example, "a = b=c" gives name "a " and value " b=c". A line with no '=' gives an
                // empty name.
                idx = sbuf.indexOf("=");

                if (idx == -1) {
                    name = "";
                    value = sbuf.toString();
                } else {
                    name = sbuf.substring(0, idx);
                    value = sbuf.substring(idx + 1);
                }
                if (listener != null)
                    listener.keyValue(name, value);
                sbuf = new StringBuffer();
            }
        }
    }

    // Returns next line from the stream, or null at end of stream.
    private static String getLine(Reader rdr)
            throws java.io.IOException
    {
        StringBuffer sbuf = new StringBuffer();

        while (true) {
            int i;

            i = rdr.read();
            if (i == -1) {
                // Null is returned only at end of input with nothing pending. An empty line
                // returns "", so blank lines do not end parsing.
                if (sbuf.length() == 0)
                    return null;
                else
                    return sbuf.toString();
            }
            if ((char) i == '\n')
                return sbuf.toString();
            sbuf.append((char) i);
        }
    }
}

// eof INIParser.java
