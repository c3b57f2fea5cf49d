/*
 * Exercises messages built by the shared factory instance: a text message written, read in chunks
 * and locked read-only, a bytes message written and then read back around reset, and typed
 * properties converted between types. Each test builds its own message, so the tests share no
 * state beyond the factory instance.
 */
package welredex.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import welredex.message.qa.QAMessage;
import welredex.message.qa.QATextMessage;

public class MAMessageFactoryTest
{
	@Test
	public void textMessageIsBuiltFilledAndReadBack() throws Exception
	{
		QATextMessage tm = MAMessageFactory.INSTANCE.createTextMessage( "hello" );
		assertEquals( "hello", tm.getText() );
		tm.writeText( " world".toCharArray() );
		// Only the one char at offset 2 of "xx!yy" is appended, which is "!", so the text becomes
		// "hello world!" of 12 chars.
		tm.writeText( "xx!yy".toCharArray(), 2, 1 );
		assertEquals( "hello world!", tm.getText() );
		assertEquals( 12, tm.getBodyLength() );

		char[] buf = new char[8];
		// The read position is kept between calls: the first call fills all 8 chars, the next
		// returns the 4 left (the rest of buf keeps old chars), then -1 once the text is used up.
		assertEquals( 8, tm.readText( buf ) );
		assertEquals( "hello wo", new String( buf ) );
		assertEquals( 4, tm.readText( buf ) );
		assertEquals( -1, tm.readText( buf ) );

		// A null text reads back as null and reads as end of text at once.
		tm.setText( null );
		assertNull( tm.getText() );
		assertEquals( -1, tm.readText( buf ) );
	}

	@Test
	public void readOnlyTextMessageKeepsItsText() throws Exception
	{
		final TextMessageMA tm = (TextMessageMA) MAMessageFactory.INSTANCE.createTextMessage( "kept" );
		tm.setReadOnly();
		assertThrows( MessageNotWriteableException.class, () -> tm.setText( "other" ) );
		assertEquals( "kept", tm.getText() );
	}

	@Test
	public void bytesMessageIsWrittenThenReadAfterReset() throws Exception
	{
		BytesMessageMA bm = (BytesMessageMA) MAMessageFactory.INSTANCE.createBinaryMessage();
		// A new bytes message is in write mode, so a read fails until reset.
		assertThrows( MessageNotReadableException.class, bm::readInt );
		bm.writeObject( Integer.valueOf( 258 ) );
		bm.writeBoolean( true );
		bm.writeUTF( "h\u00e9" );
		bm.writeLong( -5L );
		bm.writeDouble( 1.5 );
		bm.writeBytes( new byte[] { 9, 8, 7 } );
		// Traced: int 4, boolean 1, writeUTF of "hé" 5 (2-byte length, 1 byte for h, 2 for é),
		// long 8, double 8, three raw bytes 3, so 29 bytes.
		assertEquals( 4 + 1 + 5 + 8 + 8 + 3, bm.getBodyLength() );

		// Switches to read mode from the first byte.
		bm.reset();
		assertEquals( 258, bm.readInt() );
		assertTrue( bm.readBoolean() );
		assertEquals( "h\u00e9", bm.readUTF() );
		assertEquals( -5L, bm.readLong() );
		assertEquals( 1.5, bm.readDouble(), 0 );
		byte[] tail = new byte[5];
		// Only the 3 bytes left are read though the buffer holds 5.
		assertEquals( 3, bm.readBytes( tail ) );
		assertEquals( 7, tail[2] );
		assertThrows( MessageEOFException.class, bm::readByte );
		// A second reset rewinds reading, but the message stays in read mode, so writing fails.
		bm.reset();
		assertEquals( 258, bm.readInt() );
		assertThrows( MessageNotWriteableException.class, () -> bm.writeInt( 1 ) );

		// Clearing the body empties it and makes it writable again.
		bm.clearBody();
		assertEquals( 0, bm.getBodyLength() );
		bm.writeShort( (short) -2 );
		bm.reset();
		// The short -2 is 0xFFFE, read back unsigned as 65534.
		assertEquals( 0xFFFE, bm.readUnsignedShort() );
	}

	@Test
	public void typedPropertiesConvertOnlyWhereAllowed() throws Exception
	{
		QAMessage m = MAMessageFactory.INSTANCE.createTextMessage();
		m.setIntProperty( "i", 42 );
		m.setShortProperty( "s", (short) 7 );
		m.setFloatProperty( "f", 2.5f );
		m.setDoubleProperty( "d", 0.1 );
		m.setStringProperty( "n", "-12" );
		m.setStringProperty( "b", "TRUE" );

		// Widening is allowed (int to long or to its decimal string, short to int, float to
		// double), and strings parse to numbers or booleans, "TRUE" included.
		assertEquals( 42L, m.getLongProperty( "i" ) );
		assertEquals( "42", m.getStringProperty( "i" ) );
		assertEquals( 7, m.getIntProperty( "s" ) );
		assertEquals( 2.5, m.getDoubleProperty( "f" ), 0 );
		assertEquals( -12, m.getShortProperty( "n" ) );
		assertTrue( m.getBooleanProperty( "b" ) );
		assertNull( m.getStringProperty( "missing" ) );

		// Narrowing (int to short, double to float), a non-numeric string as long and a missing
		// name as boolean all throw.
		assertThrows( MessageFormatException.class, () -> m.getShortProperty( "i" ) );
		assertThrows( MessageFormatException.class, () -> m.getFloatProperty( "d" ) );
		assertThrows( MessageFormatException.class, () -> m.getLongProperty( "b" ) );
		assertThrows( MessageFormatException.class, () -> m.getBooleanProperty( "missing" ) );
		// An object of an unsupported type is refused and leaves no property behind.
		assertThrows( MessageFormatException.class, () -> m.setObjectProperty( "x", new StringBuilder() ) );
		assertFalse( m.propertyExists( "x" ) );
	}
}
