/*
 * Collects the element names and fixed text values used when reading server action documents and
 * writing their responses and reports, so that readers and writers share one spelling. RequestInfo
 * implements this interface to reach these names directly.
 */
package welredex.message.server;

//-----------------------------------------------------------------------------
public interface ServerActionTags {

    /**
     * Element names that appear in the action DTD; each must match it letter for letter, including
     * case, since XML names are case-sensitive.
     */
    String ACTIONS_TAG = "actions";
    String ACTIONS_ID_TAG = "ActionsResponseId";
    String PROPERTY_TAG = "prop";
    String REPLY_ADDR_TAG = "replyAddr";
    String CLIENT_NAME_TAG = "client";
    String PROP_NAME_TAG = "name";
    String PROP_VALUE_TAG = "value";
    String REQUEST_ID_TAG = "requestId";
    /**
     * Elements of a component report that carry a UTC time plus generic and vendor-specific status
     * codes and descriptions. None of them appear in the action DTD, so they belong to outgoing
     * documents.
     */
    String COMP_REPORT_TAG = "componentReport";
    String UTC_DATETIME_TAG = "UTCDatetime";
    String STAT_CODE_TAG = "statusCode";
    String STAT_SUBCODE_TAG = "statusSubcode";
    String STAT_DESCR_TAG = "statusDescription";
    String VENDOR_STAT_CODE_TAG = "vendorStatusCode";
    String VENDOR_STAT_DESCR_TAG = "vendorStatusDescription";
    /**
     * Root names of the reports and responses written back to the requester.
     */
    String CLIENT_STAT_REPORT_TAG = "ClientStatusReport";
        String MSG_REPORT_TAG = "MessageDetailsReport";
    String ACTIONS_RESP_TAG = "ActionsResponse";
    String GET_PROPS_RESP_TAG = "GetPropertiesResponse";
    String GET_CLIENTS_RESP_TAG = "GetClientListResponse";
    String CANCEL_MSG_REPORT_TAG = "CancelMessageReport";
    String MSG_PROP_TAG = "property";
    String CONDITION_TAG = "condition";
    String PRIORITY_TAG = "priority";
    String MESSAGE_ID_TAG = "messageId";
    String MESSAGE_TAG = "message";
    String MESSAGE_COUNT_TAG = "messageCount";
    String CONTENT_SIZE_TAG = "contentSize";
    String ADDRESS_TAG = "address";
    String ORIGIN_TAG = "originator";
    String EXPIRES_TAG = "expires";
    String STATUS_TIME_TAG = "statusTime";
    String TX_STATUS_TAG = "transmissionStatus";
    String KIND_TAG = "kind";
    String CUSTOM_RULE_TAG = "customRule";
    String STATUS_TAG = "status";
    String ON_EVENT_TAG = "onEvent";
    /**
     * Schedule and request-option element names. The get flags are declared empty in the DTD, so
     * only their presence matters.
     */
    String SCHEDULE_TAG = "schedule";
    String PERSISTENT_TAG = "persistent";
    String ARCHIVED_TAG = "archived";
    String REPORT_TAG = "report";
    String GET_ADDRESS_TAG = "getAddress";
    String GET_ARCHIVED_TAG = "getArchived";
    String GET_CONTENT_SIZE_TAG = "getContentSize";
    String GET_EXPIRES_TAG = "getExpires";
    String GET_KIND_TAG = "getKind";
    String GET_MESSAGE_ID_TAG = "getMessageId";
    String GET_ORIGIN_TAG = "getOriginator";
    String GET_PRIORITY_TAG = "getPriority";
    String GET_PROPERTIES_TAG = "getProperties";
    String GET_STATUS_TAG = "getStatus";
    String GET_STATUS_TIME_TAG = "getStatusTime";
    String GET_TX_STATUS_TAG = "getTransmissionStatus";
    String START_TIME_TAG = "startTime";
    String BETWEEN_TAG = "between";
    String EVERY_HOUR_TAG = "everyHour";
    String EVERY_MINUTE_TAG = "everyMinute";
    String EVERY_SECOND_TAG = "everySecond";
    String ON_DAY_OF_WEEK_TAG = "onDayOfWeek";
    String ON_DAY_OF_MONTH_TAG = "onDayOfMonth";
    String START_DATE_TAG = "startDate";
    String END_TIME_TAG = "endTime";

    /**
     * Fixed words rather than element names, so unlike the tags above they have no matching
     * element in the DTD.
     */
    String STATE_OPEN_TAG = "open";
    String STATE_CLOSE_TAG = "close";
    String STATE_CHANGE_TAG = "statusChange";
    String ERROR_TAG = "error";
    String FATAL_ERROR_TAG = "fatalError";

    String NONE_TAG = "none";
    String TEXT_MSG_NAME = "text";
    String BIN_MSG_NAME = "binary";

    /**
     * Action element names, one for each alternative the DTD allows under the actions root, so a
     * reader can compare a child element's name against them to pick the action.
     */
    String CLOSE_CONNECTOR = "CloseConnector";
    String OPEN_CONNECTOR = "OpenConnector";
    String PAUSE_CONNECTOR = "PauseConnector";
    String RESUME_CONNECTOR = "ResumeConnector";
    String RESTART_RULES = "RestartRules";
    String SET_PROPERTY = "SetProperty";
    String GET_PROPERTIES = "GetProperties";
    String GET_CLIENT_LIST = "GetClientList";
    String CANCEL_MESSAGE_REQUEST = "CancelMessageRequest";
    String MESSAGE_DETAILS_REQUEST = "MessageDetailsRequest";
    String CLIENT_STATUS_REQUEST = "ClientStatusRequest";
    String CANCEL_MSGS = "CancelMessages";
}
