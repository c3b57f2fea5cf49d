package welredex.message.msg;

/** Thrown if attempting to set something in a Message while it was read-only.
 */
public class MessageNotWriteableException extends MessageException {
    /**
     * Constructs an MessageNotWriteableException.
     * @param reason the string explaining the exception
     */
    public MessageNotWriteableException(String reason)
    {
        // Passes only the reason on.
        super(reason);
    }

    /**
     * Constructs an MessageNotWriteableException.
     * @param reason the string explaining the exception
     * @param errorCode the code identifying the exception
     */
    public MessageNotWriteableException(String reason, String errorCode)
    {
        // Passes both the reason and the error code on.
        super(reason, errorCode);
    }

}
