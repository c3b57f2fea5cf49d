/*
 * Checks PropertiesHelper reading ints and booleans from Properties: values are trimmed, boolean
 * words ignore case, defaults apply only to absent keys, and every bad or missing value raises
 * InvalidPropertyException carrying the key, the raw value and a fixed message.
 */
package welredex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class PropertiesHelperTest
{
	@Test
	public void valuesAndDefaultsAreRead() throws Exception
	{
		Properties p = new Properties();
		// The padding spaces are trimmed before parsing, so this reads as 12.
		p.setProperty( "n", " 12 " );
		// " Yes" reads as true and "OFF" as false, so padding and letter case do not matter for
		// the words.
		p.setProperty( "on", " Yes" );
		p.setProperty( "off", "OFF" );
		assertEquals( 12, PropertiesHelper.getInt( p, "n", 3 ) );
		assertEquals( 3, PropertiesHelper.getInt( p, "absent", 3 ) );
		assertTrue( PropertiesHelper.getBoolean( p, "on", "false" ) );
		assertFalse( PropertiesHelper.getBoolean( p, "off", "true" ) );
	}

	@Test
	public void badOrMissingValuesNameKeyAndValue()
	{
		Properties p = new Properties();
		p.setProperty( "n", "12x" );
		p.setProperty( "b", "maybe" );
		// A null default makes an absent key an error, reported with a null value.
		check( "n", "12x", assertThrows( InvalidPropertyException.class, () -> PropertiesHelper.getInt( p, "n", null ) ) );
		check( "x", null, assertThrows( InvalidPropertyException.class, () -> PropertiesHelper.getInt( p, "x", null ) ) );
		// The default "t" is not used here because the key is present; "maybe" is simply invalid.
		check( "b", "maybe", assertThrows( InvalidPropertyException.class, () -> PropertiesHelper.getBoolean( p, "b", "t" ) ) );
		check( "x", null, assertThrows( InvalidPropertyException.class, () -> PropertiesHelper.getBoolean( p, "x", null ) ) );
	}

	private static void check( String key, String value, InvalidPropertyException e )
	{
		assertEquals( key, e.getKey() );
		assertEquals( value, e.getValue() );
		// For a missing key the value part of the message prints as the word null.
		assertEquals( "Invalid value \"" + value + "\" for property " + key, e.getMessage() );
	}
}
