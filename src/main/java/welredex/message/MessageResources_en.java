/*
 * Supplies the English texts for the message keys defined in MessageResources, held in one public
 * static array that getContents returns. Each entry pairs a text with a MessageResources key
 * constant. Each entry is built with NoArgMessage, OneArgMessage, TwoArgMessage or
 * ThreeArgMessage, and the class name gives how many numbered placeholders, {0} up to {2}, the
 * text uses.
 */
package welredex.message;

import welredex.common.DefaultResourceBundle;

/**
 * English version of localized QAnywhere messages
 *
 */
public class MessageResources_en extends DefaultResourceBundle {

    /**
     * Hands back the static array itself rather than a copy, so every call yields the same
     * instance with its entries in declaration order.
     */
    public Resource[] getContents(){
        return list;
    }

    /**
     * Entries are grouped by area under line comments. A placeholder's number, not its place in
     * the sentence, names the argument it stands for: the receipt and message status totals put
     * {1} before {0}. The texts for CANNOT_FIND_RECEIVE_DEST and CANNOT_FIND_DEAD_MSG_DEST are
     * identical, so only the key tells them apart. The UNLOCALIZED text is nothing but its single
     * placeholder. GATEWAY_PARAM and CONNECTOR_LIVENESS_DATA start with a tab, which indents them
     * under a title line such as GATEWAY_PARAMS_TITLE. A new entry needs a MessageResources key
     * and the message class whose count fits its placeholders.
     */
    public static final Resource[] list ={
        // general errors
        new OneArgMessage("{0}", MessageResources.UNLOCALIZED),
        new NoArgMessage("The Java VM has thrown an OutOfMemoryError. " +
            "It is possible this can be resolved by restarting the QAnywhere server with " +
            "a larger maximum memory allocation limit. For example, to set the " +
            "maximum memory allocation size to 512M, add the following to the command line: " +
            "-sl java { -Xmx 512M }", MessageResources.JAVA_VM_OUT_OF_MEMORY),

        new NoArgMessage("Cannot determine the database vendor " +
            "or version of the consolidated database.", MessageResources.UNDETERMINED_DBMS),
        new OneArgMessage("There was a problem determining the database vendor or " +
            "version of the consolidated database: {0}", MessageResources.PROBLEM_DETERMINING_DBMS),
        new TwoArgMessage("The consolidated database vendor and/or version is unsupported: {0} {1}", MessageResources.UNSUPPORTED_DBMS),

        new TwoArgMessage("The database schema is either missing or needs to be " +
            "upgraded. The detected problem is with required table {0}: {1}", MessageResources.SCHEMA_PROBLEM),

        new NoArgMessage("Cannot construct native connection: native connection " +
            "class name not specified", MessageResources.NATIVE_CONN_CLASS_NOT_SPECIFIED),
        new OneArgMessage("Cannot construct native connection: native connection " +
            "class not found: {0}", MessageResources.NATIVE_CONN_CLASS_NOT_FOUND),
        new OneArgMessage("Cannot construct native connection: there was a problem " +
            "instantiating native connection class: {0}", MessageResources.NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM),

        // QAnywhere Server messages
        new OneArgMessage("Starting connector \"{0}\"", MessageResources.STARTING_GATEWAY),
        new OneArgMessage("Connector \"{0}\" started", MessageResources.STARTED_GATEWAY),
        new OneArgMessage("Connector \"{0}\" paused", MessageResources.PAUSED_GATEWAY),
        new OneArgMessage("Connector \"{0}\" resumed", MessageResources.RESUMED_GATEWAY),
        new OneArgMessage("Connector \"{0}\" stopped", MessageResources.CLOSED_GATEWAY),
        new OneArgMessage("Parameters for connector \"{0}\"", MessageResources.GATEWAY_PARAMS_TITLE),
        new TwoArgMessage("\t{0}: {1}", MessageResources.GATEWAY_PARAM),
        new OneArgMessage("There was a problem initializing the connector {0}", MessageResources.GW_INIT_PROB),


        new OneArgMessage("Server properties file {0} not found", MessageResources.SERVER_PROPS_FILE_NOT_FOUND),
        new TwoArgMessage("Problem loading server properties file {0}: {1}", MessageResources.PROBLEM_LOADING_SERVER_PROPS_FILE),

        new NoArgMessage("Problem initializing Moblink with QAnywhere. " +
            "Ensure -m flag is specified on Moblink command line.", MessageResources.SERVER_NOT_RUNNING_QANYWHERE),

        new OneArgMessage("Connector properties file {0} not found", MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND),
        new TwoArgMessage("Problem loading connector properties file {0}: {1}", MessageResources.PROBLEM_LOADING_CONNECTOR_PROPS_FILE),

        new OneArgMessage("Transmission rules file {0} not found", MessageResources.XMIT_RULES_FILE_NOT_FOUND),
        new TwoArgMessage("Problem loading transmission rules file {0}: {1}", MessageResources.PROBLEM_LOADING_XMIT_RULES_FILE),

        new OneArgMessage("This server has become primary; opening {0} connectors.", MessageResources.PRIMARY_SERVER),

        new TwoArgMessage("Incoming message received with QA address \"{0}\". " +
            "Assigned message id {1}.", MessageResources.RECEIVED_MSG),
        new TwoArgMessage("Connector sending message: \"{0}\" to \"{1}\"", MessageResources.DELIVERING_MSG),
        new OneArgMessage("Connector finished sending message with id \"{0}\"", MessageResources.DELIVERED_MSG),
        new OneArgMessage("Adding message with id \"{0}\" to the dead message queue", MessageResources.KILLING_MSG),
        new TwoArgMessage("Queuing message with id \"{0}\" for retry because of " +
            "a problem sending the message: {1}", MessageResources.QUEUING_FOR_RETRY),
        new TwoArgMessage("Outgoing message with id \"{0}\" has exceeded the maximum number of " +
            "retries because of a problem sending the message: {1}", MessageResources.TOO_MANY_RETRIES),


        new TwoArgMessage("Problem with the component property \"{0}\" value \"{1}\"", MessageResources.INVALID_PROPERTY_VALUE),
        new OneArgMessage("Problem with the component property \"{0}\"", MessageResources.INVALID_PROPERTY),

        new OneArgMessage("Problem receiving message: {0}", MessageResources.RECEIVE_PROB),
        new OneArgMessage("Problem sending message: {0}", MessageResources.SEND_PROB),

        new TwoArgMessage("The value \"{0}\" specified in the connector property {1} " +
            "is not a valid QAnywhere address.", MessageResources.INVALID_DEAD_MESSAGE_ADDR),
        new OneArgMessage("The message with id {0} could not be received probably " +
            "because another receiver is processing the message.", MessageResources.MSG_RECEIVE_CONFLICT),


        new NoArgMessage("There was a problem stopping the connector liveness refresher task. " +
            "You should restart the QAnywhere server.", MessageResources.PROBLEM_STOPPING_LIVE_CONNECTORS_TASK),
        new TwoArgMessage("There was a problem reading the liveness information for " +
            "connector {0}: {1}", MessageResources.CONNECTOR_LIVENESS_TS_READ_PROBLEM),
        new TwoArgMessage("Removing the liveness data for the connector {0}.  The " +
            "connector has not updated its liveness data since {1}.", MessageResources.REMOVING_DEAD_CONNECTOR_LIVENESS),
        new OneArgMessage("The liveness data for connector {0} has changed.", MessageResources.CONNECTOR_LIVENESS_CHANGE),
        new OneArgMessage("\t{0}", MessageResources.CONNECTOR_LIVENESS_DATA),
        new OneArgMessage("Outbound process time: {0} ms.", MessageResources.CONNECTOR_OUTBOUND_PROCESS_TIME),
        new OneArgMessage("Inbound process time: {0} ms.", MessageResources.CONNECTOR_INBOUND_PROCESS_TIME),
        new OneArgMessage("There was an unexpected runtime error while processing an outbound message: {0}.", MessageResources.CONNECTOR_OUTBOUND_RUNTIME_ERROR),
        new OneArgMessage("There was a general problem processing an outgoing message: {0}", MessageResources.PROBLEM_PROCESSING_OUTBOUND_MESSAGE),
        new OneArgMessage("There was a problem deleting messages: {0}", MessageResources.PROBLEM_DELETING_MESSAGES),

        new OneArgMessage("There was a problem marking a successfully sent outbound message as successfully sent. Marking we be re-attempted after a short delay. Problem detail: {0}.", MessageResources.OUTBOUND_ACK_PROBLEM),
        new OneArgMessage("There was a problem marking a successfully sent outbound message as successfully sent. Marking will no longer be re-attempted. This may cause this outbound message to be re-sent at a later time. Problem detail: {0}.", MessageResources.OUTBOUND_ACK_FAILURE),
        new OneArgMessage("There was a problem marking the final status of connector originated messages as synchronized: {0}", MessageResources.PROBLEM_MARKING_CONN_MSGS_SYNCED),
        new OneArgMessage("Marking connector originated messages as synchronized time: {0} ms.", MessageResources.CONN_MSGS_SYNCED_TIME),

        // message state
        new NoArgMessage("Pending", MessageResources.PENDING),
        new NoArgMessage("Receiving", MessageResources.RECEIVING),
        new NoArgMessage("Expired", MessageResources.EXPIRED),
        new NoArgMessage("Unreceivable", MessageResources.UNRECEIVABLE),
        new NoArgMessage("Cancelled", MessageResources.CANCELLED),
        new NoArgMessage("Received", MessageResources.RECEIVED),
        new OneArgMessage("Unknown state: {0}", MessageResources.UNKNOWN_STATE),

        new NoArgMessage("Message missing the native address", MessageResources.NATIVE_ADDR_NOT_SPECIFIED),
        new NoArgMessage("QA address in incoming native message could not be determined", MessageResources.MISSING_DEST_NAME),
        new NoArgMessage("Incoming native message cannot be converted to a QA message", MessageResources.MALFORMED_MSG),
        new NoArgMessage("Incoming native message cannot be sent.", MessageResources.SEND_MSG_FAILED),

        // database flattening errors
        new TwoArgMessage("Problem flattening object \"{0}\" of class \"{1}\"", MessageResources.DB_OBJ_FLATTEN_PROB),
        new OneArgMessage("Problem flattening message content: {0}", MessageResources.DB_MSG_FLATTEN_PROB),
        new OneArgMessage("Problem unflattening message content: {0}", MessageResources.DB_MSG_UNFLATTEN_PROB),

        //message errors
        new TwoArgMessage("Problem reading message property \"{0}\": {1}", MessageResources.MSG_PROP_PROB),

        //cancel errors
        new NoArgMessage("Error canceling message. Cannot cancel a message that has already been downloaded to its recipient or is in a final state.", MessageResources.CANCEL_MSG_PROB),

        //content errors
        new NoArgMessage("Content already set", MessageResources.CONTENT_ALREADY_SET),

        // client status requests
        new OneArgMessage("Cannot initialize client status request. The property {0} is missing " +
                "or empty.", MessageResources.CSR_INIT_FROM_DB_ERROR),
        new NoArgMessage("Client status request cannot be initialized because no connectors " +
                "have been specified for the request to act on.", MessageResources.CSR_NO_CONNECTORS_SPECIFIED),
        new OneArgMessage("The request could not be initilized because an error has occurred: {0}", MessageResources.CSR_INIT_REQUEST_ERROR),
        new NoArgMessage("Connector state has changed.", MessageResources.CSR_STATE_CHANGE_MSG),
        new OneArgMessage("An error has occurred: {0}", MessageResources.CSR_ERROR_MSG),
        new NoArgMessage("An unknown error has occurred.", MessageResources.CSR_UNKOWN_ERROR),

        //Message Details Request property
        new OneArgMessage("Cannot initialize message details request. The property {0} is missing " +
                "or empty.", MessageResources.MDR_INIT_FROM_DB_ERROR),
        new NoArgMessage("Scheduled report", MessageResources.SCHEDULE_REPORT_MSG),
        new NoArgMessage("One-time report", MessageResources.ONE_TIME_REPORT_MSG),
        new NoArgMessage("Report request missing a reply address. Either the <replyAddr> tag must be set or the ReplyTo header property is used.", MessageResources.MISSING_REPLY_ADDR),
        new NoArgMessage("Report request missing a request ID. The <RequestId> tag must be set to a non-empty value.", MessageResources.MISSING_REQUEST_ID),
        new OneArgMessage("A report has been sent to \"{0}\"", MessageResources.REPORT_SENT),

        // JMS connector
        new OneArgMessage("Cannot find the JMS Destination {0} in the JNDI context", MessageResources.CANNOT_FIND_RECEIVE_DEST),
        new OneArgMessage("Cannot find the JMS Destination {0} in the JNDI context", MessageResources.CANNOT_FIND_DEAD_MSG_DEST),
        new OneArgMessage("Cannot find the JMS Topic Factory {0} in the JNDI context", MessageResources.CANNOT_FIND_TOPIC_FACTORY),
        new OneArgMessage("Cannot find the JMS Queue Factory {0} in the JNDI context", MessageResources.CANNOT_FIND_QUEUE_FACTORY),
        new OneArgMessage("Could not connect to the JMS Destination {0}: no appropriate connection factory", MessageResources.CANNOT_CREATE_DEST),
        new OneArgMessage("Problem completing JMS initialization: {0}", MessageResources.JMS_INITIALIZATION_PROBLEM),
        new OneArgMessage("Sending external JMS message to Destination {0}", MessageResources.JMS_SEND),
        new TwoArgMessage("At least one of the connector properties {0} and {1} must be specified", MessageResources.JMS_GW_MISSING_PROPS),
        new OneArgMessage("There was a problem connecting to the external JMS provider: {0}", MessageResources.JMS_GW_INIT_PROB),
        new OneArgMessage("Unsupported JMS message type: {0}", MessageResources.JMS_UNSUPPORTED_JMS_TYPE),

        // transmission rules and notifications
        new TwoArgMessage("Problem evaluating transmission rules for client {0}: {1}", MessageResources.PROBLEM_EVALUATING_RULES_FOR_USER),
        new TwoArgMessage("Evaluating transmission rule for client {0}: {1}", MessageResources.EVALUATING_RULE),
        new OneArgMessage("Problem initializing the transmission rules engine: {0}", MessageResources.NOTIFIER_MGR_INIT_PROB),
        new NoArgMessage("Using default transmission rules.", MessageResources.USING_DEFAULT_XMIT_RULES),
        new OneArgMessage("Adding notification for client {0}", MessageResources.NOTIFICATION_FOR_USER),
        new OneArgMessage("Clearing notification for client {0}", MessageResources.CLEARING_NOTIFICATION_FOR_USER),
        new TwoArgMessage("Problem staging message from client {0}: {1}", MessageResources.PROBLEM_STAGING_MSGS),
        new TwoArgMessage("Problem staging message with id {0}: {1}", MessageResources.PROBLEM_STAGING_MSG),
        new NoArgMessage("Rule engine is not initialized", MessageResources.UNINITIALIZED_RULE_ENGINE),
        new NoArgMessage("Referencing message or global properties from a rule is unsupported on this DBMS", MessageResources.PROP_REF_UNSUPPORTED),
        new NoArgMessage("QAnywhere Notifier not ready to send notifications", MessageResources.NOTIFIER_NOT_READY),
        new OneArgMessage("Download preparation time: {0} ms.", MessageResources.FILTER_MESSAGES_TIME),
        new OneArgMessage("Download status preparation time: {0} ms.", MessageResources.FILTER_STATUS_TIME),
        new OneArgMessage("Upload process time: {0} ms.", MessageResources.UPLOAD_PROCESS_TIME),
        new OneArgMessage("Download confirmation time: {0} ms.", MessageResources.MSG_CONF_TIME),
        new OneArgMessage("Download cleanup time: {0} ms.", MessageResources.DOWNLOAD_CLEANUP_TIME),
        new OneArgMessage("Expire messages time: {0} ms.", MessageResources.MSG_EXPIRE_TIME),
        new OneArgMessage("Delete delivery time: {0} ms.", MessageResources.DELIVERY_DELETE_TIME),
        new OneArgMessage("Delete messages time: {0} ms.", MessageResources.MSG_DELETE_TIME),
        new OneArgMessage("Move messages to archive time: {0} ms.", MessageResources.MOVE_TO_ARCHIVE_TIME),
        new TwoArgMessage("Notification evaluation time for client {0}: {1} ms.", MessageResources.NOTIFICATION_TIME),

        // rule expression parsing and evaluation
        new TwoArgMessage("Unexpected token {0} in expression {1}", MessageResources.UNEXPECTED_TOKEN),
        new OneArgMessage("Unexpected end of input in expression {0}", MessageResources.UNEXPECTED_EOI),
        new OneArgMessage("Unterminated string in expression {0}", MessageResources.UNTERMINATED_STR),
        new NoArgMessage("Unterminated section in INI file.", MessageResources.UNTERMINATED_SECTION),
        new ThreeArgMessage("Time {0} in schedule {1} cannot be parsed. The " +
            "time format must match the pattern {2}", MessageResources.BAD_TIME),
        new ThreeArgMessage("Date {0} in schedule {1} cannot be parsed. The " +
            "date format must match the pattern {2}", MessageResources.BAD_DATE),
        new OneArgMessage("Invalid arguments for function {0}", MessageResources.INVALID_FUNC_ARGS),
        new OneArgMessage("Type of expression cannot be used in an arithmetic operation: {0}", MessageResources.INVALID_ARITH_TYPE),
        new OneArgMessage("Type of expression cannot be used in a boolean operation: {0}",MessageResources.INVALID_BOOL_TYPE),

        // message expiry and cleanup
        new OneArgMessage("Total messages deleted: {0}", MessageResources.TOTAL_MSGS_DELETED),
        new OneArgMessage("Total addressed delivery records deleted: {0}", MessageResources.TOTAL_DELIVERY_DELETED),
        new OneArgMessage("Total messages expired: {0}", MessageResources.TOTAL_MSGS_EXPIRED),
        new TwoArgMessage("Total receipt transmission statuses marked with value {1}: {0}", MessageResources.RECEIPTS_SYNC_STAT_CHANGED),
        new TwoArgMessage("Total message transmission statuses marked with value {1}: {0}", MessageResources.MSGS_SYNC_STAT_CHANGED),

        // server manager authentication
        new NoArgMessage("The message received by the QAnywhere Server Manager was missing " +
            "a value for the authentication property ias_ServerPassword", MessageResources.MSG_SERVER_AUTH_MISSING),
        new NoArgMessage("The message received by the QAnywhere Server Manager failed to " +
            "be authenticated.  The authentication message property ias_ServerPassword must " +
            "match the Server property welredex.qa.server.password.e", MessageResources.MSG_SERVER_AUTH_FAILURE),

        // connector management
        new OneArgMessage("A request to stop the connector {0} failed because the connector has not been started", MessageResources.CONN_STOP_FAILURE_MISSING),

        // client transmission rules
        new OneArgMessage("The transmission rules for client {0} are being refreshed", MessageResources.RULES_RESTARTING),

        //MobiLink Stream
        new OneArgMessage("Server XML parser could not be created: {0}", MessageResources.PROBLEM_CREATING_XML_PARSER),
        new TwoArgMessage("Problem reading QAnywhere server stream: Unsupported stream version: {0}. The highest supported version is {1}.", MessageResources.ML_STRM_VERSION_MISMATCH),
        new OneArgMessage("Problem reading QAnywhere server stream: Unsupported command: {0}", MessageResources.ML_STRM_UNKNOWN_CMD),
        new NoArgMessage("Problem reading QAnywhere server stream: Unexpected end of stream.", MessageResources.ML_STRM_UNEXPECTED_EOS),
        new OneArgMessage("Problem reading QAnywhere server stream: {0}.", MessageResources.ML_STRM_PROBLEM),
        new NoArgMessage("QAnywhere server not running.", MessageResources.ML_STRM_SERVER_NOT_RUNNING),
        new OneArgMessage("QAnywhere server not found: {0}.", MessageResources.ML_STRM_SERVER_NOT_FOUND),
        new TwoArgMessage("Problem accessing QAnywhere server {0}: {1}", MessageResources.ML_STRM_SERVER_PROBLEM),
        new OneArgMessage("Problem accessing QAnywhere server from client: {0}", MessageResources.ML_STRM_CLIENT_PROBLEM),
        new OneArgMessage("The requested server change succeeded but because there was a problem contacting the server, the change may take several minutes to take effect. The problem details follow: {0}", MessageResources.ML_STRM_CONN_PROBLEM),
        new OneArgMessage("There was a problem triggering message transmission: {0}", MessageResources.TRIGGER_SEND_RECEIVE_PROBLEM),
        new OneArgMessage("There was a problem sending the message: {0}", MessageResources.GUI_SEND_MSG_PROBLEM),
        new TwoArgMessage("There was a problem creating the client {0}: {1}", MessageResources.CLIENT_CREATE_PROBLEM),
        new TwoArgMessage("There was a problem deleting the client {0}: {1}", MessageResources.CLIENT_DELETE_PROBLEM),

        // group member filtering
        new OneArgMessage("Member filter evaluation time: {0} ms.", MessageResources.GROUP_MEMBER_FILTER_TIME),
        new TwoArgMessage("Problem evaluating filtering rules for member {0}: {1}", MessageResources.PROBLEM_EVALUATING_RULES_FOR_MEMBER),

        //WebServices
        new TwoArgMessage("The external server at \"{0}\" did not respond HTTP 200 OK; the actual response was \"{1}\"", MessageResources.WS_NOT_HTTP_OK),
        new TwoArgMessage("The proxy server at \"{0}\" did not respond HTTP 200 OK; the actual response was \"{1}\"", MessageResources.WS_PROXY_NOT_HTTP_OK),
        new OneArgMessage("The incoming message with message id {0} has no web service request id", MessageResources.WS_NO_REQUEST_ID),
        new OneArgMessage("Web services connector is missing the required property \"{0}\"", MessageResources.WS_MISSING_REQUIRED_PROPERTY),
        new TwoArgMessage("The URL \"{0}\" could not be parsed: {1}", MessageResources.WS_MALFORMED_URL),
        new OneArgMessage("The URL scheme \"{0}\" is not understood by the web services connector", MessageResources.WS_UNRECOGNIZED_SCHEME),
        new OneArgMessage("Could not understand log level \"{0}\"; using 2 instead", MessageResources.WS_INVALID_LOG_LEVEL),
        new OneArgMessage("Starting HTTP POST to \"{0}\"", MessageResources.WS_STARTING_POST),
        new OneArgMessage("Finished HTTP POST to \"{0}\"", MessageResources.WS_FINISHED_POST),
        new TwoArgMessage("The web service at \"{0}\" gave a redirect to \"{1}\"", MessageResources.WS_REDIRECT),

        //API
        new NoArgMessage("The QAManager is already open.", MessageResources.API_STORE_ALREADY_OPEN),
        new NoArgMessage("The QAManager is not open.", MessageResources.API_NOT_OPEN_ERROR),
        new OneArgMessage("An invalid manager configuration property has been specified: {0}", MessageResources.API_INVALID_PROPERTY),
        new OneArgMessage("A required manager configuration property is missing: {0}", MessageResources.API_MISSING_PROPERTY),
        new NoArgMessage("No destination.", MessageResources.API_NO_DEST_ERROR),
        new OneArgMessage("Property name is invalid: {0}", MessageResources.API_INVALID_PROP_NAME),
        new NoArgMessage("Error opening connection to message store.", MessageResources.API_OPEN_ERROR),
        new NoArgMessage("Error initializing background thread.", MessageResources.API_INIT_THREAD_ERROR),
        new NoArgMessage("Error acknowledging the message.", MessageResources.API_MSG_ACKNOWLEDGE_ERROR),
        new NoArgMessage("Error retrieving message from message store.", MessageResources.API_MSG_RETRIEVE_ERROR),
        new NoArgMessage("Error storing message to message store.", MessageResources.API_MSG_STORE_ERROR),
        new NoArgMessage("Error retrieving property from message store.", MessageResources.API_PROP_RETRIEVE_ERROR),
        new NoArgMessage("Error storing property to message store.", MessageResources.API_PROP_STORE_ERROR),
        new NoArgMessage("Unable to access client properties file.", MessageResources.API_GET_INIT_FILE_ERROR),
        new NoArgMessage("Could not communicate with MobiLink Server.  Ensure MobiLink protocol parameters are correct and MobiLink is running.", MessageResources.API_ML_STRM_CONN_ERROR),

        // Repository
        new OneArgMessage("There was a problem connecting to the object repository database: {0}", MessageResources.DB_CONN_PROB),
        new TwoArgMessage("There was a problem executing the SQL statement \"{0}\": {1}", MessageResources.OBJ_MOD_PROB),
        new OneArgMessage("No object corresponding to key \"{0}\" was found. Either the key is invalid or the object has expired", MessageResources.OBJ_KEY_NOT_FOUND),
        new TwoArgMessage("Problem with the repository parameter {0}: {1}", MessageResources.PARAM_PROB),


        // beans
        new TwoArgMessage("There was a problem creating the bean {0}: {1}", MessageResources.BEAN_CREATE_PROB),
        new TwoArgMessage("There was a problem accessing the bean {0}: {1}", MessageResources.BEAN_ACCESS_PROB),
    };

}
