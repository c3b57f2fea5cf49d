/*
 * Holds the program's message catalogue as static constants, each pairing an English text with a
 * string key. The numbered placeholders {0}, {1} and {2} in a text mark where arguments go, and
 * each entry's declared type (NoArgMessage, OneArgMessage, TwoArgMessage or ThreeArgMessage) tells
 * a caller how many arguments to supply. The nested Keys interface re-declares the entries under
 * the same names and parent types, so code can implement Keys and use the short names unqualified.
 * Five small nested subclasses supply package-private constructors, so new entries can only be
 * created inside this package.
 */
package welredex.message;

import welredex.common.DefaultResourceBundle;

/**
 * N.B.: the 1-arg, 2-arg and similar message definitions are actually
 * inner classes to DefaultResourceBundle.  It's the constant strings
 * defined in those instances that give the message strings their final
 * content.
 */
public class MessageResources
extends DefaultResourceBundle
{
    /**
     * Interface fields are implicitly static, so a class that implements Keys sees these names
     * without qualification. Each value is read from the matching MessageResources field, so both
     * names refer to one object. These initializers are not compile-time constants, so first use
     * of a Keys field initializes Keys, which then initializes MessageResources. No initializer in
     * MessageResources reads Keys, and it should stay that way: a Keys read made during
     * MessageResources initialization could copy a field that is not yet assigned, which is null.
     */
    public interface Keys
    {
        /**
         * Each Keys field is declared with the same arity type as the field it copies. When adding
         * an entry, keep the two declarations matched, so callers going through Keys and through
         * MessageResources see the same argument count.
         */
        public static final OneArgMessage UNLOCALIZED                           = MessageResources.UNLOCALIZED;
        public static final NoArgMessage JAVA_VM_OUT_OF_MEMORY                  = MessageResources.JAVA_VM_OUT_OF_MEMORY;
        public static final NoArgMessage UNDETERMINED_DBMS                      = MessageResources.UNDETERMINED_DBMS;
        public static final OneArgMessage PROBLEM_DETERMINING_DBMS              = MessageResources.PROBLEM_DETERMINING_DBMS;
        /**
         * Two-argument entries fill {0} with the first argument and {1} with the second. Here the
         * two are separated only by a space, so ("X", "9") ends the text as "X 9".
         */
        public static final TwoArgMessage UNSUPPORTED_DBMS                      = MessageResources.UNSUPPORTED_DBMS;
        public static final TwoArgMessage SCHEMA_PROBLEM                        = MessageResources.SCHEMA_PROBLEM;
        public static final NoArgMessage NATIVE_CONN_CLASS_NOT_SPECIFIED        = MessageResources.NATIVE_CONN_CLASS_NOT_SPECIFIED;
        public static final OneArgMessage NATIVE_CONN_CLASS_NOT_FOUND           = MessageResources.NATIVE_CONN_CLASS_NOT_FOUND;
        public static final OneArgMessage NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM = MessageResources.NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM;
        public static final OneArgMessage STARTING_GATEWAY                      = MessageResources.STARTING_GATEWAY;
        public static final OneArgMessage STARTED_GATEWAY                       = MessageResources.STARTED_GATEWAY;
        public static final OneArgMessage PAUSED_GATEWAY                        = MessageResources.PAUSED_GATEWAY;
        public static final OneArgMessage RESUMED_GATEWAY                       = MessageResources.RESUMED_GATEWAY;
        public static final OneArgMessage CLOSED_GATEWAY                        = MessageResources.CLOSED_GATEWAY;
        public static final OneArgMessage GATEWAY_PARAMS_TITLE                  = MessageResources.GATEWAY_PARAMS_TITLE;
        /**
         * Used together with GATEWAY_PARAMS_TITLE: the title names the connector, and this entry
         * renders one name/value pair per call, indented by a leading tab.
         */
        public static final TwoArgMessage GATEWAY_PARAM                         = MessageResources.GATEWAY_PARAM;
        public static final OneArgMessage GW_INIT_PROB                          = MessageResources.GW_INIT_PROB;
        public static final OneArgMessage SERVER_PROPS_FILE_NOT_FOUND           = MessageResources.SERVER_PROPS_FILE_NOT_FOUND;
        public static final TwoArgMessage PROBLEM_LOADING_SERVER_PROPS_FILE     = MessageResources.PROBLEM_LOADING_SERVER_PROPS_FILE;
        public static final NoArgMessage SERVER_NOT_RUNNING_QANYWHERE           = MessageResources.SERVER_NOT_RUNNING_QANYWHERE;
        public static final OneArgMessage CONNECTOR_PROPS_FILE_NOT_FOUND        = MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND;
        public static final TwoArgMessage PROBLEM_LOADING_CONNECTOR_PROPS_FILE = MessageResources.PROBLEM_LOADING_CONNECTOR_PROPS_FILE;
        public static final OneArgMessage XMIT_RULES_FILE_NOT_FOUND             = MessageResources.XMIT_RULES_FILE_NOT_FOUND;
        public static final TwoArgMessage PROBLEM_LOADING_XMIT_RULES_FILE       = MessageResources.PROBLEM_LOADING_XMIT_RULES_FILE;
        public static final OneArgMessage PRIMARY_SERVER                        = MessageResources.PRIMARY_SERVER;
        /**
         * The argument order is address first, then the assigned id. It must stay in step with the
         * text below, because the two arguments are easy to swap when calling.
         */
        public static final TwoArgMessage RECEIVED_MSG                          = MessageResources.RECEIVED_MSG;
        public static final TwoArgMessage DELIVERING_MSG                        = MessageResources.DELIVERING_MSG;
        public static final OneArgMessage DELIVERED_MSG                         = MessageResources.DELIVERED_MSG;
        public static final OneArgMessage KILLING_MSG                           = MessageResources.KILLING_MSG;
        public static final TwoArgMessage QUEUING_FOR_RETRY                     = MessageResources.QUEUING_FOR_RETRY;
        public static final TwoArgMessage TOO_MANY_RETRIES                      = MessageResources.TOO_MANY_RETRIES;
        public static final TwoArgMessage INVALID_PROPERTY_VALUE                = MessageResources.INVALID_PROPERTY_VALUE;
        public static final OneArgMessage INVALID_PROPERTY                      = MessageResources.INVALID_PROPERTY;
        public static final OneArgMessage RECEIVE_PROB                          = MessageResources.RECEIVE_PROB;
        public static final OneArgMessage SEND_PROB                             = MessageResources.SEND_PROB;
        public static final TwoArgMessage INVALID_DEAD_MESSAGE_ADDR             = MessageResources.INVALID_DEAD_MESSAGE_ADDR;
        public static final OneArgMessage MSG_RECEIVE_CONFLICT                  = MessageResources.MSG_RECEIVE_CONFLICT;
        public static final NoArgMessage PROBLEM_STOPPING_LIVE_CONNECTORS_TASK  = MessageResources.PROBLEM_STOPPING_LIVE_CONNECTORS_TASK;
        public static final TwoArgMessage CONNECTOR_LIVENESS_TS_READ_PROBLEM    = MessageResources.CONNECTOR_LIVENESS_TS_READ_PROBLEM;
        public static final TwoArgMessage REMOVING_DEAD_CONNECTOR_LIVENESS      = MessageResources.REMOVING_DEAD_CONNECTOR_LIVENESS;
        public static final OneArgMessage CONNECTOR_LIVENESS_CHANGE             = MessageResources.CONNECTOR_LIVENESS_CHANGE;
        public static final OneArgMessage CONNECTOR_LIVENESS_DATA               = MessageResources.CONNECTOR_LIVENESS_DATA;
        public static final OneArgMessage CONNECTOR_OUTBOUND_PROCESS_TIME       = MessageResources.CONNECTOR_OUTBOUND_PROCESS_TIME;
        public static final OneArgMessage CONNECTOR_INBOUND_PROCESS_TIME        = MessageResources.CONNECTOR_INBOUND_PROCESS_TIME;
        public static final OneArgMessage CONNECTOR_OUTBOUND_RUNTIME_ERROR      = MessageResources.CONNECTOR_OUTBOUND_RUNTIME_ERROR;
        public static final OneArgMessage PROBLEM_PROCESSING_OUTBOUND_MESSAGE   = MessageResources.PROBLEM_PROCESSING_OUTBOUND_MESSAGE;
        public static final OneArgMessage PROBLEM_DELETING_MESSAGES             = MessageResources.PROBLEM_DELETING_MESSAGES;
        public static final OneArgMessage OUTBOUND_ACK_PROBLEM                  = MessageResources.OUTBOUND_ACK_PROBLEM;
        public static final OneArgMessage OUTBOUND_ACK_FAILURE                  = MessageResources.OUTBOUND_ACK_FAILURE;
        public static final OneArgMessage PROBLEM_MARKING_CONN_MSGS_SYNCED      = MessageResources.PROBLEM_MARKING_CONN_MSGS_SYNCED;
        public static final OneArgMessage CONN_MSGS_SYNCED_TIME                 = MessageResources.CONN_MSGS_SYNCED_TIME;
        /**
         * The six state labels from PENDING through RECEIVED are bare words that take no
         * arguments. UNKNOWN_STATE is the one-argument entry whose text echoes whatever value it
         * is given.
         */
        public static final NoArgMessage PENDING                                = MessageResources.PENDING;
        public static final NoArgMessage RECEIVING                              = MessageResources.RECEIVING;
        public static final NoArgMessage EXPIRED                                = MessageResources.EXPIRED;
        public static final NoArgMessage UNRECEIVABLE                           = MessageResources.UNRECEIVABLE;
        public static final NoArgMessage CANCELLED                              = MessageResources.CANCELLED;
        public static final NoArgMessage RECEIVED                               = MessageResources.RECEIVED;
        public static final OneArgMessage UNKNOWN_STATE                         = MessageResources.UNKNOWN_STATE;
        public static final NoArgMessage NATIVE_ADDR_NOT_SPECIFIED              = MessageResources.NATIVE_ADDR_NOT_SPECIFIED;
        public static final NoArgMessage MISSING_DEST_NAME                      = MessageResources.MISSING_DEST_NAME;
        public static final NoArgMessage MALFORMED_MSG                          = MessageResources.MALFORMED_MSG;
        public static final NoArgMessage SEND_MSG_FAILED                        = MessageResources.SEND_MSG_FAILED;
        public static final TwoArgMessage DB_OBJ_FLATTEN_PROB                   = MessageResources.DB_OBJ_FLATTEN_PROB;
        public static final OneArgMessage DB_MSG_FLATTEN_PROB                   = MessageResources.DB_MSG_FLATTEN_PROB;
        public static final OneArgMessage DB_MSG_UNFLATTEN_PROB                 = MessageResources.DB_MSG_UNFLATTEN_PROB;
        public static final TwoArgMessage MSG_PROP_PROB                         = MessageResources.MSG_PROP_PROB;
        public static final NoArgMessage CANCEL_MSG_PROB                        = MessageResources.CANCEL_MSG_PROB;
        public static final NoArgMessage CONTENT_ALREADY_SET                    = MessageResources.CONTENT_ALREADY_SET;
        public static final OneArgMessage CSR_INIT_FROM_DB_ERROR                = MessageResources.CSR_INIT_FROM_DB_ERROR;
        public static final NoArgMessage CSR_NO_CONNECTORS_SPECIFIED            = MessageResources.CSR_NO_CONNECTORS_SPECIFIED;
        public static final OneArgMessage CSR_INIT_REQUEST_ERROR                = MessageResources.CSR_INIT_REQUEST_ERROR;
        public static final NoArgMessage CSR_STATE_CHANGE_MSG                   = MessageResources.CSR_STATE_CHANGE_MSG;
        public static final OneArgMessage CSR_ERROR_MSG                         = MessageResources.CSR_ERROR_MSG;
        public static final NoArgMessage CSR_UNKOWN_ERROR                       = MessageResources.CSR_UNKOWN_ERROR;
        public static final OneArgMessage MDR_INIT_FROM_DB_ERROR                = MessageResources.MDR_INIT_FROM_DB_ERROR;
        public static final NoArgMessage SCHEDULE_REPORT_MSG                    = MessageResources.SCHEDULE_REPORT_MSG;
        public static final NoArgMessage ONE_TIME_REPORT_MSG                    = MessageResources.ONE_TIME_REPORT_MSG;
        public static final NoArgMessage MISSING_REPLY_ADDR                     = MessageResources.MISSING_REPLY_ADDR;
        public static final NoArgMessage MISSING_REQUEST_ID                     = MessageResources.MISSING_REQUEST_ID;
        public static final OneArgMessage REPORT_SENT                           = MessageResources.REPORT_SENT;
        public static final OneArgMessage CANNOT_FIND_RECEIVE_DEST              = MessageResources.CANNOT_FIND_RECEIVE_DEST;
        public static final OneArgMessage CANNOT_FIND_DEAD_MSG_DEST             = MessageResources.CANNOT_FIND_DEAD_MSG_DEST;
        public static final OneArgMessage CANNOT_FIND_TOPIC_FACTORY             = MessageResources.CANNOT_FIND_TOPIC_FACTORY;
        public static final OneArgMessage CANNOT_FIND_QUEUE_FACTORY             = MessageResources.CANNOT_FIND_QUEUE_FACTORY;
        public static final OneArgMessage CANNOT_CREATE_DEST                    = MessageResources.CANNOT_CREATE_DEST;
        public static final OneArgMessage JMS_INITIALIZATION_PROBLEM            = MessageResources.JMS_INITIALIZATION_PROBLEM;
        public static final OneArgMessage JMS_SEND                              = MessageResources.JMS_SEND;
        public static final TwoArgMessage JMS_GW_MISSING_PROPS                  = MessageResources.JMS_GW_MISSING_PROPS;
        public static final OneArgMessage JMS_GW_INIT_PROB                      = MessageResources.JMS_GW_INIT_PROB;
        public static final OneArgMessage JMS_UNSUPPORTED_JMS_TYPE              = MessageResources.JMS_UNSUPPORTED_JMS_TYPE;
        public static final TwoArgMessage PROBLEM_EVALUATING_RULES_FOR_USER     = MessageResources.PROBLEM_EVALUATING_RULES_FOR_USER;
        public static final TwoArgMessage EVALUATING_RULE                       = MessageResources.EVALUATING_RULE;
        public static final OneArgMessage NOTIFIER_MGR_INIT_PROB                = MessageResources.NOTIFIER_MGR_INIT_PROB;
        public static final NoArgMessage USING_DEFAULT_XMIT_RULES               = MessageResources.USING_DEFAULT_XMIT_RULES;
        public static final OneArgMessage NOTIFICATION_FOR_USER                 = MessageResources.NOTIFICATION_FOR_USER;
        public static final OneArgMessage CLEARING_NOTIFICATION_FOR_USER        = MessageResources.CLEARING_NOTIFICATION_FOR_USER;
        public static final TwoArgMessage PROBLEM_STAGING_MSGS                  = MessageResources.PROBLEM_STAGING_MSGS;
        public static final TwoArgMessage PROBLEM_STAGING_MSG                   = MessageResources.PROBLEM_STAGING_MSG;
        public static final NoArgMessage UNINITIALIZED_RULE_ENGINE              = MessageResources.UNINITIALIZED_RULE_ENGINE;
        public static final NoArgMessage PROP_REF_UNSUPPORTED                   = MessageResources.PROP_REF_UNSUPPORTED;
        public static final NoArgMessage NOTIFIER_NOT_READY                     = MessageResources.NOTIFIER_NOT_READY;
        public static final OneArgMessage FILTER_MESSAGES_TIME                  = MessageResources.FILTER_MESSAGES_TIME;
        public static final OneArgMessage FILTER_STATUS_TIME                    = MessageResources.FILTER_STATUS_TIME;
        public static final OneArgMessage UPLOAD_PROCESS_TIME                   = MessageResources.UPLOAD_PROCESS_TIME;
        public static final OneArgMessage MSG_CONF_TIME                         = MessageResources.MSG_CONF_TIME;
        public static final OneArgMessage DOWNLOAD_CLEANUP_TIME                 = MessageResources.DOWNLOAD_CLEANUP_TIME;
        public static final OneArgMessage MSG_EXPIRE_TIME                       = MessageResources.MSG_EXPIRE_TIME;
        public static final OneArgMessage DELIVERY_DELETE_TIME                  = MessageResources.DELIVERY_DELETE_TIME;
        public static final OneArgMessage MSG_DELETE_TIME                       = MessageResources.MSG_DELETE_TIME;
        public static final OneArgMessage MOVE_TO_ARCHIVE_TIME                  = MessageResources.MOVE_TO_ARCHIVE_TIME;
        /**
         * This is the only timing entry with two arguments: the client comes first and the
         * millisecond count second, and the count is followed by the literal "ms.".
         */
        public static final TwoArgMessage NOTIFICATION_TIME                     = MessageResources.NOTIFICATION_TIME;
        public static final TwoArgMessage UNEXPECTED_TOKEN                      = MessageResources.UNEXPECTED_TOKEN;
        public static final OneArgMessage UNEXPECTED_EOI                        = MessageResources.UNEXPECTED_EOI;
        public static final OneArgMessage UNTERMINATED_STR                      = MessageResources.UNTERMINATED_STR;
        public static final NoArgMessage UNTERMINATED_SECTION                   = MessageResources.UNTERMINATED_SECTION;
        /**
         * BAD_TIME and BAD_DATE are the only three-argument entries. Their arguments are the
         * offending value, the schedule it came from and the expected pattern, in that order.
         */
        public static final ThreeArgMessage BAD_TIME                            = MessageResources.BAD_TIME;
        public static final ThreeArgMessage BAD_DATE                            = MessageResources.BAD_DATE;
        public static final OneArgMessage INVALID_FUNC_ARGS                     = MessageResources.INVALID_FUNC_ARGS;
        public static final OneArgMessage INVALID_ARITH_TYPE                    = MessageResources.INVALID_ARITH_TYPE;
        public static final OneArgMessage INVALID_BOOL_TYPE                     = MessageResources.INVALID_BOOL_TYPE;
        public static final OneArgMessage TOTAL_MSGS_DELETED                    = MessageResources.TOTAL_MSGS_DELETED;
        public static final OneArgMessage TOTAL_DELIVERY_DELETED                = MessageResources.TOTAL_DELIVERY_DELETED;
        public static final OneArgMessage TOTAL_MSGS_EXPIRED                    = MessageResources.TOTAL_MSGS_EXPIRED;
        /**
         * The text of this entry places {1} before {0}, so the arguments are not consumed in
         * reading order; see the definition further down.
         */
        public static final TwoArgMessage RECEIPTS_SYNC_STAT_CHANGED            = MessageResources.RECEIPTS_SYNC_STAT_CHANGED;
        public static final TwoArgMessage MSGS_SYNC_STAT_CHANGED                = MessageResources.MSGS_SYNC_STAT_CHANGED;
        public static final NoArgMessage MSG_SERVER_AUTH_MISSING                = MessageResources.MSG_SERVER_AUTH_MISSING;
        public static final NoArgMessage MSG_SERVER_AUTH_FAILURE                = MessageResources.MSG_SERVER_AUTH_FAILURE;
        public static final OneArgMessage CONN_STOP_FAILURE_MISSING             = MessageResources.CONN_STOP_FAILURE_MISSING;
        public static final OneArgMessage RULES_RESTARTING                      = MessageResources.RULES_RESTARTING;
        public static final OneArgMessage PROBLEM_CREATING_XML_PARSER           = MessageResources.PROBLEM_CREATING_XML_PARSER;
        public static final TwoArgMessage ML_STRM_VERSION_MISMATCH              = MessageResources.ML_STRM_VERSION_MISMATCH;
        public static final OneArgMessage ML_STRM_UNKNOWN_CMD                   = MessageResources.ML_STRM_UNKNOWN_CMD;
        public static final NoArgMessage ML_STRM_UNEXPECTED_EOS                 = MessageResources.ML_STRM_UNEXPECTED_EOS;
        public static final OneArgMessage ML_STRM_PROBLEM                       = MessageResources.ML_STRM_PROBLEM;
        public static final NoArgMessage ML_STRM_SERVER_NOT_RUNNING             = MessageResources.ML_STRM_SERVER_NOT_RUNNING;
        public static final OneArgMessage ML_STRM_SERVER_NOT_FOUND              = MessageResources.ML_STRM_SERVER_NOT_FOUND;
        public static final TwoArgMessage ML_STRM_SERVER_PROBLEM                = MessageResources.ML_STRM_SERVER_PROBLEM;
        public static final OneArgMessage ML_STRM_CLIENT_PROBLEM                = MessageResources.ML_STRM_CLIENT_PROBLEM;
        public static final OneArgMessage ML_STRM_CONN_PROBLEM                  = MessageResources.ML_STRM_CONN_PROBLEM;
        public static final OneArgMessage TRIGGER_SEND_RECEIVE_PROBLEM          = MessageResources.TRIGGER_SEND_RECEIVE_PROBLEM;
        public static final OneArgMessage GUI_SEND_MSG_PROBLEM                  = MessageResources.GUI_SEND_MSG_PROBLEM;
        public static final TwoArgMessage CLIENT_CREATE_PROBLEM                 = MessageResources.CLIENT_CREATE_PROBLEM;
        public static final TwoArgMessage CLIENT_DELETE_PROBLEM                 = MessageResources.CLIENT_DELETE_PROBLEM;
        public static final OneArgMessage GROUP_MEMBER_FILTER_TIME              = MessageResources.GROUP_MEMBER_FILTER_TIME;
        public static final TwoArgMessage PROBLEM_EVALUATING_RULES_FOR_MEMBER   = MessageResources.PROBLEM_EVALUATING_RULES_FOR_MEMBER;
        public static final TwoArgMessage WS_NOT_HTTP_OK                        = MessageResources.WS_NOT_HTTP_OK;
        public static final TwoArgMessage WS_PROXY_NOT_HTTP_OK                  = MessageResources.WS_PROXY_NOT_HTTP_OK;
        public static final OneArgMessage WS_NO_REQUEST_ID                      = MessageResources.WS_NO_REQUEST_ID;
        public static final OneArgMessage WS_MISSING_REQUIRED_PROPERTY          = MessageResources.WS_MISSING_REQUIRED_PROPERTY;
        public static final TwoArgMessage WS_MALFORMED_URL                      = MessageResources.WS_MALFORMED_URL;
        public static final OneArgMessage WS_UNRECOGNIZED_SCHEME                = MessageResources.WS_UNRECOGNIZED_SCHEME;
        public static final OneArgMessage WS_INVALID_LOG_LEVEL                  = MessageResources.WS_INVALID_LOG_LEVEL;
        public static final OneArgMessage WS_STARTING_POST                      = MessageResources.WS_STARTING_POST;
        public static final OneArgMessage WS_FINISHED_POST                      = MessageResources.WS_FINISHED_POST;
        public static final TwoArgMessage WS_REDIRECT                           = MessageResources.WS_REDIRECT;        
        public static final NoArgMessage API_STORE_ALREADY_OPEN                 = MessageResources.API_STORE_ALREADY_OPEN;
        public static final NoArgMessage API_NOT_OPEN_ERROR                     = MessageResources.API_NOT_OPEN_ERROR;
        public static final OneArgMessage API_INVALID_PROPERTY                  = MessageResources.API_INVALID_PROPERTY;
        public static final OneArgMessage API_MISSING_PROPERTY                  = MessageResources.API_MISSING_PROPERTY;
        public static final NoArgMessage API_NO_DEST_ERROR                      = MessageResources.API_NO_DEST_ERROR;
        public static final OneArgMessage API_INVALID_PROP_NAME                 = MessageResources.API_INVALID_PROP_NAME;
        public static final NoArgMessage API_OPEN_ERROR                         = MessageResources.API_OPEN_ERROR;
        public static final NoArgMessage API_INIT_THREAD_ERROR                  = MessageResources.API_INIT_THREAD_ERROR;
        public static final NoArgMessage API_MSG_ACKNOWLEDGE_ERROR              = MessageResources.API_MSG_ACKNOWLEDGE_ERROR;
        public static final NoArgMessage API_MSG_RETRIEVE_ERROR                 = MessageResources.API_MSG_RETRIEVE_ERROR;
        public static final NoArgMessage API_MSG_STORE_ERROR                    = MessageResources.API_MSG_STORE_ERROR;
        public static final NoArgMessage API_PROP_RETRIEVE_ERROR                = MessageResources.API_PROP_RETRIEVE_ERROR;
        public static final NoArgMessage API_PROP_STORE_ERROR                   = MessageResources.API_PROP_STORE_ERROR;
        public static final NoArgMessage API_GET_INIT_FILE_ERROR                = MessageResources.API_GET_INIT_FILE_ERROR;
        public static final NoArgMessage API_ML_STRM_CONN_ERROR                 = MessageResources.API_ML_STRM_CONN_ERROR;
        public static final OneArgMessage DB_CONN_PROB                          = MessageResources.DB_CONN_PROB;
        public static final TwoArgMessage OBJ_MOD_PROB                          = MessageResources.OBJ_MOD_PROB;
        public static final OneArgMessage OBJ_KEY_NOT_FOUND                     = MessageResources.OBJ_KEY_NOT_FOUND;
        public static final TwoArgMessage PARAM_PROB                            = MessageResources.PARAM_PROB;
        public static final TwoArgMessage BEAN_CREATE_PROB                      = MessageResources.BEAN_CREATE_PROB;
        /**
         * This is the last Keys entry. A message defined below that has no line here is reachable
         * only as MessageResources.NAME.
         */
        public static final TwoArgMessage BEAN_ACCESS_PROB                      = MessageResources.BEAN_ACCESS_PROB;
    }
    
    /**
     * Extends the base Message directly rather than one of the arity types, so its declared type
     * carries no fixed argument count. Like the arity subclasses below, it can only be constructed
     * within this package.
     */
    public static class ManyArgs
    extends Message
    {
        /**
         * Package-private, and forwards the text and the key unchanged to Message in that order.
         */
        ManyArgs( String text, String key ) { super( text, key ); }    
    }
    
    /**
     * Local NoArgMessage subtype. Its constructor is package-private, so new entries of this kind
     * can only be created inside welredex.message. The fields below are declared with the parent
     * type, so callers depend on the arity alone, not on this subclass.
     */
    public static class NoArg
    extends NoArgMessage
    {
        /**
         * Arguments are text first, key second, and every entry below calls it that way. Both
         * parameters are String, so a swapped call would compile and silently put the key where
         * the text belongs.
         */
        NoArg( String text, String key ) { super( text, key ); }
    }

    /**
     * The concrete type behind every one-argument entry below. Those fields are declared as
     * OneArgMessage, so this subclass can change without altering what callers see.
     */
    public static class OneArg
    extends OneArgMessage
    {
        /**
         * Passes both strings unchanged to OneArgMessage.
         */
        OneArg( String text, String key ) { super( text, key ); }
    }

    /**
     * The concrete type behind the two-argument entries. Their texts use {0} and {1}, which the
     * arguments fill by index.
     */
    public static class TwoArg
    extends TwoArgMessage
    {
        /**
         * Passes both strings unchanged to TwoArgMessage, text first.
         */
        TwoArg( String text, String key ) { super( text, key ); }
    }

    /**
     * The concrete type behind the two three-argument entries, BAD_TIME and BAD_DATE.
     */
    public static class ThreeArg
    extends ThreeArgMessage
    {
        /**
         * Passes both strings unchanged to ThreeArgMessage, text first.
         */
        ThreeArg( String text, String key ) { super( text, key ); }
    }

    /**
     * The whole text is the single placeholder, so the output is just the argument. Passing "disk
     * full" yields "disk full". This suits text that is already in its final form and needs no
     * template around it.
     */
    public static final OneArgMessage UNLOCALIZED =
    new OneArg( "{0}", "UNLOCALIZED" );

    /**
     * The text is built from literals joined with +, which the compiler folds into one constant.
     * Each piece except the last ends in a space so that words do not run together across the
     * joins. The memory setting in the example is fixed text, not an argument.
     */
    public static final NoArgMessage JAVA_VM_OUT_OF_MEMORY =
    new NoArg(
        "The Java VM has thrown an OutOfMemoryError. It is possible this can " +
        "be resolved by restarting the QAnywhere server with a larger maximum memory " +
        "allocation limit. For example, to set the maximum memory allocation " +
        "size to 512M, add the following to the command line: " +
        "-sl java { -Xmx 512M }",
        "JAVA_VM_OUT_OF_MEMORY" );

    /**
     * The no-argument form, for when nothing more is known. PROBLEM_DETERMINING_DBMS below is the
     * variant that carries a cause as {0}.
     */
    public static final NoArgMessage UNDETERMINED_DBMS =
    new NoArg(
        "Cannot determine the database vendor or version of the consolidated " +
        "database.",
        "UNDETERMINED_DBMS" );

    public static final OneArgMessage PROBLEM_DETERMINING_DBMS =
    new OneArg(
        "There was a problem determining the database vendor or version of the " +
        "consolidated database: {0}",
        "PROBLEM_DETERMINING_DBMS" );

    /**
     * The arguments appear side by side after the colon, separated only by one space. Callers pass
     * the vendor first and the version second, as the text implies.
     */
    public static final TwoArgMessage UNSUPPORTED_DBMS =
    new TwoArg(
        "The consolidated database vendor and/or version is unsupported: " +
        "{0} {1}",
        "UNSUPPORTED_DBMS" );

    /**
     * {0} names the required table and {1} gives the detected problem. A caller with only one of
     * these would need a one-argument entry instead.
     */
    public static final TwoArgMessage SCHEMA_PROBLEM =
    new TwoArg(
        "The database schema is either missing or needs to be upgraded. The " +
        "detected problem is with required table {0}: {1}",
        "SCHEMA_PROBLEM" );

    /**
     * The first of three native-connection failures. Here no class name was given, so there is
     * nothing to report; the next two take the class name and a problem detail respectively.
     */
    public static final NoArgMessage NATIVE_CONN_CLASS_NOT_SPECIFIED =
    new NoArg(
        "Cannot construct native connection: native connection class name " +
        "not specified",
        "NATIVE_CONN_CLASS_NOT_SPECIFIED" );

    public static final OneArgMessage NATIVE_CONN_CLASS_NOT_FOUND =
    new OneArg(
        "Cannot construct native connection: native connection class not " +
        "found: {0}",
        "NATIVE_CONN_CLASS_NOT_FOUND" );

    public static final OneArgMessage NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM =
    new OneArg(
        "Cannot construct native connection: there was a problem instantiating " +
        "native connection class: {0}",
        "NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM" );

    /**
     * The five connector lifecycle entries (starting, started, paused, resumed and stopped) each
     * take only the connector name. It appears in double quotes, written as escaped quotes in the
     * Java source.
     */
    public static final OneArgMessage STARTING_GATEWAY =
    new OneArg(
        "Starting connector \"{0}\"",
        "STARTING_GATEWAY" );

    public static final OneArgMessage STARTED_GATEWAY =
    new OneArg(
        "Connector \"{0}\" started",
        "STARTED_GATEWAY" );

    public static final OneArgMessage PAUSED_GATEWAY =
    new OneArg(
        "Connector \"{0}\" paused",
        "PAUSED_GATEWAY" );

    public static final OneArgMessage RESUMED_GATEWAY =
    new OneArg(
        "Connector \"{0}\" resumed",
        "RESUMED_GATEWAY" );

    public static final OneArgMessage CLOSED_GATEWAY =
    new OneArg(
        "Connector \"{0}\" stopped",
        "CLOSED_GATEWAY" );

    /**
     * Pairs with GATEWAY_PARAM: for example "Parameters for connector \"A\"", followed by one
     * tab-indented "name: value" line per parameter.
     */
    public static final OneArgMessage GATEWAY_PARAMS_TITLE =
    new OneArg(
        "Parameters for connector \"{0}\"",
        "GATEWAY_PARAMS_TITLE" );

    /**
     * The leading tab is part of the fixed text, so ("port", "80") renders as a tab followed by
     * "port: 80". This indents the pair under the title line.
     */
    public static final TwoArgMessage GATEWAY_PARAM =
    new TwoArg(
        "\t{0}: {1}",
        "GATEWAY_PARAM" );

    /**
     * Unlike most problem entries, there is no colon before the argument: {0} directly follows the
     * word "connector".
     */
    public static final OneArgMessage GW_INIT_PROB =
    new OneArg(
        "There was a problem initializing the connector {0}",
        "GW_INIT_PROB" );

    /**
     * A pattern repeated for server properties, connector properties and transmission rules files.
     * The not-found entry takes only the file name, while the matching PROBLEM_LOADING entry takes
     * the file name plus a cause as {1}.
     */
    public static final OneArgMessage SERVER_PROPS_FILE_NOT_FOUND =
    new OneArg(
        "Server properties file {0} not found",
        "SERVER_PROPS_FILE_NOT_FOUND" );

    public static final TwoArgMessage PROBLEM_LOADING_SERVER_PROPS_FILE =
    new TwoArg(
        "Problem loading server properties file {0}: {1}",
        "PROBLEM_LOADING_SERVER_PROPS_FILE" );

    /**
     * Takes no arguments; the command-line flag it mentions is fixed text.
     */
    public static final NoArgMessage SERVER_NOT_RUNNING_QANYWHERE =
    new NoArg(
        "Problem initializing Moblink with QAnywhere. Ensure -m flag is specified on Moblink command line.",
        "SERVER_NOT_RUNNING_QANYWHERE" );

    public static final OneArgMessage CONNECTOR_PROPS_FILE_NOT_FOUND =
    new OneArg(
        "Connector properties file {0} not found",
        "CONNECTOR_PROPS_FILE_NOT_FOUND" );

    public static final TwoArgMessage PROBLEM_LOADING_CONNECTOR_PROPS_FILE =
    new TwoArg(
        "Problem loading connector properties file {0}: {1}",
        "PROBLEM_LOADING_CONNECTOR_PROPS_FILE" );

    public static final OneArgMessage XMIT_RULES_FILE_NOT_FOUND =
    new OneArg(
        "Transmission rules file {0} not found",
        "XMIT_RULES_FILE_NOT_FOUND" );

    public static final TwoArgMessage PROBLEM_LOADING_XMIT_RULES_FILE =
    new TwoArg(
        "Problem loading transmission rules file {0}: {1}",
        "PROBLEM_LOADING_XMIT_RULES_FILE" );

    /**
     * The single argument is placed before the word "connectors" in the sentence.
     */
    public static final OneArgMessage PRIMARY_SERVER =
    new OneArg(
        "This server has become primary; opening {0} connectors.",
        "PRIMARY_SERVER" );

    /**
     * The address is quoted and comes first, and the assigned message id is second and unquoted.
     * For example, ("a", "7") gives "...address \"a\". Assigned message id 7.".
     */
    public static final TwoArgMessage RECEIVED_MSG =
    new TwoArg(
        "Incoming message received with QA address \"{0}\". Assigned message id {1}.",
        "RECEIVED_MSG" );

    /**
     * Both arguments are quoted: {0} is the message and {1} is the target.
     */
    public static final TwoArgMessage DELIVERING_MSG =
    new TwoArg(
        "Connector sending message: \"{0}\" to \"{1}\"",
        "DELIVERING_MSG" );

    public static final OneArgMessage DELIVERED_MSG =
    new OneArg(
        "Connector finished sending message with id \"{0}\"",
        "DELIVERED_MSG" );

    public static final OneArgMessage KILLING_MSG =
    new OneArg(
        "Adding message with id \"{0}\" to the dead message queue",
        "KILLING_MSG" );
    
    /**
     * Takes the same argument pair as TOO_MANY_RETRIES (message id, then cause), so a caller can
     * pick between the two with identical arguments.
     */
    public static final TwoArgMessage QUEUING_FOR_RETRY =
    new TwoArg(
        "Queuing message with id \"{0}\" for retry because of a problem " +
        "sending the message: {1}",
        "QUEUING_FOR_RETRY" );
    
    /**
     * This is the final counterpart to QUEUING_FOR_RETRY, with the same argument order.
     */
    public static final TwoArgMessage TOO_MANY_RETRIES =
    new TwoArg(
        "Outgoing message with id \"{0}\" has exceeded the maximum number " +
        "of retries because of a problem sending the message: {1}",
        "TOO_MANY_RETRIES" );
    
    /**
     * Property name first, then value, both quoted. INVALID_DEAD_MESSAGE_ADDR below takes these in
     * the opposite order.
     */
    public static final TwoArgMessage INVALID_PROPERTY_VALUE =
    new TwoArg(
        "Problem with the component property \"{0}\" value \"{1}\"",
        "INVALID_PROPERTY_VALUE" );

    /**
     * The one-argument form of INVALID_PROPERTY_VALUE, for when no value is available to show.
     */
    public static final OneArgMessage INVALID_PROPERTY =
    new OneArg(
        "Problem with the component property \"{0}\"",
        "INVALID_PROPERTY" );

    public static final OneArgMessage RECEIVE_PROB =
    new OneArg(
        "Problem receiving message: {0}",
        "RECEIVE_PROB" );

    public static final OneArgMessage SEND_PROB =
    new OneArg(
        "Problem sending message: {0}",
        "SEND_PROB" );

    /**
     * The value comes first and the property name second, the reverse of INVALID_PROPERTY_VALUE.
     * Only the value is quoted.
     */
    public static final TwoArgMessage INVALID_DEAD_MESSAGE_ADDR =
    new TwoArg(
        "The value \"{0}\" specified in the connector property {1} is not a " +
        "valid QAnywhere address.",
        "INVALID_DEAD_MESSAGE_ADDR" );

    /**
     * The argument is the message id, shown unquoted.
     */
    public static final OneArgMessage MSG_RECEIVE_CONFLICT =
    new OneArg(
        "The message with id {0} could not be received probably because " +
        "another receiver is processing the message.",
        "MSG_RECEIVE_CONFLICT" );

    /**
     * Takes no arguments; the text itself carries the advice to restart.
     */
    public static final NoArgMessage PROBLEM_STOPPING_LIVE_CONNECTORS_TASK =
    new NoArg(
        "There was a problem stopping the connector liveness refresher task. " +
        "You should restart the QAnywhere server.",
        "PROBLEM_STOPPING_LIVE_CONNECTORS_TASK" );

    /**
     * {0} is the connector and {1} the read problem detail.
     */
    public static final TwoArgMessage CONNECTOR_LIVENESS_TS_READ_PROBLEM =
    new TwoArg(
        "There was a problem reading the liveness information for connector {0}: {1}",
        "CONNECTOR_LIVENESS_TS_READ_PROBLEM" );

    /**
     * {1} is placed after "since", so callers pass the last update time second, after the
     * connector. The text contains two spaces after the first sentence.
     */
    public static final TwoArgMessage REMOVING_DEAD_CONNECTOR_LIVENESS =
    new TwoArg(
        "Removing the liveness data for the connector {0}.  The connector has not " +
        "updated its liveness data since {1}.",
        "REMOVING_DEAD_CONNECTOR_LIVENESS" );

    /**
     * Pairs with CONNECTOR_LIVENESS_DATA: this header names the connector, and each data line
     * follows indented by a tab.
     */
    public static final OneArgMessage CONNECTOR_LIVENESS_CHANGE =
    new OneArg(
        "The liveness data for connector {0} has changed.",
        "CONNECTOR_LIVENESS_CHANGE" );

    /**
     * The text is a tab followed by the argument, so each call renders one indented line under
     * CONNECTOR_LIVENESS_CHANGE.
     */
    public static final OneArgMessage CONNECTOR_LIVENESS_DATA =
    new OneArg(
        "\t{0}",
        "CONNECTOR_LIVENESS_DATA" );

    /**
     * The timing entries take a bare number of milliseconds. The unit "ms." is fixed text, so an
     * argument that already includes a unit would print it twice.
     */
    public static final OneArgMessage CONNECTOR_OUTBOUND_PROCESS_TIME =
    new OneArg(
        "Outbound process time: {0} ms.",
        "CONNECTOR_OUTBOUND_PROCESS_TIME" );

    public static final OneArgMessage CONNECTOR_INBOUND_PROCESS_TIME =
    new OneArg(
        "Inbound process time: {0} ms.",
        "CONNECTOR_INBOUND_PROCESS_TIME" );

    /**
     * The text ends with a period directly after {0}, so a detail that already ends in a period
     * shows two.
     */
    public static final OneArgMessage CONNECTOR_OUTBOUND_RUNTIME_ERROR =
    new OneArg(
        "There was an unexpected runtime error while processing an outbound message: {0}.",
        "CONNECTOR_OUTBOUND_RUNTIME_ERROR" );

    public static final OneArgMessage PROBLEM_PROCESSING_OUTBOUND_MESSAGE =
    new OneArg(
        "There was a general problem processing an outgoing message: {0}",
        "PROBLEM_PROCESSING_OUTBOUND_MESSAGE" );

    public static final OneArgMessage PROBLEM_DELETING_MESSAGES =
    new OneArg(
        "There was a problem deleting messages: {0}",
        "PROBLEM_DELETING_MESSAGES" );

    /**
     * This is the retry case; OUTBOUND_ACK_FAILURE below is the give-up case. Both take one
     * problem detail, and both append a period after it.
     */
    public static final OneArgMessage OUTBOUND_ACK_PROBLEM =
        new OneArg(
        "There was a problem marking a successfully sent outbound message as successfully sent. " + 
        "Marking we be re-attempted after a short delay. Problem detail: {0}.",
        "OUTBOUND_ACK_PROBLEM" );

    /**
     * Same argument as OUTBOUND_ACK_PROBLEM. The two differ only in stating that marking will not
     * be re-attempted.
     */
    public static final OneArgMessage OUTBOUND_ACK_FAILURE =
        new OneArg(
        "There was a problem marking a successfully sent outbound message as successfully sent. " + 
        "Marking will no longer be re-attempted. This may cause this outbound message to be re-sent at a later time. Problem detail: {0}.",
        "OUTBOUND_ACK_FAILURE" );

    /**
     * Takes a problem detail. CONN_MSGS_SYNCED_TIME below is the matching timing entry in
     * milliseconds.
     */
    public static final OneArgMessage PROBLEM_MARKING_CONN_MSGS_SYNCED =
    new OneArg(
        "There was a problem marking the final status of connector originated messages as synchronized: {0}",
        "PROBLEM_MARKING_CONN_MSGS_SYNCED" );

    public static final OneArgMessage CONN_MSGS_SYNCED_TIME =
    new OneArg(
        "Marking connector originated messages as synchronized time: {0} ms.",
        "CONN_MSGS_SYNCED_TIME" );

    /**
     * A bare label with no placeholder, as are the other state labels up to RECEIVED.
     */
    public static final NoArgMessage PENDING =
    new NoArg(
        "Pending",
        "PENDING" );

    public static final NoArgMessage RECEIVING =
    new NoArg(
        "Receiving",
        "RECEIVING" );

    public static final NoArgMessage EXPIRED =
    new NoArg(
        "Expired",
        "EXPIRED" );

    public static final NoArgMessage UNRECEIVABLE =
    new NoArg(
        "Unreceivable",
        "UNRECEIVABLE" );

    public static final NoArgMessage CANCELLED =
    new NoArg(
        "Cancelled",
        "CANCELLED" );

    public static final NoArgMessage RECEIVED =
    new NoArg(
        "Received",
        "RECEIVED" );    
    
    /**
     * The argument is the unrecognised state value, shown unquoted after the colon.
     */
    public static final OneArgMessage UNKNOWN_STATE =
    new OneArg(
        "Unknown state: {0}",
        "UNKNOWN_STATE" );

    /**
     * The four native-message entries from here to SEND_MSG_FAILED take no arguments, so they give
     * no detail about which message was involved.
     */
    public static final NoArgMessage NATIVE_ADDR_NOT_SPECIFIED =
    new NoArg(
        "Message missing the native address",
        "NATIVE_ADDR_NOT_SPECIFIED" );

    public static final NoArgMessage MISSING_DEST_NAME =
    new NoArg(
        "QA address in incoming native message could not be determined",
        "MISSING_DEST_NAME" );

    public static final NoArgMessage MALFORMED_MSG =
    new NoArg(
        "Incoming native message cannot be converted to a QA message",
        "MALFORMED_MSG" );

    public static final NoArgMessage SEND_MSG_FAILED =
    new NoArg(
        "Incoming native message cannot be sent.",
        "SEND_MSG_FAILED" );

    /**
     * The object is quoted first and its class is quoted second.
     */
    public static final TwoArgMessage DB_OBJ_FLATTEN_PROB =
    new TwoArg(
        "Problem flattening object \"{0}\" of class \"{1}\"",
        "DB_OBJ_FLATTEN_PROB" );

    /**
     * The flatten and unflatten entries each take one problem detail. DB_OBJ_FLATTEN_PROB above
     * instead names the object and its class.
     */
    public static final OneArgMessage DB_MSG_FLATTEN_PROB =
    new OneArg(
        "Problem flattening message content: {0}",
        "DB_MSG_FLATTEN_PROB" );

    public static final OneArgMessage DB_MSG_UNFLATTEN_PROB =
    new OneArg(
        "Problem unflattening message content: {0}",
        "DB_MSG_UNFLATTEN_PROB" );

    /**
     * {0} is the quoted property name and {1} the problem detail.
     */
    public static final TwoArgMessage MSG_PROP_PROB =
    new TwoArg(
        "Problem reading message property \"{0}\": {1}",
        "MSG_PROP_PROB" );

    /**
     * A blank line sits inside the argument list. The call is still text, then key, because only
     * the comma separates them.
     */
    public static final NoArgMessage CANCEL_MSG_PROB =
    new NoArg(
        "Error canceling message. Cannot cancel a message that has already been downloaded to its recipient or is in a final state.",

        "CANCEL_MSG_PROB" );
    
    public static final NoArgMessage CONTENT_ALREADY_SET =
    new NoArg(
        "Content already set",
        "CONTENT_ALREADY_SET" );

    /**
     * The argument is the name of the missing or empty property. MDR_INIT_FROM_DB_ERROR uses the
     * same sentence pattern for message details requests.
     */
    public static final OneArgMessage CSR_INIT_FROM_DB_ERROR =
    new OneArg(
        "Cannot initialize client status request. The property {0} is missing or empty.",
        "CSR_INIT_FROM_DB_ERROR" );

    /**
     * Takes no arguments. CSR_INIT_REQUEST_ERROR is the variant that carries an error detail.
     */
    public static final NoArgMessage CSR_NO_CONNECTORS_SPECIFIED =
    new NoArg(
        "Client status request cannot be initialized because no connectors have " +
        "been specified for the request to act on.",
        "CSR_NO_CONNECTORS_SPECIFIED" );

    public static final OneArgMessage CSR_INIT_REQUEST_ERROR =
    new OneArg(
        "The request could not be initilized because an error has occurred: {0}",
        "CSR_INIT_REQUEST_ERROR" );

    /**
     * The CSR status texts from here to CSR_UNKOWN_ERROR are short fixed phrases. Only
     * CSR_ERROR_MSG takes a detail.
     */
    public static final NoArgMessage CSR_STATE_CHANGE_MSG =
    new NoArg(
        "Connector state has changed.",
        "CSR_STATE_CHANGE_MSG" );

    public static final OneArgMessage CSR_ERROR_MSG =
    new OneArg(
        "An error has occurred: {0}",
        "CSR_ERROR_MSG" );

    public static final NoArgMessage CSR_UNKOWN_ERROR =
    new NoArg(
        "An unknown error has occurred.",
        "CSR_UNKOWN_ERROR" );

    public static final OneArgMessage MDR_INIT_FROM_DB_ERROR =
    new OneArg(
        "Cannot initialize message details request. The property {0} is missing or empty.",
        "MDR_INIT_FROM_DB_ERROR" );

    /**
     * SCHEDULE_REPORT_MSG and ONE_TIME_REPORT_MSG are fixed labels with no arguments.
     */
    public static final NoArgMessage SCHEDULE_REPORT_MSG =
    new NoArg(
        "Scheduled report",
        "SCHEDULE_REPORT_MSG" );

    public static final NoArgMessage ONE_TIME_REPORT_MSG =
    new NoArg(
        "One-time report",
        "ONE_TIME_REPORT_MSG" );

    /**
     * The tag names in angle brackets are plain characters in the text, not placeholders. Only
     * numbered braces are substitution points.
     */
    public static final NoArgMessage MISSING_REPLY_ADDR =
    new NoArg(
        "Report request missing a reply address. Either the <replyAddr> tag " +
        "must be set or the ReplyTo header property is used.",
        "MISSING_REPLY_ADDR" );

    public static final NoArgMessage MISSING_REQUEST_ID =
    new NoArg(
        "Report request missing a request ID. The <RequestId> tag must be set to " +
        "a non-empty value.",
        "MISSING_REQUEST_ID" );

    /**
     * The argument is quoted and names where the report went.
     */
    public static final OneArgMessage REPORT_SENT =
    new OneArg(
        "A report has been sent to \"{0}\"",
        "REPORT_SENT" );

    /**
     * Has exactly the same text as CANNOT_FIND_DEAD_MSG_DEST; only the key tells them apart. The
     * argument is the destination name.
     */
    public static final OneArgMessage CANNOT_FIND_RECEIVE_DEST =
    new OneArg(
        "Cannot find the JMS Destination {0} in the JNDI context",
        "CANNOT_FIND_RECEIVE_DEST" );

    /**
     * The text matches CANNOT_FIND_RECEIVE_DEST word for word, so anything that must distinguish
     * the two cases has to use the key.
     */
    public static final OneArgMessage CANNOT_FIND_DEAD_MSG_DEST =
    new OneArg(
        "Cannot find the JMS Destination {0} in the JNDI context",
        "CANNOT_FIND_DEAD_MSG_DEST" );

    /**
     * The topic and queue factory entries take the factory name. CANNOT_CREATE_DEST takes the
     * destination name instead.
     */
    public static final OneArgMessage CANNOT_FIND_TOPIC_FACTORY =
    new OneArg(
        "Cannot find the JMS Topic Factory {0} in the JNDI context",
        "CANNOT_FIND_TOPIC_FACTORY" );

    public static final OneArgMessage CANNOT_FIND_QUEUE_FACTORY =
    new OneArg(
        "Cannot find the JMS Queue Factory {0} in the JNDI context",
        "CANNOT_FIND_QUEUE_FACTORY" );

    public static final OneArgMessage CANNOT_CREATE_DEST =
    new OneArg(
        "Could not connect to the JMS Destination {0}: no appropriate connection factory",
        "CANNOT_CREATE_DEST" );

    public static final OneArgMessage JMS_INITIALIZATION_PROBLEM =
    new OneArg(
        "Problem completing JMS initialization: {0}",
        "JMS_INITIALIZATION_PROBLEM" );

    public static final OneArgMessage JMS_SEND =
    new OneArg(
        "Sending external JMS message to Destination {0}",
        "JMS_SEND" );

    /**
     * Both arguments are property names, and the text says at least one of them must be set.
     */
    public static final TwoArgMessage JMS_GW_MISSING_PROPS =
    new TwoArg(
        "At least one of the connector properties {0} and {1} must be specified",
        "JMS_GW_MISSING_PROPS" );

    public static final OneArgMessage JMS_GW_INIT_PROB =
    new OneArg(
        "There was a problem connecting to the external JMS provider: {0}",
        "JMS_GW_INIT_PROB" );

    public static final OneArgMessage JMS_UNSUPPORTED_JMS_TYPE =
    new OneArg(
        "Unsupported JMS message type: {0}",
        "JMS_UNSUPPORTED_JMS_TYPE" );

    /**
     * Client first, then the problem detail. EVALUATING_RULE uses the same order, with the rule in
     * place of the detail.
     */
    public static final TwoArgMessage PROBLEM_EVALUATING_RULES_FOR_USER =
    new TwoArg(
        "Problem evaluating transmission rules for client {0}: {1}",
        "PROBLEM_EVALUATING_RULES_FOR_USER" );

    public static final TwoArgMessage EVALUATING_RULE =
    new TwoArg(
        "Evaluating transmission rule for client {0}: {1}",
        "EVALUATING_RULE" );

    public static final OneArgMessage NOTIFIER_MGR_INIT_PROB =
    new OneArg(
        "Problem initializing the transmission rules engine: {0}",
        "NOTIFIER_MGR_INIT_PROB" );

    public static final NoArgMessage USING_DEFAULT_XMIT_RULES =
    new NoArg(
        "Using default transmission rules.",
        "USING_DEFAULT_XMIT_RULES" );

    public static final OneArgMessage NOTIFICATION_FOR_USER =
    new OneArg(
        "Adding notification for client {0}",
        "NOTIFICATION_FOR_USER" );

    public static final OneArgMessage CLEARING_NOTIFICATION_FOR_USER =
    new OneArg(
        "Clearing notification for client {0}",
        "CLEARING_NOTIFICATION_FOR_USER" );

    /**
     * PROBLEM_STAGING_MSGS takes the client and PROBLEM_STAGING_MSG takes the message id, each
     * followed by a detail. Their keys differ by only one letter.
     */
    public static final TwoArgMessage PROBLEM_STAGING_MSGS =
    new TwoArg(
        "Problem staging message from client {0}: {1}",
        "PROBLEM_STAGING_MSGS" );

    public static final TwoArgMessage PROBLEM_STAGING_MSG =
    new TwoArg(
        "Problem staging message with id {0}: {1}",
        "PROBLEM_STAGING_MSG" );

    /**
     * The three rule-engine and notifier entries up to NOTIFIER_NOT_READY take no arguments.
     */
    public static final NoArgMessage UNINITIALIZED_RULE_ENGINE =
    new NoArg(
        "Rule engine is not initialized",
        "UNINITIALIZED_RULE_ENGINE" );

    public static final NoArgMessage PROP_REF_UNSUPPORTED =
    new NoArg(
        "Referencing message or global properties from a rule is unsupported on this DBMS",
        "PROP_REF_UNSUPPORTED" );

    public static final NoArgMessage NOTIFIER_NOT_READY =
    new NoArg(
        "QAnywhere Notifier not ready to send notifications",
        "NOTIFIER_NOT_READY" );

    /**
     * The timing entries from here to MOVE_TO_ARCHIVE_TIME each take a bare millisecond count. For
     * example, 42 renders "Download preparation time: 42 ms.".
     */
    public static final OneArgMessage FILTER_MESSAGES_TIME =
    new OneArg(
        "Download preparation time: {0} ms.",
        "FILTER_MESSAGES_TIME" );

    public static final OneArgMessage FILTER_STATUS_TIME =
    new OneArg(
        "Download status preparation time: {0} ms.",
        "FILTER_STATUS_TIME" );

    public static final OneArgMessage UPLOAD_PROCESS_TIME =
    new OneArg(
        "Upload process time: {0} ms.",
        "UPLOAD_PROCESS_TIME" );

    public static final OneArgMessage MSG_CONF_TIME =
    new OneArg(
        "Download confirmation time: {0} ms.",
        "MSG_CONF_TIME" );

    public static final OneArgMessage DOWNLOAD_CLEANUP_TIME =
    new OneArg(
        "Download cleanup time: {0} ms.",
        "DOWNLOAD_CLEANUP_TIME" );

    public static final OneArgMessage MSG_EXPIRE_TIME =
    new OneArg(
        "Expire messages time: {0} ms.",
        "MSG_EXPIRE_TIME" );

    public static final OneArgMessage DELIVERY_DELETE_TIME =
    new OneArg(
        "Delete delivery time: {0} ms.",
        "DELIVERY_DELETE_TIME" );

    public static final OneArgMessage MSG_DELETE_TIME =
    new OneArg(
        "Delete messages time: {0} ms.",
        "MSG_DELETE_TIME" );

    public static final OneArgMessage MOVE_TO_ARCHIVE_TIME =
    new OneArg(
        "Move messages to archive time: {0} ms.",
        "MOVE_TO_ARCHIVE_TIME" );

    /**
     * Two arguments: the client first, then the millisecond count before the fixed "ms.".
     */
    public static final TwoArgMessage NOTIFICATION_TIME =
    new TwoArg(
        "Notification evaluation time for client {0}: {1} ms.",
        "NOTIFICATION_TIME" );

    /**
     * The expression-parser entries put the whole expression last. Here the token is {0} and the
     * expression is {1}; the end-of-input and unterminated-string entries take only the
     * expression.
     */
    public static final TwoArgMessage UNEXPECTED_TOKEN =
    new TwoArg(
        "Unexpected token {0} in expression {1}",
        "UNEXPECTED_TOKEN" );

    public static final OneArgMessage UNEXPECTED_EOI =
    new OneArg(
        "Unexpected end of input in expression {0}",
        "UNEXPECTED_EOI" );

    public static final OneArgMessage UNTERMINATED_STR =
    new OneArg(
        "Unterminated string in expression {0}",
        "UNTERMINATED_STR" );

    /**
     * Takes no arguments, so it gives no position within the INI file.
     */
    public static final NoArgMessage UNTERMINATED_SECTION =
    new NoArg(
        "Unterminated section in INI file.",
        "UNTERMINATED_SECTION" );

    /**
     * The three arguments are the unparsable time, the schedule and the required pattern, filling
     * {0}, {1} and {2} in reading order.
     */
    public static final ThreeArgMessage BAD_TIME =
    new ThreeArg(
        "Time {0} in schedule {1} cannot be parsed. The time format must match the pattern {2}",
        "BAD_TIME" );

    /**
     * Same argument order as BAD_TIME, with a date in place of a time.
     */
    public static final ThreeArgMessage BAD_DATE =
    new ThreeArg(
        "Date {0} in schedule {1} cannot be parsed. The date format must match the pattern {2}",
        "BAD_DATE" );

    /**
     * The function, arithmetic and boolean type entries take one argument each: a function name or
     * an expression type.
     */
    public static final OneArgMessage INVALID_FUNC_ARGS =
    new OneArg(
        "Invalid arguments for function {0}",
        "INVALID_FUNC_ARGS" );

    public static final OneArgMessage INVALID_ARITH_TYPE =
    new OneArg(
        "Type of expression cannot be used in an arithmetic operation: {0}",
        "INVALID_ARITH_TYPE" );

    public static final OneArgMessage INVALID_BOOL_TYPE =
    new OneArg(
        "Type of expression cannot be used in a boolean operation: {0}",
        "INVALID_BOOL_TYPE" );

    /**
     * The three totals entries take a bare count after the colon.
     */
    public static final OneArgMessage TOTAL_MSGS_DELETED =
    new OneArg(
        "Total messages deleted: {0}",
        "TOTAL_MSGS_DELETED" );

    public static final OneArgMessage TOTAL_DELIVERY_DELETED =
    new OneArg(
        "Total addressed delivery records deleted: {0}",
        "TOTAL_DELIVERY_DELETED" );

    public static final OneArgMessage TOTAL_MSGS_EXPIRED =
    new OneArg(
        "Total messages expired: {0}",
        "TOTAL_MSGS_EXPIRED" );

    /**
     * The text places {1} before {0}: the first argument is the count and the second is the status
     * value. For example, ("5", "S") renders "Total receipt transmission statuses marked with
     * value S: 5".
     */
    public static final TwoArgMessage RECEIPTS_SYNC_STAT_CHANGED =
    new TwoArg(
        "Total receipt transmission statuses marked with value {1}: {0}",
        "RECEIPTS_SYNC_STAT_CHANGED" );

    /**
     * Same argument order as RECEIPTS_SYNC_STAT_CHANGED: the count is first and the status value
     * second, even though the value is printed first.
     */
    public static final TwoArgMessage MSGS_SYNC_STAT_CHANGED =
    new TwoArg(
        "Total message transmission statuses marked with value {1}: {0}",
        "MSGS_SYNC_STAT_CHANGED" );

    /**
     * Takes no arguments; the property name ias_ServerPassword is fixed text.
     */
    public static final NoArgMessage MSG_SERVER_AUTH_MISSING =
    new NoArg(
        "The message received by the QAnywhere Server Manager was missing a value " +
        "for the authentication property ias_ServerPassword",
        "MSG_SERVER_AUTH_MISSING" );

    /**
     * Three literals are joined here. The first ends with two spaces, and each one ends in a space
     * so sentences and words stay separated.
     */
    public static final NoArgMessage MSG_SERVER_AUTH_FAILURE =
    new NoArg(
        "The message received by the QAnywhere Server Manager failed to be authenticated.  " +
        "The authentication message property ias_ServerPassword must match the Server " +
        "property welredex.qa.server.password.e",
        "MSG_SERVER_AUTH_FAILURE" );

    /**
     * The argument is the connector name, shown unquoted.
     */
    public static final OneArgMessage CONN_STOP_FAILURE_MISSING =
    new OneArg(
        "A request to stop the connector {0} failed because the connector has not been started",
        "CONN_STOP_FAILURE_MISSING" );

    public static final OneArgMessage RULES_RESTARTING =
    new OneArg(
        "The transmission rules for client {0} are being refreshed",
        "RULES_RESTARTING" );

    public static final OneArgMessage PROBLEM_CREATING_XML_PARSER =
    new OneArg(
        "Server XML parser could not be created: {0}",
        "PROBLEM_CREATING_XML_PARSER" );

    /**
     * {0} is the stream version that was read and {1} is the highest supported version.
     */
    public static final TwoArgMessage ML_STRM_VERSION_MISMATCH =
    new TwoArg(
        "Problem reading QAnywhere server stream: " +
        "Unsupported stream version: {0}. The highest supported version is {1}.",
        "ML_STRM_VERSION_MISMATCH" );

    /**
     * The server stream entries up to ML_STRM_PROBLEM share the prefix "Problem reading QAnywhere
     * server stream". Only the unexpected end-of-stream entry takes no argument.
     */
    public static final OneArgMessage ML_STRM_UNKNOWN_CMD =
    new OneArg(
        "Problem reading QAnywhere server stream: Unsupported command: {0}",
        "ML_STRM_UNKNOWN_CMD" );

    public static final NoArgMessage ML_STRM_UNEXPECTED_EOS =
    new NoArg(
        "Problem reading QAnywhere server stream: Unexpected end of stream.",
        "ML_STRM_UNEXPECTED_EOS" );

    public static final OneArgMessage ML_STRM_PROBLEM =
    new OneArg(
        "Problem reading QAnywhere server stream: {0}.",
        "ML_STRM_PROBLEM" );

    public static final NoArgMessage ML_STRM_SERVER_NOT_RUNNING =
    new NoArg(
        "QAnywhere server not running.",
        "ML_STRM_SERVER_NOT_RUNNING" );

    public static final OneArgMessage ML_STRM_SERVER_NOT_FOUND =
    new OneArg(
        "QAnywhere server not found: {0}.",
        "ML_STRM_SERVER_NOT_FOUND" );

    /**
     * Server first, then the problem detail.
     */
    public static final TwoArgMessage ML_STRM_SERVER_PROBLEM =
    new TwoArg(
        "Problem accessing QAnywhere server {0}: {1}",
        "ML_STRM_SERVER_PROBLEM" );

    public static final OneArgMessage ML_STRM_CLIENT_PROBLEM =
    new OneArg(
        "Problem accessing QAnywhere server from client: {0}",
        "ML_STRM_CLIENT_PROBLEM" );

    /**
     * Three literals are joined; the problem detail is appended last, after "follow:".
     */
    public static final OneArgMessage ML_STRM_CONN_PROBLEM =
    new OneArg(
        "The requested server change succeeded but because there was a problem " +
        "contacting the server, the change may take several minutes to take " +
        "effect. The problem details follow: {0}",
        "ML_STRM_CONN_PROBLEM" );

    public static final OneArgMessage TRIGGER_SEND_RECEIVE_PROBLEM =
    new OneArg(
        "There was a problem triggering message transmission: {0}",
        "TRIGGER_SEND_RECEIVE_PROBLEM" );

    public static final OneArgMessage GUI_SEND_MSG_PROBLEM =
    new OneArg(
        "There was a problem sending the message: {0}",
        "GUI_SEND_MSG_PROBLEM" );

    /**
     * The create and delete client entries both take the client then the detail.
     */
    public static final TwoArgMessage CLIENT_CREATE_PROBLEM =
    new TwoArg(
        "There was a problem creating the client {0}: {1}",
        "CLIENT_CREATE_PROBLEM" );

    public static final TwoArgMessage CLIENT_DELETE_PROBLEM =
    new TwoArg(
        "There was a problem deleting the client {0}: {1}",
        "CLIENT_DELETE_PROBLEM" );

    public static final OneArgMessage GROUP_MEMBER_FILTER_TIME =
    new OneArg(
        "Member filter evaluation time: {0} ms.",
        "GROUP_MEMBER_FILTER_TIME" );

    public static final TwoArgMessage PROBLEM_EVALUATING_RULES_FOR_MEMBER =
    new TwoArg(
        "Problem evaluating filtering rules for member {0}: {1}",
        "PROBLEM_EVALUATING_RULES_FOR_MEMBER" );

    /**
     * Both arguments are quoted: the address first, then the actual response line.
     * WS_PROXY_NOT_HTTP_OK takes the same pair for a proxy.
     */
    public static final TwoArgMessage WS_NOT_HTTP_OK =
    new TwoArg(
        "The external server at \"{0}\" did not respond HTTP 200 OK; the actual response was \"{1}\"",
        "WS_NOT_HTTP_OK" );

    public static final TwoArgMessage WS_PROXY_NOT_HTTP_OK =
    new TwoArg(
        "The proxy server at \"{0}\" did not respond HTTP 200 OK; the actual response was \"{1}\"",
        "WS_PROXY_NOT_HTTP_OK" );

    public static final OneArgMessage WS_NO_REQUEST_ID =
    new OneArg(
        "The incoming message with message id {0} has no web service request id",
        "WS_NO_REQUEST_ID" );

    public static final OneArgMessage WS_MISSING_REQUIRED_PROPERTY =
    new OneArg(
        "Web services connector is missing the required property \"{0}\"",
        "WS_MISSING_REQUIRED_PROPERTY" );

    /**
     * The URL is quoted first and the parse detail follows the colon.
     */
    public static final TwoArgMessage WS_MALFORMED_URL =
    new TwoArg(
        "The URL \"{0}\" could not be parsed: {1}",
        "WS_MALFORMED_URL" );

    public static final OneArgMessage WS_UNRECOGNIZED_SCHEME =
    new OneArg(
        "The URL scheme \"{0}\" is not understood by the web services connector",
        "WS_UNRECOGNIZED_SCHEME" );

    /**
     * Only the rejected level is an argument; the replacement level named in the sentence is fixed
     * text.
     */
    public static final OneArgMessage WS_INVALID_LOG_LEVEL =
    new OneArg(
        "Could not understand log level \"{0}\"; using 2 instead",
        "WS_INVALID_LOG_LEVEL" );

    public static final OneArgMessage WS_STARTING_POST =
    new OneArg(
        "Starting HTTP POST to \"{0}\"",
        "WS_STARTING_POST" );

    public static final OneArgMessage WS_FINISHED_POST =
    new OneArg(
        "Finished HTTP POST to \"{0}\"",
        "WS_FINISHED_POST" );

    public static final TwoArgMessage WS_REDIRECT =
    new TwoArg(
        "The web service at \"{0}\" gave a redirect to \"{1}\"",
        "WS_REDIRECT" );

    /**
     * The API entries from here to API_ML_STRM_CONN_ERROR mostly take no arguments. The exceptions
     * are the invalid and missing configuration property entries and API_INVALID_PROP_NAME, which
     * each take one name.
     */
    public static final NoArgMessage API_STORE_ALREADY_OPEN =
    new NoArg(
        "The QAManager is already open.",
        "API_STORE_ALREADY_OPEN" );

    public static final NoArgMessage API_NOT_OPEN_ERROR =
    new NoArg(
        "The QAManager is not open.",
        "API_NOT_OPEN_ERROR" );

    public static final OneArgMessage API_INVALID_PROPERTY =
    new OneArg(
        "An invalid manager configuration property has been specified: {0}",
        "API_INVALID_PROPERTY" );

    public static final OneArgMessage API_MISSING_PROPERTY =
    new OneArg(
        "A required manager configuration property is missing: {0}",
        "API_MISSING_PROPERTY" );
    
    public static final NoArgMessage API_NO_DEST_ERROR =
    new NoArg(
        "No destination.",
        "API_NO_DEST_ERROR" );

    public static final OneArgMessage API_INVALID_PROP_NAME =
    new OneArg(
        "Property name is invalid: {0}",
        "API_INVALID_PROP_NAME" );

    public static final NoArgMessage API_OPEN_ERROR =
    new NoArg(
        "Error opening connection to message store.",
        "API_OPEN_ERROR" );
    
    public static final NoArgMessage API_INIT_THREAD_ERROR =
    new NoArg(
        "Error initializing background thread.",
        "API_INIT_THREAD_ERROR" );
    
    public static final NoArgMessage API_MSG_ACKNOWLEDGE_ERROR =
    new NoArg(
        "Error acknowledging the message.",
        "API_MSG_ACKNOWLEDGE_ERROR" );
    
    public static final NoArgMessage API_MSG_RETRIEVE_ERROR =
    new NoArg(
        "Error retrieving message from message store.",
        "API_MSG_RETRIEVE_ERROR" );
    
    public static final NoArgMessage API_MSG_STORE_ERROR =
    new NoArg(
        "Error storing message to message store.",
        "API_MSG_STORE_ERROR" );
    
    public static final NoArgMessage API_PROP_RETRIEVE_ERROR =
    new NoArg(
        "Error retrieving property from message store.",
        "API_PROP_RETRIEVE_ERROR" );
    
    public static final NoArgMessage API_PROP_STORE_ERROR =
    new NoArg(
        "Error storing property to message store.",
        "API_PROP_STORE_ERROR" );

    public static final NoArgMessage API_GET_INIT_FILE_ERROR =
    new NoArg(
        "Unable to access client properties file.",
        "API_GET_INIT_FILE_ERROR" );
    
    /**
     * Takes no arguments; the advice to check protocol parameters is fixed text.
     */
    public static final NoArgMessage API_ML_STRM_CONN_ERROR =
    new NoArg(
        "Could not communicate with MobiLink Server.  Ensure MobiLink protocol parameters are correct and MobiLink is running.",
        "API_ML_STRM_CONN_ERROR" );

    /**
     * The repository entries from here to the end take a detail after the colon. OBJ_MOD_PROB
     * quotes the SQL statement as {0}.
     */
    public static final OneArgMessage DB_CONN_PROB =
    new OneArg(
        "There was a problem connecting to the object repository database: {0}",
        "DB_CONN_PROB" );

    public static final TwoArgMessage OBJ_MOD_PROB =
    new TwoArg(
        "There was a problem executing the SQL statement \"{0}\": {1}",
        "OBJ_MOD_PROB" );

    /**
     * The key argument is quoted. The text covers two possible causes without saying which one
     * applies.
     */
    public static final OneArgMessage OBJ_KEY_NOT_FOUND =
    new OneArg(
        "No object corresponding to key \"{0}\" was found. Either the key is " +
        "invalid or the object has expired",
        "OBJ_KEY_NOT_FOUND" );

    /**
     * The parameter name comes first, then the detail.
     */
    public static final TwoArgMessage PARAM_PROB =
    new TwoArg(
        "Problem with the repository parameter {0}: {1}",
        "PARAM_PROB" );

    /**
     * The bean create and access entries take the bean name then the detail. They are the last
     * definitions, and each has a matching line at the end of Keys.
     */
    public static final TwoArgMessage BEAN_CREATE_PROB =
    new TwoArg(
        "There was a problem creating the bean {0}: {1}",
        "BEAN_CREATE_PROB" );

    public static final TwoArgMessage BEAN_ACCESS_PROB =
    new TwoArg(
        "There was a problem accessing the bean {0}: {1}",
        "BEAN_ACCESS_PROB" );

    
}
