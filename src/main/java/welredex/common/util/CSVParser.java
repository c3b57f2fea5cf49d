package welredex.common.util;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Vector;

/**
 * Comma Separated Values parser. The CSVParser class will parse comma
 * separated value files. Use the constructor to specify where the parser
 * is to read the input source from and then use the next() method to
 * retrieve a Vector of strings, one element per string delimited by
 * a comma. Values may (and probably should) be doubly quoted.
 *
 * Quotes are removed from quoted values. Escape characters will be
 * removed unless white space is significant.
 */
public class CSVParser {

  private PushbackReader rdr;
  private boolean isWhiteSpaceSignificant = false;

  private char delimiter = ',';
  private char quoteChar = '"';
  private char escapeChar = '\\';

  private boolean supportsEscapeChar = true;
  private boolean eof = false;
  private boolean afterDelimiter = false;
  /**
   * Calls the Constructor defining white space as insignificant
   */
  public CSVParser (Reader in) {
    this(in, false);
  }

  /**
   * Constructor specifying the input source from where this parser
   * will read data. Vectors of strings will be returned which is 1 per
   * comma separated value in an entry of data. Calling the next() method
   * will return consecutive entries from the Reader.
   */
  public CSVParser (Reader in, boolean isWhiteSpaceSignificant) {
    rdr = new PushbackReader(in);

    if (isWhiteSpaceSignificant) {
      this.isWhiteSpaceSignificant = true;
      // When white space is significant, escape characters are disabled, so a backslash is kept as
      // an ordinary character.
      supportsEscapeChar = false;
    }
  }

  /**
   * Retrieve the next Vector of strings (one string per comma separated
   * value)
   */
  public Vector next() throws IOException {

    Vector v;

    // readRow returns an empty vector for a blank line or at end of input. Blank lines are
    // skipped, and null is returned only once end of input has been seen.
    while ((v = readRow()).size() == 0) {
      if (eof)
        return null;
    }

    return v;
  }

  /**
   * read in a row of data of arbitrary length into a vector of strings
   * one per comma separated value. An empty vector means an end of line
   * was encountered but no data, not even a delimiter was processed.
   */
  private Vector readRow() throws IOException {

    Vector row = new Vector();

    String field;
    while ((field = readField()) != null)
      row.add(field);

    return row;
  }

  /**
   * read in a single comma separated value. Doubled quotes inside a
   * quoted value are read in as quotes. Characters between a closing
   * quote and the next delimiter are kept. White space will be trimmed
   * unless it is significant.
   */
  private String readField() throws IOException {

    int c;
    StringBuffer sb = new StringBuffer();
    boolean endQuote = false;
    boolean inQuote = false;
    char ch;

    // read the first character; end of input or end of line means no field
    if ((c = rdr.read()) == -1) {
      eof = true;
      return null;
    }

    // A line terminator as the first character ends the row, unless the previous field ended with a
    // delimiter, in which case an empty trailing field is returned first. For "\r\n", the '\r' ends
    // the row and the '\n' then yields an empty row, which next() skips.
    if ((char)c == '\n' || (char)c == '\r') {
      if (afterDelimiter) {
        afterDelimiter = false;
        rdr.unread(c);
        return "";
      }
      return null;
    }
    afterDelimiter = false;

    boolean isEscaped = false;

    while (c != -1) {
      ch = (char)c;

      // the previous character was a quote inside a quoted value:
      // another quote is a literal quote, anything else ends the quoting
      if (inQuote && endQuote) {
        endQuote = false;

        // bail on supposed escape (it wasn't) and fall through
        if (ch != quoteChar) {
          // The closing quote has been consumed; this character falls through to the unquoted
          // handling, so a delimiter or line end here still ends the field.
          inQuote = false;
        }
        else {
          sb.append(ch);
          c = rdr.read();
          continue;
        }
      }

      // accept characters and skip any escaped characters
      if (inQuote) {

        if (isEscaped) {
          sb.append(ch);
          isEscaped = false;
        }
        else if (supportsEscapeChar && ch == escapeChar) {
          isEscaped = true;
        }
        else if (ch == quoteChar) {
          endQuote = true;
        }
        else {
          sb.append(ch);
        }
      }

      else {
        if (ch == delimiter) { // done
          afterDelimiter = true;
          break;
        }
        if (ch == '\n' || ch == '\r') {
          // The terminator is pushed back so the next readField call sees it at the start and
          // returns null, which ends the row.
          rdr.unread(ch);
          break;
        }
        else if (ch == quoteChar) {
          inQuote = true;
        }
        else {
          sb.append(ch);
        }
      }

      c = rdr.read();
    }

    if (isWhiteSpaceSignificant)
      return sb.toString();
    else
      return sb.toString().trim();
  }
}
