/*
 * Checks that an address and its native part are joined by a backslash, and that unflattening
 * splits only at the first one, giving null for null, empty or empty-address input.
 */
package welredex.message.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class QAAddressTest
{
	@Test
	public void flattenedFormSplitsAtTheFirstBackslash()
	{
		assertEquals( "c1\\q\\x", new QAAddress( "c1", "q\\x" ).toString() );
		QAAddress two = QAAddress.unflatten( "c1\\q\\x" );
		assertEquals( "c1", two.getAddress() );
		assertEquals( "q\\x", two.getNativeAddress() );

		// Without a backslash the native part stays null.
		QAAddress one = QAAddress.unflatten( "c1" );
		assertEquals( "c1", one.toString() );
		assertNull( one.getNativeAddress() );

		assertNull( QAAddress.unflatten( null ) );
		assertNull( QAAddress.unflatten( "" ) );
		assertNull( QAAddress.unflatten( "\\q" ) );
	}
}
