package welredex.qanywhere.serverstore;

/**
 * Defines status codes for QAMessage/QAMessageStatus objects
 *
 *
 *
 */
public interface StatusCodes
{

    // For QAMessages

    /** Message is saved in the message store; will eventually be transmitted */
    public static final int PENDING = 1;
    /** Message has been partially received over the network */
    public static final int RECEIVING = 10;
    /** Message has been fully received over the network; awaiting acknowledge() */
    public static final int FINAL = 20;
    /** Message time-to-live was exceeded */
    public static final int EXPIRED = 30;
    /** cancel() was called for the message */
    public static final int CANCELLED = 40;
    /**
     * Message cannot be received at this destination (e.g., protocol mismatch.)
     */
    public static final int UNRECEIVABLE = 50;

    /**
     * Message has been fully received over the network and was acknowledged by
     * the local QAnywhere subscriber
     */
    public static final int RECEIVED = 60;

    // For QAMessageStatus

    /**
     * Message is awaiting transmission on a given destination
     */
    public static final int UNTRANSMITTED = 0;

    /** Message was successfully transmitted to a given destination */
    public static final int TRANSMITTED = 1;

    /**
     * Message failed transmission, but the message exists locally
     */
    public static final int LOCAL = 2;

    /** Message is in the process of being transmitted to a given destination */
    public static final int TRANSMITTING = 3;

}
