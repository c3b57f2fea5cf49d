package welredex.message.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class QAAddressTest
{
	@Test
	public void flattenedFormReadsBackAsEqualAddress()
	{
		QAAddress two = new QAAddress( "c1", "q\\x" );
		assertEquals( "c1\\q\\x", two.toString() );
		QAAddress back = QAAddress.unflatten( two.toString() );
		assertEquals( two, back );
		assertEquals( two.hashCode(), back.hashCode() );
		assertEquals( "c1", back.getAddress() );
		assertEquals( "q\\x", back.getNativeAddress() );

		QAAddress one = QAAddress.unflatten( "c1" );
		assertEquals( new QAAddress( "c1" ), one );
		assertEquals( "c1", one.toString() );
		assertNull( one.getNativeAddress() );

		assertNull( QAAddress.unflatten( null ) );
	}

	@Test
	public void addressesDifferInEitherPartOrCase()
	{
		QAAddress a = new QAAddress( "c1", "q" );
		assertFalse( a.equals( new QAAddress( "c1" ) ) );
		assertFalse( a.equals( new QAAddress( "C1", "q" ) ) );
		assertFalse( a.equals( new QAAddress( "c1", "r" ) ) );
		assertFalse( a.equals( "c1\\q" ) );
	}
}
