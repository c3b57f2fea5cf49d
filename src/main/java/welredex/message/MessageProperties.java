package welredex.message;

/**
 * Name of the attributes for internal Message Properties
 *  
 */
public interface MessageProperties
{
    /**
     * Every prefixed property name starts with this. For example, WS_REQUEST_ID is
     * "ias_ws_RequestID", so changing the prefix renames all of them.
     */
    final String PROP_PREFIX             = "ias_";

    final String SHORT_SUFFIX            = "_short";
    final String LONG_SUFFIX             = "_long";

    
    /**
     * Web services
     */
    final String WS_MESSAGE           = PROP_PREFIX+"WebService";
    final String WS_PROP_PREFIX       = PROP_PREFIX+"ws_";
    final String WS_REQUEST_ID        = WS_PROP_PREFIX + "RequestID";
    final String WS_RESPONSE_MSG_NAME = WS_PROP_PREFIX+"ResponseName";
    final String WS_RESPONSE_MSG_NAMESPACE = WS_PROP_PREFIX + "ResponseNamespace";
    final String WS_STATUS_CODE           = WS_PROP_PREFIX+"StatusCode";
    /**
     * These are values carried under WS_STATUS_CODE. Only 0 is named as success. The 5xx values
     * are named for exception, HTTP error and exhausted retries.
     */
    final int    WS_STATUS_SUCCESS        = 0;
    final int    WS_STATUS_EXCEPTION      = 501;
    final int    WS_STATUS_HTTP_OK        = 200;
    final int    WS_STATUS_HTTP_ERROR     = 502;
    final int    WS_STATUS_HTTP_RETRIES_EXCEEDED = 503;
    final String WS_STATUS_MESSAGE        = WS_PROP_PREFIX+"StatusMessage";
    final String WS_SOAP_ACTION           = WS_PROP_PREFIX+"SoapAction";

    /**
     * General properties
     */
    

    final String REDELIVERED             = PROP_PREFIX+"Redelivered";
    
    /**
     * Message originator
     */ 
    final String ORIGINATOR              = PROP_PREFIX+"Originator";

    
    final String TO_ADDR    = PROP_PREFIX + "ToAddress";

    /**
     * From message property "ias_ReplyToAddress".
     */
    final String REPLY_ADDR = PROP_PREFIX + "ReplyToAddress";

    /**
     * Unlike most names here, this has no "ias_" prefix. The same is true of QA_IN_REPLY_TO_ID.
     */
    final String QA_REPLY_ADDR = "QAReplyToAddress";

    final String SYSTEM_PWD = PROP_PREFIX + "ServerPassword";

    final String MSG_ID = PROP_PREFIX + "MessageID";
    final String QA_IN_REPLY_TO_ID = "QAInReplyToID";
    
    final String COMPRESSED = PROP_PREFIX + "Compressed";
    /** Property used to carry message timestamp of the message*/
    final String TIMESTAMP = PROP_PREFIX + "Timestamp";
    
    /** Property used to carry a list of message ids which takes part in a larger message*/
    final String MULTI_PART_MESSAGE = PROP_PREFIX + "MessagePartIds";     
}
