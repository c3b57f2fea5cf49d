package welredex.common;

/**
 * Thrown when a property value cannot be read as the type asked for.
 */
@SuppressWarnings("serial")
public class InvalidPropertyException extends Exception
{
	private String key;
	private String value;

	public InvalidPropertyException( String key, String value )
	{
		super( "Invalid value \"" + value + "\" for property " + key );
		this.key = key;
		this.value = value;
	}

	/**
	 * Returns the name of the offending property.
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * Returns the text that could not be read.
	 */
	public String getValue()
	{
		return value;
	}
}
