/*
 * CSVParser returns one row per next() call as a list of strings and null once input ends.
 */
package welredex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

public class CSVParserTest
{
	@Test
	public void rowsAreSplitUnquotedAndTrimmedSkippingBlankLines() throws Exception
	{
		// The row covers a quoted comma, doubled quotes, a backslash-escaped quote inside quotes,
		// a backslash kept outside quotes, an empty field and a CRLF ending; the blank line after
		// it yields no row, and "  last  " is trimmed.
		CSVParser p = new CSVParser( new StringReader(
			"a, \"b,c\" ,\"say \"\"hi\"\"\", \"x\\\"y\" ,p\\q,,z\r\n\n  last  \n" ) );
		assertEquals( Arrays.asList( "a", "b,c", "say \"hi\"", "x\"y", "p\\q", "", "z" ), p.next() );
		assertEquals( Arrays.asList( "last" ), p.next() );
		assertNull( p.next() );
	}

	@Test
	public void significantWhiteSpaceKeepsSpacesAndBackslashes() throws Exception
	{
		// With the flag true, leading spaces, trailing spaces and a backslash inside quotes are
		// all kept as written.
		CSVParser p = new CSVParser( new StringReader( "\" a\\b \", c" ), true );
		assertEquals( Arrays.asList( " a\\b ", " c" ), p.next() );
		assertNull( p.next() );
	}
}
