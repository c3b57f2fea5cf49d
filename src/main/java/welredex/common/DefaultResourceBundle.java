package welredex.common;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A resource bundle whose entries are message objects. The base bundle (for example
 * welredex.message.MessageResources) declares each message as a constant with its English text and
 * a key; each locale bundle (MessageResources_fr and so on) overrides getContents with one entry per
 * constant, built from the translated text and the base constant. A message renders itself for the
 * default locale at the time it is rendered, falling back to its own text when no bundle of that
 * locale has it. Arguments replace {0}, {1} and {2} directly; no other character of the text is
 * special, so apostrophes and braces in a text stay as written.
 */
abstract public class DefaultResourceBundle extends ResourceBundle
{
	/**
	 * Entry table of this bundle, built from getContents on first lookup.
	 */
	private Map table;

	/**
	 * Returns the entries of this bundle. This base bundle has none of its own: its messages carry
	 * their text themselves.
	 */
	public Resource[] getContents()
	{
		return new Resource[0];
	}

	private synchronized Map getTable()
	{
		if ( table == null )
		{
			Map map = new HashMap();
			Resource[] contents = getContents();
			for ( int i = 0; i < contents.length; i++ )
			{
				map.put( contents[i].key, contents[i] );
			}
			table = map;
		}
		return table;
	}

	/**
	 * Returns the text of the entry with this key, or null when this bundle has none.
	 */
	protected Object handleGetObject( String key )
	{
		Resource res = (Resource) getTable().get( key );
		return res == null ? null : res.text;
	}

	public Enumeration getKeys()
	{
		return Collections.enumeration( getTable().keySet() );
	}

	/**
	 * One entry of a bundle: a text and the key it is found under.
	 */
	abstract public static class Resource
	{
		final String text;
		final String key;

		Resource( String text, String key )
		{
			this.text = text;
			this.key = key;
		}
	}

	/**
	 * A message text with placeholders {0}..{2}. A message declared as a nested class of a
	 * DefaultResourceBundle subclass (as MessageResources.OneArg is) is looked up in that bundle
	 * family under its key; any other message only has its own text.
	 */
	abstract public static class Message extends Resource
	{
		private final String bundleName;

		protected Message( String text, String key )
		{
			super( text, key );
			Class owner = getClass().getEnclosingClass();
			bundleName = owner != null && owner != DefaultResourceBundle.class
				&& DefaultResourceBundle.class.isAssignableFrom( owner ) ? owner.getName() : null;
		}

		/**
		 * An entry of a locale bundle: the translated text of the base message.
		 */
		protected Message( String text, Message base )
		{
			this( text, base.key );
		}

		/**
		 * Returns the text for the current default locale.
		 */
		String localizedText()
		{
			if ( bundleName != null && key != null )
			{
				try
				{
					return ResourceBundle.getBundle( bundleName, Locale.getDefault(),
						getClass().getClassLoader() ).getString( key );
				}
				catch ( MissingResourceException e )
				{
					// no bundle or entry for this locale: the base text serves
				}
			}
			return text;
		}

		/**
		 * Returns the localized text with each {n} replaced by String.valueOf(args[n]).
		 */
		String format( Object[] args )
		{
			String pattern = localizedText();
			StringBuffer buf = new StringBuffer( pattern.length() + 32 );
			int i = 0;
			while ( i < pattern.length() )
			{
				char c = pattern.charAt( i );
				if ( c == '{' && i + 2 < pattern.length() && pattern.charAt( i + 2 ) == '}'
					&& pattern.charAt( i + 1 ) >= '0' && pattern.charAt( i + 1 ) - '0' < args.length )
				{
					buf.append( String.valueOf( args[pattern.charAt( i + 1 ) - '0'] ) );
					i += 3;
				}
				else
				{
					buf.append( c );
					i++;
				}
			}
			return buf.toString();
		}

		/**
		 * Returns the localized text, placeholders left as they are.
		 */
		public String toString()
		{
			return localizedText();
		}
	}

	/**
	 * A message taking no arguments.
	 */
	public static class NoArgMessage extends Message
	{
		/**
		 * An unlocalized message made of this text alone.
		 */
		public NoArgMessage( String text )
		{
			super( text, (String) null );
		}

		protected NoArgMessage( String text, String key )
		{
			super( text, key );
		}

		public NoArgMessage( String text, NoArgMessage base )
		{
			super( text, base );
		}

		public LocalizableMessage toLocalizable()
		{
			return new LocalizableMessage( this, new Object[0] );
		}
	}

	/**
	 * A message taking one argument, {0}.
	 */
	public static class OneArgMessage extends Message
	{
		protected OneArgMessage( String text, String key )
		{
			super( text, key );
		}

		public OneArgMessage( String text, OneArgMessage base )
		{
			super( text, base );
		}

		public String toString( Object arg0 )
		{
			return format( new Object[] { arg0 } );
		}

		public LocalizableMessage toLocalizable( Object arg0 )
		{
			return new LocalizableMessage( this, new Object[] { arg0 } );
		}
	}

	/**
	 * A message taking two arguments, {0} and {1}.
	 */
	public static class TwoArgMessage extends Message
	{
		protected TwoArgMessage( String text, String key )
		{
			super( text, key );
		}

		public TwoArgMessage( String text, TwoArgMessage base )
		{
			super( text, base );
		}

		public String toString( Object arg0, Object arg1 )
		{
			return format( new Object[] { arg0, arg1 } );
		}

		public LocalizableMessage toLocalizable( Object arg0, Object arg1 )
		{
			return new LocalizableMessage( this, new Object[] { arg0, arg1 } );
		}
	}

	/**
	 * A message taking three arguments, {0}, {1} and {2}.
	 */
	public static class ThreeArgMessage extends Message
	{
		protected ThreeArgMessage( String text, String key )
		{
			super( text, key );
		}

		public ThreeArgMessage( String text, ThreeArgMessage base )
		{
			super( text, base );
		}

		public String toString( Object arg0, Object arg1, Object arg2 )
		{
			return format( new Object[] { arg0, arg1, arg2 } );
		}
	}

	/**
	 * A message bound to its arguments. It is rendered by toString, for the default locale of that
	 * moment.
	 */
	public static class LocalizableMessage
	{
		private final Message msg;
		private final Object[] args;

		LocalizableMessage( Message msg, Object[] args )
		{
			this.msg = msg;
			this.args = args;
		}

		public String toString()
		{
			return msg.format( args );
		}
	}
}
