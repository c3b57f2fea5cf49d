package welredex.common;

import java.util.Properties;

/**
 * Reads typed values from Properties. A value that cannot be read throws an
 * InvalidPropertyException naming the key and the value.
 */
public class PropertiesHelper
{
	private static final String[] TRUES = { "TRUE", "YES", "Y", "T", "ON" };
	private static final String[] FALSES = { "FALSE", "NO", "N", "F", "OFF" };

	public static boolean getBoolean( Properties props, String key, String defVal )
		throws InvalidPropertyException
	{
		return valueToBoolean( key, props.getProperty( key, defVal ) );
	}

	public static int getInt( Properties props, String key, String defVal )
		throws InvalidPropertyException
	{
		String value = props.getProperty( key, defVal );
		try
		{
			return Integer.parseInt( value.trim() );
		}
		catch ( RuntimeException e )
		{
			throw new InvalidPropertyException( key, value );
		}
	}

	public static int getInt( Properties props, String key, int defVal )
		throws InvalidPropertyException
	{
		return getInt( props, key, Integer.toString( defVal ) );
	}

	/**
	 * Reads true/yes/y/t/on and false/no/n/f/off, in any case; the key only names the property in
	 * the exception.
	 */
	public static boolean valueToBoolean( String key, String value )
		throws InvalidPropertyException
	{
		if ( value != null )
		{
			String v = value.trim();
			for ( int i = 0; i < TRUES.length; i++ )
			{
				if ( TRUES[i].equalsIgnoreCase( v ) )
				{
					return true;
				}
				if ( FALSES[i].equalsIgnoreCase( v ) )
				{
					return false;
				}
			}
		}
		throw new InvalidPropertyException( key, value );
	}
}
