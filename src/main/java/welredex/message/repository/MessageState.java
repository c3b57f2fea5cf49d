package welredex.message.repository;

/**
 * Codes are not ordered by lifecycle, for example RECEIVED is 60 and EXPIRED is 30, so test status
 * by equality, not by ranges.
 */
public interface MessageState {
    /**
     * The message is pending, waiting for receiver to request it.
     */
    public static final int STATUS_PENDING = 1;

    /**
     * Receiver is trying to receive the message.
     */
    public static final int STATUS_RECEIVING = 10;

    /**
     * Receiving finished successfully.
     */
    public static final int STATUS_RECEIVED = 60;
 
    /**
     * The message has expired.
     */
    public static final int STATUS_EXPIRED = 30;
 
    /**
     * Unreceivable messages can never be received.
     */
    public static final int STATUS_UNRECEIVABLE = 50;
 
    /**
     * The message has been cancelled.
     */
    public static final int STATUS_CANCELLED = 40;

    public static final int STATUS_FINAL = 20;
} // End of MessageState
