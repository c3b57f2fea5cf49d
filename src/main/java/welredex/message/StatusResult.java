/*
 * Exception carrying a status code built from the StatusCodes flags, plus an optional localizable
 * message and cause. The instance and static isError, isSuccess and isRetry checks each mask the
 * code against one flag. getMessage and toString combine the localized text, the cause's text and
 * the hex code.
 */
package welredex.message;

import welredex.common.DefaultResourceBundle.LocalizableMessage;

/**
 * Status result exception
 */
public class StatusResult extends Exception implements StatusCodes
{

    public StatusResult(int statusCode)
    {
        this(statusCode, (LocalizableMessage) null, (Throwable) null);
    }

    public StatusResult(int statusCode, LocalizableMessage lmsg)
    {
        this(statusCode, lmsg, (Throwable) null);
    }
    
    public StatusResult(int statusCode, Throwable cause)
    {
        this(statusCode, (LocalizableMessage) null, cause);
    }

    public StatusResult(int statusCode, LocalizableMessage lmsg, Throwable cause)
    {
        // Only the cause's message text is passed up as the detail message; with no cause it is
        // null.
        super(cause == null ? null : cause.getMessage());
        this.statusCode = statusCode;
        this.lmsg = lmsg;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\"");
        sb.append(super.toString());
        sb.append("\" ( STATUS_CODE = ");
        // Printed in hex so the flag bit is visible: SERVICE_FAILURE, 1014 | 0x20000000, prints as
        // 200003f6.
        sb.append(Integer.toHexString(statusCode));
        sb.append(" )");
        return sb.toString();
    }
    
    /**
     * A code with no flag bit set counts as neither error, success nor retry.
     */
    private static boolean isFlagSet(int statusCode, int flag)
    {
    	return (statusCode & flag) != 0;
    }
    
    public boolean isError()
    {
    	return isFlagSet(statusCode, Flags.ERROR);
    }
    
    public boolean isSuccess()
    {
    	return isFlagSet(statusCode, Flags.SUCCESS);
    }

    public boolean isRetry()
    {
    	return isFlagSet(statusCode, Flags.RETRY);
    }
    
    public static boolean isError(int statusCode)
    {
    	return isFlagSet(statusCode, Flags.ERROR);
    }
    
    public static boolean isSuccess(int statusCode)
    {
    	return isFlagSet(statusCode, Flags.SUCCESS);
    }

    public static boolean isRetry(int statusCode)
    {
    	return isFlagSet(statusCode, Flags.RETRY);
    }
    
    public int getStatusCode()
    {
        return statusCode;
    }

    public String getMessage()
    {
        String msg;
        // With a localized message and a cause text "timeout", the result is the localized text
        // followed by ": timeout"; with neither, it is null.
        if (lmsg == null)
        {
            msg = super.getMessage();
        }
        else
        {
            msg = lmsg.toString();
            String msg2 = super.getMessage();
            if (msg2 != null)
            {
                msg += ": ";
                msg += msg2;
            }
        }
        return msg;
    }

    public LocalizableMessage getLocalizableMessage()
    {
        return this.lmsg;
    }
    
    private LocalizableMessage lmsg;

    protected int statusCode;

}
