package welredex.common;

/**
 * An exception whose message is a localizable message, optionally chained to its cause.
 */
@SuppressWarnings("serial")
public class ChainedException extends Exception
{
	private DefaultResourceBundle.LocalizableMessage lmsg;

	public ChainedException( DefaultResourceBundle.LocalizableMessage lmsg )
	{
		this.lmsg = lmsg;
	}

	public ChainedException( DefaultResourceBundle.LocalizableMessage lmsg, Throwable cause )
	{
		super( cause );
		this.lmsg = lmsg;
	}

	/**
	 * The message of this exception is that of the cause.
	 */
	public ChainedException( Throwable cause )
	{
		super( cause == null ? null : cause.getMessage(), cause );
	}

	/**
	 * Returns the message rendered for the current default locale, or the cause's message when
	 * there is none.
	 */
	public String getMessage()
	{
		return lmsg != null ? lmsg.toString() : super.getMessage();
	}
}
