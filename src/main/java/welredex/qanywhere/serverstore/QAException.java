package welredex.qanywhere.serverstore;

/**
 * Base class for QA-related exceptions, pairing numeric error codes with
 * string messages. Instances are created only through subclasses, so the
 * constructor is protected.
 */
public abstract class QAException
    extends java.lang.Exception
{

    /** No error. */
    public static final int QA_NO_ERROR = 0;

    /** An error occurred during initialization. */
    public static final int COMMON_INIT_ERROR = 1000;
    /** An error occurred during termination. */
    public static final int COMMON_TERMINATE_ERROR = 1001;
    /** Could not open an initialization file. */
    public static final int COMMON_GET_INIT_FILE_ERROR = 1002;
    /** No message consumers configured. */
    public static final int COMMON_NO_DEST_ERROR = 1003;
    /** Feature Implementation not found */
    public static final int COMMON_NO_IMPLEMENTATION = 1004;
    /** Message not writeable */
    public static final int COMMON_MSG_NOT_WRITEABLE_ERROR = 1005;
    /** Couldn't store message */
    public static final int COMMON_MSG_STORE_ERROR = 1006;
    /** Couldn't retrieve message */
    public static final int COMMON_MSG_RETRIEVE_ERROR = 1007;
    /** Couldn't init thread */
    public static final int COMMON_INIT_THREAD_ERROR = 1008;
    /** Couldn't open */
    public static final int COMMON_OPEN_ERROR = 1009;
    /** Invalid QA property */
    public static final int COMMON_INVALID_PROPERTY = 1010;
    /** Error in opening log file */
    public static final int COMMON_OPEN_LOG_FILE_ERROR = 1011;
    /** Unexpected end of message */
    public static final int COMMON_UNEXPECTED_EOM_ERROR = 1012;
    /** Message store too large */
    public static final int COMMON_MSG_STORE_TOO_LARGE = 1013;
    /** Message store not initialized */
    public static final int COMMON_MSG_STORE_NOT_INITIALIZED = 1014;
    /** Unexpected returned code from store when calling getQueueDepth       */
    public static final int COMMON_GETQUEUEDEPTH_ERROR = 1015;
    /** Unexpected returned code from store when calling getQueueDepth, returned store was null.*/
    public static final int COMMON_GETQUEUEDEPTH_ERROR_NO_STORE_ID           = 1016;
    /** Unexpected returned code from store when calling getQueueDepth, invalid argument supplied.*/
    public static final int COMMON_GETQUEUEDEPTH_ERROR_INVALID_ARG           = 1017;
    /** Message not cancelled */
    public static final int COMMON_MSG_CANCEL_ERROR = 1018;
    /** Message not cancelled because it was already sent */
    public static final int COMMON_MSG_CANCEL_ERROR_SENT = 1019;
    /** Error occurred while acknowledging a message. */
    public static final int COMMON_MSG_ACKNOWLEDGE_ERROR = 1020;

    /** Error if QA isn't open */
    public static final int COMMON_NOT_OPEN_ERROR = 1021;
    /** Error if QA is already open */
    public static final int COMMON_ALREADY_OPEN_ERROR = 1022;
    /** Selector syntax parse error */
    public static final int COMMON_SELECTOR_SYNTAX_ERROR = 1023;
    /** Unrepresentable timestamp error */
    public static final int COMMON_UNREPRESENTABLE_TIMESTAMP = 1024;
    /** Max threads exceeded error */
    public static final int COMMON_OPEN_MAXTHREADS_ERROR = 1025;
    /** Get property error  */
    public static final int COMMON_GET_PROPERTY_ERROR = 1026;
    /** Set property error  */    
    public static final int COMMON_SET_PROPERTY_ERROR = 1027;

    /**
     * Constructs a <code>QAException</code> with the specified detail
     * message.
     *
     * @param description - the detailed message.
     */
    protected QAException(String description)
    {
        // The description becomes the Exception detail message returned by getMessage(). No
        // numeric code is stored here, so each subclass must supply getErrorCode() itself, using 0
        // for no error or one of the 1000 to 1027 codes.
        super(description);
    }

    /**
     * Returns the numeric code that identifies this exception.
     *
     * @return An <code>int</code> value identifying this exception.
     */
    public abstract int getErrorCode();

    /**
     * Each subclass defines this text; it is separate from the description passed to the
     * constructor and from the numeric code.
     */
    public abstract String getCauseMessage();

    /**
     * Returned as a String rather than an int, so it cannot be compared directly with the numeric
     * constants above; getErrorCode() is the one that carries those.
     */
    public abstract String getNativeErrorCode();

}
