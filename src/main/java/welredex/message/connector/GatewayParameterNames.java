package welredex.message.connector;

/**
 * Names of the properties defined as the gateway parameters.
 */
public interface GatewayParameterNames
{
	/**
	 * The state of connector: closed, started or paused.    
	 */
	public static final String CONN_STATE = "welredex.connector.state";
	
	/**
	 * The state reason.  For reference only.
	 */
	public static final String CONN_STATE_REASON = "welredex.connector.stateReason";

	
	/**
	 * The gateway startup type: manual, automatic or disabled.
	 */
	public static final String STARTUP_TYPE = "welredex.connector.startupType";

	/**
	 * The environment ID.  This should be used as the prefix for the identifying the outgoing messages.  
	 */
	public static final String ENV_ID = "welredex.connector.id";

	/**
	 * The environment queue name.
	 */
	public static final String ENV_QUEUE = "welredex.connector.address";

	/**
	 * The cancel request address.
	 */
	public static final String CAN_REQUEST_ADDR = 
		"welredex.connector.cancelRequest.replyAddr";

	/**
	 * The cancel request condition string.
	 */
	public static final String CAN_REQUEST_CONDITION =
		"welredex.connector.cancelRequest.condition";

	/**
	 * The cancel request detail string.
	 */
	public static final String CAN_REQUEST_DETAIL =
		"welredex.connector.cancelRequest.details";

	/**
	 * The cancel request message properties string.
	 */
	public static final String CAN_REQUEST_PROPS = 
		"welredex.connector.cancelRequest.msgProps";

	/**
	 * The cancel request report type.
	 */
	public static final String CAN_REQUEST_REPORT = 
		"welredex.connector.cancelRequest.report";

	/**
	 * The cancel request schedule type.
	 */
	public static final String CAN_REQUEST_SCHEDULE =
		"welredex.connector.cancelRequest.schedule";

	/**
	 * Contains the compression level to use (defaults to "0" 
	 * if not present).
	 */
	public static final String COMPRESSION_LEVEL = "welredex.connector.compressionLevel";
	
	/**
	 * Contains the compression level default (defaults to "0").
	 */
	public static final String COMPRESSION_LEVEL_DEFAULT = "0";

	/**
	 * Indicates whether or not the gateway is deleted and should be
	 * removed from the repository.
	 */
	public static final String CONN_DELETED = "welredex.connector.deleted";

	/**
	 * The connector logging level (defaults to "2" 
	 * if not present). 
	 */
	public static final String CONN_LOG_LEVEL = "welredex.connector.logLevel";

	/**
	 * The connector logging level default (defaults to "2").
	 */
	public static final String CONN_LOG_LEVEL_DEFAULT = "2";

	/**
	 * The connector liveness interval millis (defaults to "60000" 
	 * if not present).
	 */
	public static final String CONNECTOR_LIVENESS_INTERVAL_MILLIS =
		 "welredex.connector.livenessInterval";

	/**
	 * The connector liveness interval millis default (defaults to "60000").
	 */
	public static final String CONNECTOR_LIVENESS_INTERVAL_MILLIS_DEFAULT = "60000";

	/**
	 * The gateway request address.
	 */
	public static final String CONN_REQUEST_ADDR =  
		"welredex.connector.statusRequest.replyAddr";

	/**
	 * The gateway request client name.
	 */
	public static final String CONN_REQUEST_CLIENT = 
		"welredex.connector.statusRequest.clients";

	/**
	 * The gateway request events string.
	 */
	public static final String CONN_REQUEST_EVENTS = 
		"welredex.connector.statusRequest.events";

	/**
	 * The gateway request schedule string.
	 */
	public static final String CONN_REQUEST_SCHEDULE =
		"welredex.connector.statusRequest.schedule";

	/**
	 * The connector state default (defaults to "2").
	 */
	public static final String CONN_STATE_DEFAULT = "2"; //closed

	/**
	 * The default address to send incoming messages.
	 */
	public static final String DEFAULT_INCOMING_ADDRESS =
		"welredex.connector.incoming.defaultAddress";

	/**
	 * The class name (associated to a kind of native gateway); 
	 * required for creating the NativeConnection object.   
	 */
	public static final String NATIVE_CONN_CLASS = "welredex.connector.nativeConnection";

	/**
	 * A name-value pair.  Name is arbitrary.  Value indicates the destination address 
	 * for the forwarded incoming messages.
	 */ 
	public static final String INCOMING_ADDRESS =
		"welredex.connector.incoming.address";

	/**
	 * A name-value pair.  Name is arbitrary.  Value indicates the priority for the 
	 * forwarded incoming messages (defaults to "-1" if not present).
	 */ 
	public static final String INCOMING_PRIORITY = 
		"welredex.connector.incoming.priority";

	/**
	 * A name-value pair.  Name is arbitrary.  Value indicates the expiry time (in
	 * milliseconds) for the forwarded incoming messages (defaults to "-1"
	 * if not present).
	 */ 
	public static final String INCOMING_TTL = 
		"welredex.connector.incoming.ttl";

	/**
	 * The name-value pair defining the maximum number of retries for delivering 
	 * an incoming message before it's sent to the dead message address
	 * (defaults to "-1" if not present).
	 */
	public static final String IN_RETRY_MAX = 
		"welredex.connector.incoming.retry.max";
	
	/**
	 * The default maximum number of retries for delivering an incoming message.
	 */
	public static final String IN_RETRY_MAX_DEFAULT = "-1";
	
	/**
	 * The connector name-value pair defining the maximum number of retries for 
	 * delivering an outgoing message before it's sent to the 
	 * dead message address (defaults to "0" if not present).
	 */
	public static final String RETRY_MAX = 
		"welredex.connector.outgoing.retry.max";

	/**
	 * The connector default number (defaults to "0").
	 */
	public static final String RETRY_MAX_DEFAULT = "0";
	
	/**
	 * The connector name-value pair defining the maximum number of retries for 
	 * delivering an outgoing message before it's sent to the 
	 * dead message address on runtime error (defaults to "0" if not present).
	 */
	public static final String RUNTIME_ERROR_RETRY_MAX = 
		"welredex.connector.runtimeError.retry.max";

	/*
	 * The connector default number (defaults to "0").
	 */
	public static final String RUNTIME_ERROR_RETRY_MAX_DEFAULT = "0";

	/**
	 * The polling interval (defaults to "60" if not present).
	 */
	public static final String POLLING_INTERVAL = "welredex.connector.pollingFrequency";
	
	/**
	 * The polling interval default (defaults to "60").
	 */
	public static final String POLLING_INTERVAL_DEFAULT = "60";

	/**
	 * The JMS dead message address.
	 */
	public static final String JMS_DEAD_MSG_ADDRESS =
		"welredex.connector.jms.deadMessageDestination";

	/**
	 * The address for the dead messages.
	 */
	public static final String OUTGOING_DEAD_MSG_ADDRESS =
		"welredex.connector.outgoing.deadMessageAddress"; 

	/**
	 * The outgoing request address.
	 */
	public static final String MSG_REQUEST_ADDR = 
		"welredex.connector.msgRequest.replyAddr";

	/**
	 * The outgoing request condition string.
	 */
	public static final String MSG_REQUEST_CONDITION = 
		"welredex.connector.msgRequest.condition";

	/**
	 * The outgoing request details string.
	 */
	public static final String MSG_REQUEST_DETAIL = 
		"welredex.connector.msgRequest.details";

	/**
	 * The outgoing request message properties string.
	 */
	public static final String MSG_REQUEST_PROPS = 
		"welredex.connector.msgRequest.msgProps";

	/**
	 * The outgoing request schedule type.
	 */
	public static final String MSG_REQUEST_SCHEDULE = 
		"welredex.connector.msgRequest.schedule";
	
	/**
	 * The environment ID default.
	 */
	public static final String ENV_ID_DEFAULT = "##";
	
	/**
	 * The environment queue default.
	 */
	public static final String ENV_QUEUE_DEFAULT = "##";
	
	/*
	 * The gateway incoming message priority default (defaults to "-1").
	 */
	public static final String INCOMING_PRIORITY_DEFAULT = "-1";

	/**
	 * The gateway incoming message time to live default (defaults to "-1").
	 */
	public static final String INCOMING_TTL_DEFAULT = "-1";
	
	/**
	 * The prefix of the gateway name-value pairs defining the receiver id. 
	 */
	public static final String RECEIVER_ID_PREFIX = 
		"welredex.connector.receiverId."; 
	
	/**
	 * The gateway startup type default (defaults to "1").
	 */
	public static final String STARTUP_TYPE_DEFAULT = "1";

	/**
	 * Native connection class default name.
	 */
	public static final String NATIVE_CONN_CLASS_DEFAULT = "##";

}
