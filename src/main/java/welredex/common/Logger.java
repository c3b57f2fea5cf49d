package welredex.common;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A named logger with a level. Fatal messages show at level 0 and above, errors and warnings at 1
 * and above, information at 2 and above (the default) and debug messages at 3 and above. Each
 * message is written as one line: time, kind, logger name and text; a Throwable shows its class and
 * message, and at the debug level also its stack trace.
 * <p>
 * Every public log method ends in {@link #log(int, Object, Throwable)}, whatever the level; the
 * level is applied there, when writing. A subclass that overrides log therefore sees every call
 * (errors and fatal errors included) and calls super.log to have the message written.
 */
public class Logger
{
	/**
	 * Level that shows fatal messages only; also the kind of a fatal message.
	 */
	public static final int FATAL = 0;
	/**
	 * Level that shows errors and warnings as well; also the kind of an error message.
	 */
	public static final int ERROR = 1;
	/**
	 * Level that shows information as well (the default); also the kind of an information message.
	 */
	public static final int INFO = 2;
	/**
	 * Level that shows debug messages and stack traces as well; also the kind of a debug message.
	 */
	public static final int DEBUG = 3;
	/**
	 * The kind of a warning. It is not a level of its own: warnings show from the ERROR level on.
	 */
	public static final int WARN = 4;

	private static final String[] KIND_NAMES = { "FATAL", "ERROR", "INFO", "DEBUG", "WARN" };

	private static PrintStream out = System.out;

	private String name;
	private int level;

	public Logger( String name, int level )
	{
		this.name = name;
		this.level = level;
	}

	/**
	 * Returns a logger at the level given as an integer text; a null or unreadable text gives level
	 * 2.
	 */
	public static Logger getLogger( String name, String level )
	{
		int lvl = INFO;
		if ( level != null )
		{
			try
			{
				lvl = Integer.parseInt( level.trim() );
			}
			catch ( NumberFormatException e )
			{
				// level 2 stays
			}
		}
		return new Logger( name, lvl );
	}

	/**
	 * Sets where every logger writes; System.out unless set.
	 */
	public static synchronized void setOutput( PrintStream stream )
	{
		out = stream;
	}

	public String getName()
	{
		return name;
	}

	public int getLevel()
	{
		return level;
	}

	/**
	 * Tells whether a message of this kind is written at the current level.
	 */
	public boolean isEnabled( int kind )
	{
		return level >= ( kind == WARN ? ERROR : kind );
	}

	public void fatal( Object msg )
	{
		log( FATAL, msg, null );
	}

	public void fatal( Object msg, Throwable t )
	{
		log( FATAL, msg, t );
	}

	public void error( Object msg )
	{
		log( ERROR, msg, null );
	}

	public void error( Object msg, Throwable t )
	{
		log( ERROR, msg, t );
	}

	public void warn( Object msg )
	{
		log( WARN, msg, null );
	}

	public void warn( Object msg, Throwable t )
	{
		log( WARN, msg, t );
	}

	public void warn( DefaultResourceBundle.OneArgMessage msg, Object arg0 )
	{
		log( WARN, msg.toLocalizable( arg0 ), null );
	}

	public void warn( DefaultResourceBundle.TwoArgMessage msg, Object arg0, Object arg1 )
	{
		log( WARN, msg.toLocalizable( arg0, arg1 ), null );
	}

	public void info( Object msg )
	{
		log( INFO, msg, null );
	}

	public void info( DefaultResourceBundle.OneArgMessage msg, Object arg0 )
	{
		log( INFO, msg.toLocalizable( arg0 ), null );
	}

	public void info( DefaultResourceBundle.TwoArgMessage msg, Object arg0, Object arg1 )
	{
		log( INFO, msg.toLocalizable( arg0, arg1 ), null );
	}

	public void debug( Object msg )
	{
		log( DEBUG, msg, null );
	}

	public void debug( DefaultResourceBundle.OneArgMessage msg, Object arg0 )
	{
		log( DEBUG, msg.toLocalizable( arg0 ), null );
	}

	public void debug( DefaultResourceBundle.TwoArgMessage msg, Object arg0, Object arg1 )
	{
		log( DEBUG, msg.toLocalizable( arg0, arg1 ), null );
	}

	/**
	 * Receives every message, of any kind and at any level, and writes it when the level shows its
	 * kind. A message is rendered only then (a localizable message for the default locale of that
	 * moment).
	 *
	 * @param kind FATAL, ERROR, WARN, INFO or DEBUG
	 * @param msg a String, message resource, Throwable or any other object
	 * @param t the Throwable that goes with the message, or null
	 */
	protected void log( int kind, Object msg, Throwable t )
	{
		if ( !isEnabled( kind ) )
		{
			return;
		}
		if ( t == null && msg instanceof Throwable )
		{
			t = (Throwable) msg;
			msg = null;
		}
		StringBuilder line = new StringBuilder();
		line.append( new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" ).format( new Date() ) );
		line.append( ' ' ).append( kind >= 0 && kind < KIND_NAMES.length ? KIND_NAMES[kind] : String.valueOf( kind ) );
		line.append( " [" ).append( name ).append( "] " );
		if ( msg != null )
		{
			line.append( msg );
			if ( t != null )
			{
				line.append( ": " );
			}
		}
		if ( t != null )
		{
			line.append( t.getClass().getName() );
			if ( t.getMessage() != null )
			{
				line.append( ": " ).append( t.getMessage() );
			}
		}
		synchronized ( Logger.class )
		{
			out.println( line );
			if ( t != null && level >= DEBUG )
			{
				t.printStackTrace( out );
			}
		}
	}
}
