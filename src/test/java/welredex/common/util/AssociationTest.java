/*
 * Association behaves as a map entry: equal when keys match and values match, with a null value
 * equal only to another null value, hash code equal to that of AbstractMap.SimpleEntry, a null key
 * rejected and setValue unsupported.
 */
package welredex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.AbstractMap;

import org.junit.Test;

public class AssociationTest
{
	@Test
	public void pairsFollowTheMapEntryRules()
	{
		assertEquals( new Association( "k", null ), new Association( "k", null ) );
		assertEquals( new Association( "k", "v" ), new Association( "k", "v" ) );
		assertNotEquals( new Association( "k", "v" ), new Association( "k", null ) );
		assertNotEquals( new Association( "k", null ), new Association( "k", "v" ) );
		assertEquals( new AbstractMap.SimpleEntry<Object, Object>( "k", "v" ).hashCode(),
			new Association( "k", "v" ).hashCode() );
		// A null value adds nothing to the hash, so it equals the key's own hash.
		assertEquals( "k".hashCode(), new Association( "k", null ).hashCode() );
		assertThrows( IllegalArgumentException.class, () -> new Association( null, "v" ) );
		assertThrows( UnsupportedOperationException.class, () -> new Association( "k", "v" ).setValue( "w" ) );
	}
}
