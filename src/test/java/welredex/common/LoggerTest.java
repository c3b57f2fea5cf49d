/*
 * Checks what Logger writes once its output goes to an in-memory buffer: which calls pass a
 * logger's level, the line layout (timestamp with milliseconds, level, bracketed name, text), how
 * throwables and localized messages render, and when stack frames are added. The output stream and
 * the default locale are both process-wide, so each test captures before and restores both after.
 */
package welredex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import welredex.message.MessageResources;

public class LoggerTest
{
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final Locale savedLocale = Locale.getDefault();

	@Before
	public void capture()
	{
		Logger.setOutput( new PrintStream( buf, true ) );
	}

	@After
	public void restore()
	{
		Logger.setOutput( System.out );
		Locale.setDefault( savedLocale );
	}

	private String[] written()
	{
		// Carriage returns are dropped so that splitting gives one entry per written line whatever
		// line separator was used.
		return buf.toString().replace( "\r", "" ).split( "\n" );
	}

	@Test
	public void levelFiltersKindsAndWarningsShowFromErrorLevel()
	{
		// The level given as the string "1" lets warn and error through but drops debug and info.
		Logger log = Logger.getLogger( "svc", "1" );
		log.debug( "d" );
		log.info( "i" );
		log.warn( "w" );
		log.error( "e" );
		// At FATAL, warn and error are dropped as well, so exactly three lines remain: WARN w,
		// ERROR e, FATAL f.
		log = new Logger( "svc", Logger.FATAL );
		log.warn( "w2" );
		log.error( "e2" );
		log.fatal( "f" );
		String[] out = written();
		assertEquals( 3, out.length );
		assertTrue( out[0], out[0].matches( "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} WARN \\[svc\\] w" ) );
		assertTrue( out[1].endsWith( " ERROR [svc] e" ) );
		assertTrue( out[2].endsWith( " FATAL [svc] f" ) );
		// A level string that cannot be parsed, here "high", falls back to INFO.
		assertEquals( Logger.INFO, Logger.getLogger( "x", "high" ).getLevel() );
	}

	@Test
	public void throwableAndLocalizedMessageAreRendered()
	{
		Locale.setDefault( Locale.FRENCH );
		Logger log = new Logger( "svc", Logger.INFO );
		log.error( "send failed", new IllegalStateException( "boom" ) );
		// A throwable with no message renders as its class name alone.
		log.error( new java.io.IOException() );
		log.info( MessageResources.KILLING_MSG, "m1" );
		String[] out = written();
		assertEquals( 3, out.length );
		assertTrue( out[0].endsWith( " ERROR [svc] send failed: java.lang.IllegalStateException: boom" ) );
		assertTrue( out[1].endsWith( " ERROR [svc] java.io.IOException" ) );
		assertTrue( out[2].endsWith( " INFO [svc] Ajout du message portant l'ID \"m1\" dans la file d'attente des messages hors service" ) );

		buf.reset();
		log = new Logger( "svc", Logger.DEBUG );
		log.warn( "w", new IllegalStateException( "trace" ) );
		// At DEBUG the throwable's stack frames are written as tab-indented "at" lines, whereas at
		// INFO each throwable above took a single line.
		assertTrue( buf.toString().contains( "\tat welredex.common.LoggerTest." ) );
	}
}
