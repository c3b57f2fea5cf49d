/*
 * Defines, as one string constant, the document type definition that an action document's root
 * element and its children follow.
 */
package welredex.message.server;

import welredex.message.MessageProperties;

public interface ServerActionProperties extends MessageProperties {

    /**
     * An actions root holds an optional ActionsResponseId, then one or more actions in any order.
     * The connector, rule-restart, cancel-messages and property-read actions each list one or more
     * client names, and SetProperty lists prop entries made of a client, a name and an optional
     * value. ClientStatusRequest, MessageDetailsRequest and CancelMessageRequest may carry
     * requestId, replyAddr and schedules with an optional persistent flag. The last two also take
     * a condition and empty get flags that choose report fields, and cancelling adds an optional
     * report flag. Because requestId and replyAddr are optional here, RequestInfo must generate or
     * reject them.
     */
    String SERVER_DTD =
"<!DOCTYPE actions [\n" +
    "<!ELEMENT actions (ActionsResponseId?,(CloseConnector|OpenConnector|RestartRules|SetProperty|ClientStatusRequest|MessageDetailsRequest|CancelMessageRequest|PauseConnector|ResumeConnector|CancelMessages|GetClientList|GetProperties)+)>\n" +
    "<!ELEMENT ActionsResponseId (#PCDATA)>\n" +
    "<!ELEMENT GetClientList EMPTY>\n" +
    "<!ELEMENT CloseConnector (client+)>\n" +
    "<!ELEMENT PauseConnector (client+)>\n" +
    "<!ELEMENT ResumeConnector (client+)>\n" +
    "<!ELEMENT OpenConnector (client+)>\n" +
    "<!ELEMENT RestartRules (client+)>\n" +
    "<!ELEMENT CancelMessages (client+)>\n" +
    "<!ELEMENT SetProperty (prop+)>\n" +
    "<!ELEMENT prop (client,name,value?)>\n" +
    "<!ELEMENT name (#PCDATA)>\n" +
    "<!ELEMENT value (#PCDATA)>\n" +
    "<!ELEMENT GetProperties (client+)>\n" +
    "<!ELEMENT ClientStatusRequest (requestId?,replyAddr?,client+,(schedule+,persistent?)?,onEvent*)>\n" +
    "<!ELEMENT onEvent (#PCDATA)>\n" +
    "<!ELEMENT requestId (#PCDATA)>\n" +
    "<!ELEMENT client (#PCDATA)>\n" +
    "<!ELEMENT replyAddr (#PCDATA)>\n" +
    "<!ELEMENT persistent EMPTY>\n" +
    "<!ELEMENT MessageDetailsRequest (requestId?,replyAddr?,(schedule+,persistent?)?,condition?,getAddress?,getArchived?,getContentSize?,getExpires?,getKind?,getMessageId?,getOriginator?,getPriority?,getProperties?,getStatus?,getStatusTime?,getTransmissionStatus?)>\n" +
    "<!ELEMENT getAddress EMPTY>\n" +
    "<!ELEMENT getArchived EMPTY>\n" +
    "<!ELEMENT getContentSize EMPTY>\n" +
    "<!ELEMENT getExpires EMPTY>\n" +
    "<!ELEMENT getKind EMPTY>\n" +
    "<!ELEMENT getMessageId EMPTY>\n" +
    "<!ELEMENT getOriginator EMPTY>\n" +
    "<!ELEMENT getPriority EMPTY>\n" +
    "<!ELEMENT getProperties EMPTY>\n" +
    "<!ELEMENT getStatus EMPTY>\n" +
    "<!ELEMENT getStatusTime EMPTY>\n" +
    "<!ELEMENT getTransmissionStatus EMPTY>\n" +
    "<!ELEMENT CancelMessageRequest (requestId?,replyAddr?,report?,(schedule+,persistent?)?,condition?,getAddress?,getArchived?,getContentSize?,getExpires?,getKind?,getMessageId?,getOriginator?,getPriority?,getProperties?,getStatus?,getStatusTime?,getTransmissionStatus?)>\n" +
    "<!ELEMENT report EMPTY>\n" +
    "<!ELEMENT schedule (((startTime|between)?,everyHour?,everyMinute?,everySecond?,onDayOfWeek*,onDayOfMonth*)?)>\n" +
    "<!ELEMENT between (startTime,endTime)>\n" +
    "<!ELEMENT startTime (#PCDATA)>\n" +
    "<!ELEMENT endTime (#PCDATA)>\n" +
    "<!ELEMENT everyHour (#PCDATA)>\n" +
    "<!ELEMENT everyMinute (#PCDATA)>\n" +
    "<!ELEMENT everySecond (#PCDATA)>\n" +
    "<!ELEMENT onDayOfWeek (#PCDATA)>\n" +
    "<!ELEMENT onDayOfMonth (#PCDATA)>\n" +
    "<!ELEMENT condition ((messageId|status|priority|address|originator|kind|archived|customRule|property)+)>\n" +
    "<!ELEMENT archived EMPTY>\n" +
    "<!ELEMENT messageId (#PCDATA)>\n" +
    "<!ELEMENT status (#PCDATA)>\n" +
    "<!ELEMENT priority (#PCDATA)>\n" +
    "<!ELEMENT address (#PCDATA)>\n" +
    "<!ELEMENT originator (#PCDATA)>\n" +
    "<!ELEMENT kind (#PCDATA)>\n" +
    "<!ELEMENT customRule (#PCDATA)>\n" +
    "<!ELEMENT property (#PCDATA)>\n" +
"]>\n";
}
