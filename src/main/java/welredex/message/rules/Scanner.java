package welredex.message.rules;

import welredex.message.MessageResources;

import java.util.HashMap;

/**
 * Takes an input string and breaks it out into tokens for use by a parser.  Ignores whitespace.
 * Allows for adding of reserved words.
 *
 */
public abstract class Scanner implements TokenTypes, MessageResources.Keys
{
  /**
   * Can be multiple types but an id will have a unique numeric id for its character class and an
   * endToken will have an id of 0.
   */
  static class Token
  {
    /** Token type */
    int id;
    /** string value */
    String value;

    Token(int i, String v)
    {
      id = i;
      value = v;
    }
  };

  /** End of input token has an id of 0 */
  public static Token tokenEOI = new Token(0, "");

  /** Input to scan. */
  protected StringBuffer  in;
  /** Next scanning location. */
  protected int index;
  /** Holds reserved words mapped to their token type. */
  protected HashMap reserved;

  public Scanner()
  {
    reserved = new HashMap();
  }

  public Scanner(HashMap reservedWords)
  {
    // The caller's map is used directly, so addReserved also adds entries to it.
    reserved = reservedWords;
  }

  /** Sets string to parse */
  public void setInput(String text)
  {
    in = new StringBuffer(text);
    // Resetting the position lets one scanner be reused for a new input.
    index = 0;
  }


  /** Retrieves string that is being parsed */
  public String getInput()
  {
    return in.toString();
  }

  /**
   * Retrieves the next token
   */
  public abstract Token nextToken() throws Parser.ParserException;

  /**
   * Adds a reserved word to the reserved hashmap and associates it with
   * the token type.
   * @param tokenType the integer code used to identify the token.
   * @param tokenString the string representation of the token as it will be
   * found in query strings and as it is associated with the token type.
   * @return Token the new token object created for the word.
   */
  public Token addReserved(int tokenType, String tokenString)
  {
    Token token = new Token(tokenType, tokenString);

    // getReserved upper-cases its lookup, so a word registered in lower case is never found.
    reserved.put(tokenString, token);
    return token;
  }

  /**
   * Adds a reserved word and any variations to the reserved hashmap and associates
   * it with the token type.
   * @param tokenType the integer code used to identify the token.
   * @param tokenString the string representation of the token as it will be
   * found in query strings and as it is associated with the token type.
   * @param variations the list of permissible string variations for the token.
   * @return Token the new token object created for the word.
   */
  public Token addReserved(int tokenType, String tokenString, String variations[])
  {
    Token token = new Token(tokenType, tokenString);

    // Only the variations are registered, not tokenString itself. An empty array registers nothing
    // but still returns the token.
    for (int ii = 0; ii < variations.length; ii++)
      reserved.put(variations[ii], token);
    return token;
  }
  /**
   * Utility to throw parser error when an unexpected token is encountered.
   */
  protected void unexpected(String value) throws Parser.ParserException
  {
    throw new Parser.ParserException(UNEXPECTED_TOKEN.toString(value, getInput()));
  }

  /**
   * Utility to throw parser error for a missing single quote character.
   */
  protected void unterminatedString() throws Parser.ParserException
  {
    throw new Parser.ParserException(UNTERMINATED_STR.toString(getInput()));
  }

  /**
   * Retrieves the token associated with the string (word) if it is reserved
   * @param word the string to find the associated reserved token from the
   * internal hashmap.
   */
  protected Token getReserved(String word)
  {
    return (Token) reserved.get(word.toUpperCase());
  }

  /** Constructs a token for an identifier */
  protected Token createIdentifier(String name) throws Parser.ParserException
  {
    return new Token(3, name);
  }

  /**
   * Main scanner method. Assumes subclass's nextToken has already processed subclass specific
   * scanning.
   */
  protected Token defaultNextToken() throws Parser.ParserException
  {
    char c;

    skipWhiteSpace();

    // At end of input the index is not advanced, so further calls keep returning tokenEOI.
    if (index >= in.length())
      return tokenEOI;

    c = in.charAt(index++);
    // Quotes are checked first, then digits, then identifier starts. Everything else, including
    // '-', goes to scanOther, so a negative number scans as an operator followed by a number.
    switch (c)
    {
    case '\'': // Quoted string?
      return scanQuoted('\'');
    default:
      break;
    }
    if (Character.isDigit(c))
      return scanNumber(c);
    if (Character.isJavaIdentifierStart(c))
      return scanIdentifier(c);
    return scanOther(c);
  }

  /**
   * Positions scanner to next non-whitespace character. Once the index position is moved to a
   * non-whitespace character the method is done.
   */
  protected void skipWhiteSpace() throws Parser.ParserException
  {
    loop:
    while (index < in.length())
    {
      // Only these five characters are skipped; other whitespace reaches scanOther and fails
      // unless it is reserved.
      switch (in.charAt(index))
      {
      case ' ':
      case '\t':
      case '\f':
      case '\n':
      case '\r':
        index++;
        continue loop;
      default:
        break loop;
      }
    }
  }

  /**
   * Scans a string token starting after the quote mark. Two quote marks in consecutive order
   * are treated as a quote embedded in the string. The token value keeps the quotes as written.
   */
  protected Token scanQuoted(char terminator) throws Parser.ParserException
  {
    StringBuffer ss = new StringBuffer();
    char c;

    ss.append(terminator);
    for (;;)
    {
      if (index >= in.length())
        unterminatedString();
      c = in.charAt(index++);
      ss.append(c);
      // A doubled terminator is kept as written and scanning continues. Example: 'it''s' yields
      // the token value 'it''s', quotes included.
      if (c == terminator)
      {
        // A terminator at the very end of input closes the string; end of input before it raises
        // unterminatedString.
        if (index >= in.length())
          break;
        c = in.charAt(index);
        if (c != terminator)
          break;
        ss.append(c);
        index++;
      }
    }
    return new Token(2, ss.toString());
  }

    /**
     * Scans a number token.  The scan will stop at the first non-digit
     * character.
     */
    protected Token scanNumber(char c0) throws Parser.ParserException
    {
        StringBuffer ss = new StringBuffer();
        char c;

        ss.append(c0);
        // Only digits are consumed, so "3.5" scans as "3" followed by "." for scanOther.
        // Character.isDigit also accepts non-ASCII digits.
        while (index < in.length() && Character.isDigit(c = in.charAt(index)))
        {
            index++;
            ss.append(c);
        }

        String value = ss.toString();
        return new Token(1, value);
    }


	/**
	 * Scans an identifier.
	 */
	protected Token scanIdentifier(char c) throws Parser.ParserException
	{
		StringBuffer ss = new StringBuffer();
		String value;
		Token token;

		ss.append(c);
		while (index < in.length() && Character.isJavaIdentifierPart(c = in.charAt(index)))
		{
			index++;
			ss.append(c);
		}
		value = ss.toString();
		// Reserved words take precedence over identifiers.
		token = getReserved(value);
		if (token == null)
			token = createIdentifier(value);
		return token;
	}

	/**
	 * Scans a character. Returns the reserved token for the character; throws a parser
	 * error if it is not found in the reserved table.
	 *
	 * Operators must be added to the reserve table or they will by default be process as invalid
	 * expression.
	 */
	protected Token scanOther(char c) throws Parser.ParserException
	{
		String value;
		Token token;

		// Only single-character operators are matched here; "<=" would come out as two tokens
		// unless a subclass scans it first.
		value = String.valueOf(c);
		token = getReserved(value);
		if (token == null)
		{
			unexpected(value);
			// Never reached, because unexpected always throws; the return satisfies the compiler.
			return null;
		}
		return token;
	}
}
