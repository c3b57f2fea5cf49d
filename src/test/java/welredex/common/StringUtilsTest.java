/*
 * Checks StringUtils: escape and nextToken round-trip fields that use ',' as delimiter and '|' as
 * escape, appendToken quotes text, and the small left, hex and byte-dump helpers give fixed
 * results.
 */
package welredex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class StringUtilsTest
{
	@Test
	public void escapedFieldsReadBackThroughNextToken() throws Exception
	{
		// Each delimiter and each escape character gets an escape in front: "a,b|c" becomes
		// "a|,b||c".
		String a = StringUtils.escape( "a,b|c", ',', '|' );
		String b = StringUtils.escape( "|x,", ',', '|' );
		assertEquals( "a|,b||c", a );
		assertEquals( "||x|,", b );
		assertEquals( "plain", StringUtils.escape( "plain", ',', '|' ) );

		// The stream "a|,b||c,||x|,,,tail|" has an empty field between two commas and a lone
		// escape at the very end.
		StringReader r = new StringReader( a + "," + b + ",,tail|" );
		assertEquals( "a,b|c", StringUtils.nextToken( r, ',', '|' ) );
		assertEquals( "|x,", StringUtils.nextToken( r, ',', '|' ) );
		// Two adjacent delimiters yield an empty string, not null; null appears only once input is
		// used up.
		assertEquals( "", StringUtils.nextToken( r, ',', '|' ) );
		assertEquals( "tail", StringUtils.nextToken( r, ',', '|' ) );
		assertNull( StringUtils.nextToken( r, ',', '|' ) );
	}

	@Test
	public void appendTokenEscapesQuotesAndClosesThem()
	{
		StringWriter w = new StringWriter();
		// With true the inner quotes are escaped with a backslash and a closing quote is appended;
		// the second call uses '^' as its escape and appends no closing quote.
		StringUtils.appendToken( "say \"hi\"", w, '"', true );
		StringUtils.appendToken( "a\"b", w, '"', false, '^' );
		assertEquals( "say \\\"hi\\\"\"a^\"b", w.toString() );
	}

	@Test
	public void leftAndHexHelpers()
	{
		assertEquals( "ab", StringUtils.left( "abc", 2 ) );
		assertEquals( "abc", StringUtils.left( "abc", 9 ) );
		assertEquals( "a.b", StringUtils.left( "a.b,c", ",." ) );
		// The result is padded with zeros to width 4: 255 becomes "00FF".
		assertEquals( "00FF", StringUtils.hex( 255, 4 ) );
		// Offset 1 and length 3 take the bytes 0x7F, -1 and 1, giving "7FFF01".
		assertEquals( "7FFF01", StringUtils.hex( new byte[] { 0, 0x7F, -1, 1 }, 1, 3 ) );
		assertFalse( StringUtils.isHexDigit( 'a' ) );

		StringBuffer sb = new StringBuffer();
		byte[] bytes = new byte[17];
		bytes[16] = (byte) 0xAB;
		// Bytes at indexes 14, 15 and 16 (the end index 17 is exclusive) come out in lower case,
		// each followed by a space, with a line break before index 16.
		StringUtils.bytesToHexString( sb, bytes, 14, 17, 0 );
		assertEquals( "00 00\nab ", sb.toString() );
	}
}
