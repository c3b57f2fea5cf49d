package welredex.message.msg;

/** Thrown if reading data from a Message while it was write-only.
 */
public class MessageNotReadableException extends MessageException {

    /**
     * Constructs an MessageNotReadableException.
     * @param reason the string explaining the exception
     */
    public MessageNotReadableException(String reason)
    {
        // Passes only the reason on.
        super(reason);
    }

    /**
     * Constructs an MessageNotReadableException.
     * @param reason the string explaining the exception
     * @param errorCode the code identifying the exception
     */
    public MessageNotReadableException(String reason, String errorCode)
    {
        // Passes both the reason and the error code on.
        super(reason, errorCode);
    }
}
