package welredex.common;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * General convenience functions.
 */
public final class StringUtils
{
	/**
	 * Escapes the given string using the specified escaping token
	 * and the delimiter.
	 *
	 * @param str String to escape.
	 * @param delim Each occurrence of this character is preceded by the
	 *            escape character in the returned string.
	 * @param escape Each occurrence of this character is escaped as two
	 *            contiguous escape characters in the returned string.
	 * @return String with each occurrence of escape and delimiter characters
	 *         preceded by the escape character.
	 */
	public static String escape( String str, char delim, char escape )
	{
		if ( str == null )
		{
			return null;
		}

		char ch;

		// Both positions are tracked so each pass handles whichever special character comes next.
		// For example, escape("a,b|c", ',', '|') gives "a|,b||c".
		int delimIndex = str.indexOf( delim );
		int escapeIndex = str.indexOf( escape );

		// use whichever of the two characters occurs first
		if ( ( delimIndex < 0 ) || ( ( escapeIndex >= 0 ) && ( escapeIndex < delimIndex ) ) )
		{
			ch = escape;
			delimIndex = escapeIndex;
		}
		else
		{
			ch = delim;
		}

		// With neither character present the input instance itself is returned.
		if ( delimIndex < 0 )
		{
			return str;
		}

		int l = str.length();

		// The extra 10 is only an initial capacity, and the buffer grows as needed.
		StringBuffer esc = new StringBuffer( l + 10 );

		int beg = 0;

		do
		{
			if ( beg < delimIndex )
			{
				esc.append( str.substring( beg, delimIndex ) );
			}

			esc.append( escape );
			esc.append( ch );

			beg = delimIndex + 1;

			// A special character in the last position ends the method here, so no empty tail is
			// appended.
			if ( beg >= l )
			{
				return esc.toString();
			}

			delimIndex = str.indexOf( delim, beg );
			escapeIndex = str.indexOf( escape, beg );

			if ( ( delimIndex < 0 ) || ( ( escapeIndex >= 0 ) && ( escapeIndex < delimIndex ) ) )
			{
				ch = escape;
				delimIndex = escapeIndex;
			}
			else
			{
				ch = delim;
			}
		}
		while ( delimIndex >= 0 );

		// Reached only when neither character occurs at or after beg, and copies the remaining
		// tail.
		esc.append( str.substring( beg ) );

		return esc.toString();
	}


	/**
	 * Appends <i>str</i> to the given <i>writer</i>, preceding each
	 * occurrence of <i>quoteToken</i> with <i>escapeToken</i>.
	 *
	 * @param str String to append to the writer.
	 * @param writer the writer to write to.
	 * @param quoteToken character to escape in <i>str</i>.
	 * @param addQuotes if true, <i>quoteToken</i> is written after <i>str</i>.
	 * @param escapeToken escape character written before each occurrence
	 *            of <i>quoteToken</i>.
	 */
	public static void appendToken( String str, StringWriter writer, char quoteToken,
									boolean addQuotes, char escapeToken )
	{
		if ( str == null)
		{
			return;
		}

		// A string without any quoteToken is written whole, skipping the loop.
		int idx = str.indexOf( quoteToken );

		if( idx < 0 )
		{
			writer.write( str );

			if ( addQuotes )
			{
				writer.write( quoteToken );
			}

			return;
		}

		int l = str.length();

		int beg = 0;

		do
		{
			if ( beg < idx )
			{
				writer.write( str, beg, idx - beg );
			}

			writer.write( escapeToken );
			writer.write( quoteToken );

			beg = idx + 1;

			// Breaking here leaves idx non-negative, so the tail write below is skipped because
			// nothing remains after the last character.
			if ( beg >= l )
			{
				break;
			}

			idx = str.indexOf( quoteToken, beg );
		}
		while ( idx >= 0 );

		if ( idx < 0 )
		{
			writer.write( str, beg, l - beg);
		}

		// Only a closing quoteToken is written, and none precedes str.
		if ( addQuotes )
		{
			writer.write( quoteToken );
		}
	}


	/**
	 * Appends an escaped <i>str</i> to the given <i>writer</i>.
	 * This is a convenience method equivalent to :<br>
	 * <code>appendToken( str, writer, quoteToken, addQuotes, '\\' )</code>
	 *
	 * @param str String to append to the writer.
	 * @param writer the writer to write to.
	 * @param quoteToken character to escape in <i>str</i>.
	 * @param addQuotes if true, <i>quoteToken</i> is written after <i>str</i>.
	 *
	 * @see #appendToken(String, StringWriter, char, boolean, char)
	 */
	public static void appendToken( String str, StringWriter writer,
									char quoteToken, boolean addQuotes )
	{
		appendToken( str, writer, quoteToken, addQuotes, '\\' );
	}


	/**
	 * Reads up to the first quoteToken not preceded by escapeToken, consuming that terminator
	 * without storing it. End of input also ends the token. Returns null only when the reader is
	 * already exhausted, and an empty string when the first character read is the terminator. With
	 * ',' and '|', input "a|,b,c" yields "a,b", then "c", then null.
	 */
	public static String nextToken( StringReader reader,
									char quoteToken, char escapeToken )
		throws IOException
	{
		int i = reader.read();

		if ( i == -1 )
		{
			return null;
		}

		StringBuffer token = new StringBuffer();

		boolean inEscape = false;

		for ( ;; )
		{
			char ch = (char) i;

			if ( ch == escapeToken )
			{
				if ( inEscape )
				{
					token.append( escapeToken );
					inEscape = false;
				}
				else
				{
					inEscape = true;
				}
			}
			else if ( ch == quoteToken )
			{
				if ( inEscape )
				{
					token.append( quoteToken );
					inEscape = false;
				}
				else
				{
					break;
				}
			}
			else if ( inEscape )
			{
				// An escape before an ordinary character is dropped and the character kept, so
				// "x|y" yields "xy".
				token.append( ch );
				inEscape = false;
			}
			else
			{
				token.append( ch );
			}

			i = reader.read();

			// An unpaired escape character at the end of input is discarded.
			if ( i == -1 )
			{
				break;
			}
		}

		return token.toString();
	}


	public static String nextToken( StringReader reader, char delimToken )
	throws IOException
	{
		return nextToken( reader, delimToken, '\\' );
	}


	/**
	* Returns the first numChars characters of str.
	* Returns null if str is null or if numChars is less than 0.
	* If numChars is 0, an empty string is returned.
	* If str.length is less than numChars, str is returned.
	*
	* @param      str String to get substring from.
	* @param      numChars the index (number of characters) of the desired substring.
	* @return substring from 0 up until the specified index
	*/
	public static String left(String str, int numChars)
	{
		if(str == null || numChars < 0)
			return null;
		else if(numChars == 0)
			return "";
		else if(str.length() < numChars)
			return str;
		return str.substring(0, numChars);
	}

	/**
	* Returns the substring from str up to the first occurrence of a
	* character from chars, trying the characters in the order given.
	* Returns str if none of the chars is found.
	* If str is null, null is returned.
	* If chars is null or empty, str is returned.
	*
	* @param      str String to get substring from.
	* @param      chars characters used to delimit str break.
	* @return substring from the beginning of str up until a char in chars
	*/
	public static String left(String str, String chars)
	{
		if(str == null)
			return null;

		if(chars == null || chars.length()==0)
			return str;

		int index;
		int numTokens = chars.length();

		// Characters are tried in the order given, not by earliest position, so left("a.b,c",
		// ",.") returns "a.b".
		for(int i = 0; i < numTokens; i++)
		{
			index = str.indexOf(chars.charAt(i));
			if(index != -1)
				return str.substring(0, index);
		}
		return str;
	}

	/**
	* Checks if char is valid hexadecimal digit
	*
	* @param      c char to check
	* @return true if c is a valid hexadecimal digit
	*/
	public static final boolean isHexDigit(char c)
	{
		// Only uppercase A-F count, matching the output of hex(int, int), so 'a' returns false.
		if(c >= '0' && c <= '9' || c >= 'A' && c <= 'F')
			return true;
		else
			return false;
	}

	/**
	 * Converts an int into hex digits.
	 * For example, calling this with (0xDEADBEEF, 8) would produce "DEADBEEF"
	 *
	 * @param      _byte int containing the bytes to be converted to hex
	 * @param      num_digits number of hex digits to use
	 */
	public static final String hex(int _byte, int num_digits)
	{
		String			sss = "";

		// Digits come out most significant first, so hex(255, 4) gives "00FF". A num_digits of
		// zero or less gives "".
		while ( num_digits > 0 )
		{
			num_digits--;

			int		tmp = 0x0F & (_byte >> (num_digits * 4));
			char	ch;
			
			// 65 and 48 are the character codes of 'A' and '0', so 10 maps to 'A' and 3 to '3'.
			if (tmp > 9)
				ch = (char) (65 + tmp - 10);
			else
				ch = (char) (48 + tmp);

			sss += ch;
		}

		return sss;
	}


	/**
	* Converts a set of bytes into hex digits.
	*
	* @param bytes A byte array containing a series of values
	* @param pos The byte position within the array at which to start the operation.
	* @param len The number of bytes to convert.  * @exception IndexOutOfBoundsException if there are not enough bytes in the array.
	*/
	public static final String hex(byte bytes[], int pos, int len)
	{
		StringBuffer sss = new StringBuffer();

		for (int i = 0; i < len; i++)
		{
			// A negative byte is sign-extended to int, but only its low two nibbles are used, so
			// (byte) -1 gives "FF".
			sss.append(hex(bytes[ pos + i ], 2) );
		} 

		return new String(sss);
	}

	/**
	 * Convert a buffer of bytes into hexadecimal numbers and append them to a StringBuffer.
	 * The output is formatted with 16 values per line, separated by spaces,
	 * each line ended by a newline.
	 * 
	 * @param	output		A java.lang.StringBuffer into which formatted output shall be placed
	 * @param	bytes		An array of bytes from which hex values are taken
	 * @param 	startPos	Beginning location within bytes to generate hex
	 * @param	endPos		End location for hex generation (exclusive)
	 * @param 	maxLen		Not used
	 */
	public static void bytesToHexString(StringBuffer output, byte[] bytes, int startPos, int endPos, int maxLen)
	{
		for (int i = startPos; i < endPos; i++)
		{
			// Masking with 0xFF stops sign extension. Output here is lowercase, unlike hex().
			String hexStr = Integer.toHexString(bytes[i] & 0xFF);

			if (hexStr.length() == 1)
			{	
				output.append('0');
				output.append(hexStr);
			}
			else
				output.append(hexStr);

			// Line breaks follow the absolute index i, not startPos, so a startPos of 8 breaks
			// after 8 values. Every value, including the last, is followed by a space or a
			// newline.
			if (((i + 1) % 16) == 0)
				output.append('\n');
			else
				output.append(' ');
		}
	}

}
