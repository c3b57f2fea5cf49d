/*
 * Receives authenticated text messages that carry an <actions> XML document, validates them
 * against an inline DTD, and carries out each listed administrative action on client connectors,
 * rules, properties and queued messages. send checks the password property, then handleMessage
 * prepends the DTD and streams the text through one shared SAX reader. In that reader,
 * ActionsHandler hands each action element to a per-action inner handler, which calls back into
 * the private operation methods. Those methods record failures in the shared errorStr field, and
 * once parsing ends an ActionsResponse with the id and that error text goes to the sender's reply
 * address. Status, message-detail and cancel requests can run once, on schedules, or (status
 * requests only) on connector events; persistent ones are stored as client properties, which
 * initialize reloads through initServerReportsFromDB.
 */
package welredex.message.server;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.Connector;
import welredex.message.connector.ConnectorRepository;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.ReceiveListener;
import welredex.message.connector.SendingAgent;
import welredex.message.msg.MAMessageFactory;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qa.QATextMessage;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.message.rules.ExecutionManager;
import welredex.message.rules.RuleExecutionGroup;
import welredex.message.rules.RuleProcessingException;
import welredex.message.rules.UserRuleGroupId;
import welredex.message.rules.XMLScheduleParser;
import welredex.message.xml.XMLHelper;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A NativeConnection that implements the commands and queries a welredex.message mobile client
 * sends to the message server.
 */
public class ServerConnector implements NativeConnection, SendingAgent, ListeningAgent,
    ServerConfigProperties, MessageResources.Keys, ServerActionProperties, ServerActionTags,
    ReportHandler, GatewayParameterNames {

    private Properties props;
    /**
     * Source of the environment, logger and message factory; every MessageEnvironment built by the
     * operation methods wraps its getEnvironment() result, so initialize must run before any of
     * them.
     */
    private GatewayComponentFactory gwFactory;
    private Logger logger;
    private QAMessageFactory msgFactory;

    /**
     * Password every incoming message must carry in its ias_ServerPassword property; initialize
     * reads it from configuration, with a built-in default when the key is absent.
     */
    private String serverPwd;
    /**
     * Reply address for the message being handled. handleMessage resets it from the message's
     * reply-to address, and a request's own replyAddr element overwrites it when that request
     * ends, so later actions in the same message reply there too.
     */
    private String replyAddr;
    /**
     * Error text of the current message. It is cleared per message and set by any failing
     * operation, with a later failure replacing an earlier one, and it is sent in the
     * ActionsResponse.
     */
    private String errorStr;

    /**
     * Shared repository of client connectors taken from the global execution manager; it must be
     * set before initServerReportsFromDB registers with it.
     */
    private ConnectorRepository connectors;

    /**
     * Alias of this instance, used by ActionsHandler to create the inner action handlers with an
     * explicit outer instance.
     */
    private ServerConnector thiz = this;

    /**
     * Receiver of every outgoing reply and report; while it is null, onReceive drops messages
     * without notice.
     */
    private ReceiveListener listener;
    /**
     * Created lazily by addReportSchedule on the first scheduled request and reused afterwards.
     */
    private ReportScheduler reportSched;

    /**
     * Single validating SAX reader reused for every message; handleMessage installs fresh content
     * and error handlers before each parse.
     */
    private XMLReader parser;

    /**
     * Order matters here: gwFactory and connectors must be assigned before
     * initServerReportsFromDB, which builds environments and registers with the repository. The
     * parser is created last, and a failure there aborts initialization with a
     * GatewayInitializationException.
     */
    public void initialize(GatewayComponentFactory gwFactory, Properties props) throws GatewayInitializationException {
        this.gwFactory = gwFactory;
        this.props = props;

        serverPwd = props.getProperty("welredex.qa.server.password.e", "QAnywhere");

        replyAddr = null;

        msgFactory = gwFactory.createMessageFactory();

        logger = gwFactory.getEnvironment().getLogger();

        connectors = ExecutionManager.mgr.connectors;

        // Runs during initialize, so persisted requests are rescheduled before the first message
        // arrives.
        initServerReportsFromDB();

        SAXParserFactory saxParserFactory = null;
        try {
            saxParserFactory = SAXParserFactory.newInstance();
            // Validation makes the parser check each document against the DOCTYPE that
            // handleMessage prepends, so documents that break the actions grammar are rejected.
            saxParserFactory.setValidating(true);
            SAXParser p = saxParserFactory.newSAXParser();
            parser = p.getXMLReader();
        } catch (SAXException e) {
            throw new GatewayInitializationException(PROBLEM_CREATING_XML_PARSER.toLocalizable(e.getMessage()), e);
        } catch (ParserConfigurationException e) {
            throw new GatewayInitializationException(PROBLEM_CREATING_XML_PARSER.toLocalizable(e.getMessage()), e);
        }
    }

    public void initialize(GatewayComponentFactory gwFactory, Properties props, NativeConnection toClient)
        throws GatewayInitializationException {
    }

    public void close() {
    }

    public void start() {
    }

    public void stop() {
    }

    /**
     * The connector acts as its own sending and listening agent, so outgoing sends and incoming
     * replies share this instance's state.
     */
    public SendingAgent createSendingAgent() {
        return this;
    }

    public ListeningAgent createListeningAgent() {
        return this;
    }

    public void setReceiveListener(ReceiveListener listener) {
        this.listener = listener;
    }

    /**
     * Authentication runs first, so a missing or wrong password throws StatusResult before any
     * action is parsed or run.
     */
    public void send(QAMessage msg) throws QAMessageException, StatusResult {
        authenticateMessage(msg);
        handleMessage(msg);
    }

    /**
     * Called back by scheduled or event-driven reports and by one-time requests. The helper is
     * initialised with a fresh environment and the connector repository, then builds the report; a
     * null result means there is nothing to send. Repository and message failures are only logged,
     * so a failing report never reaches the caller.
     */
    public void onReportEvent(ReportHelper rh, String reportId, String eventKey) {
        try {
            rh.init(new MessageEnvironment(gwFactory.getEnvironment()), connectors);
            QAMessage msg = rh.createReport(reportId, eventKey);

            if (msg == null) {
                return;
            }

            onReceive(msg);
            logger.info(REPORT_SENT, msg.getAddress()[0]);

        } catch (QAMessageException e) {
            logger.error(e);
        } catch (ObjectRepositoryException e) {
            logger.error(e);
        }
    }

    /**
     * Hands an outgoing message to the registered listener. A StatusResult from the listener is
     * logged and swallowed, so one failed delivery does not stop the remaining actions.
     */
    private void onReceive(QAMessage msg) {
        try {
            if (listener != null) {
                listener.onReceive(msg);
            }
        } catch (StatusResult e) {
            logger.error(e);
        }
    }

    /**
     * A missing password property and a mismatch raise two different localized errors, both with
     * the AUTH_ERROR status. The comparison is exact and case-sensitive.
     */
    private void authenticateMessage(QAMessage msg) throws QAMessageException, StatusResult {
        String pwd = msg.getStringProperty("ias_ServerPassword");
        if (pwd == null) {
            throw new StatusResult(StatusCodes.AUTH_ERROR, MSG_SERVER_AUTH_MISSING.toLocalizable());
        } else if (!pwd.equals(serverPwd)) {
            throw new StatusResult(StatusCodes.AUTH_ERROR, MSG_SERVER_AUTH_FAILURE.toLocalizable());
        }
    }

    /**
     * Non-text messages and blank texts are ignored without any reply. Otherwise the text is
     * parsed in one pass and each action runs as its elements close. The finally block always
     * attempts the ActionsResponse, even after a parse failure, and actions completed before the
     * failure point stay done.
     */
    private void handleMessage(QAMessage msg) throws QAMessageException, StatusResult {
        if (!(msg instanceof QATextMessage)) {
            return;
        }

        QATextMessage textMsg = (QATextMessage)msg;
        String msgToProcess = textMsg.getText();
        if (msgToProcess == null || msgToProcess.trim().length() == 0) {
            return;
        }

        msgToProcess = msgToProcess.trim();

        // Any text before the first <actions> tag, such as an XML declaration, is cut off so the
        // prepended DOCTYPE can lead the document. At index 0, or when the tag is absent (-1), the
        // text is left as is.
        int actionsStart = msgToProcess.indexOf("<actions>");
        if (actionsStart > 0) {
            msgToProcess = msgToProcess.substring(actionsStart);
        }

        String myReplyAddr = null;
        // Cleared per message so an error from a previous message cannot leak into this response.
        errorStr = "";

        if (textMsg.getReplyToAddress() != null) {
            replyAddr = textMsg.getReplyToAddress().toString();
        } else {
            replyAddr = null;
        }
        // The reply address is captured locally because request elements may overwrite the
        // replyAddr field during parsing, while the ActionsResponse must still go to the sender's
        // reply-to address.
        myReplyAddr = replyAddr;

        // ActionsHandler fills this buffer and the finally block reads it, so the response can
        // carry the id even when parsing fails midway.
        StringBuffer actionsId = new StringBuffer();
        ActionsHandler ah = new ActionsHandler(actionsId);
        parser.setErrorHandler(new ActionsErrorHandler(logger));
        parser.setContentHandler(ah);
        try {
            // Inline DTD for the accepted actions grammar: at most one leading ActionsResponseId,
            // followed by one or more action elements. Any element or order not allowed here makes
            // the validating parser raise an error, which ActionsErrorHandler rethrows.
            String docHeader = "" + "<!DOCTYPE actions [" + "\n" + "<!ELEMENT actions (ActionsResponseId?,("
                + "CloseConnector|OpenConnector|RestartRules|SetProperty|ClientStatusRequest"
                + "|MessageDetailsRequest|CancelMessageRequest|PauseConnector|ResumeConnector"
                + "|CancelMessages|GetClientList|GetProperties" + ")+)>" + "\n" + "<!ELEMENT ActionsResponseId (#PCDATA)>"
                + "\n" + "<!ELEMENT GetClientList EMPTY>" + "\n"
                + "<!ELEMENT CloseConnector (client+)>" + "\n" + "<!ELEMENT PauseConnector (client+)>"
                + "\n" + "<!ELEMENT ResumeConnector (client+)>" + "\n"
                + "<!ELEMENT OpenConnector (client+)>" + "\n" + "<!ELEMENT RestartRules (client+)>"
                + "\n" + "<!ELEMENT CancelMessages (client+)>" + "\n"
                + "<!ELEMENT SetProperty (prop+)>" + "\n" + "<!ELEMENT prop (client,name,value?)>"
                + "\n" + "<!ELEMENT name (#PCDATA)>" + "\n" + "<!ELEMENT value (#PCDATA)>" + "\n"
                + "<!ELEMENT GetProperties (client+)>" + "\n" + ""
                + "<!ELEMENT ClientStatusRequest (requestId?,replyAddr?,client+,(schedule+,persistent?)?"
                + ",onEvent*)>" + "\n" + "<!ELEMENT onEvent (#PCDATA)>" + "\n"
                + "<!ELEMENT requestId (#PCDATA)>" + "\n" + "<!ELEMENT client (#PCDATA)>" + "\n"
                + "<!ELEMENT replyAddr (#PCDATA)>" + "\n" + "<!ELEMENT persistent EMPTY>" + "\n" + ""
                + "<!ELEMENT MessageDetailsRequest (requestId?,replyAddr?,(schedule+,persistent?)?,condition?"
                + ",getAddress?,getArchived?,getContentSize?,getExpires?,getKind?,getMessageId?"
                + ",getOriginator?,getPriority?,getProperties?,getStatus?,getStatusTime?"
                + ",getTransmissionStatus?)>" + "\n" + "<!ELEMENT getAddress EMPTY>" + "\n"
                + "<!ELEMENT getArchived EMPTY>" + "\n" + "<!ELEMENT getContentSize EMPTY>" + "\n"
                + "<!ELEMENT getExpires EMPTY>" + "\n" + "<!ELEMENT getKind EMPTY>" + "\n"
                + "<!ELEMENT getMessageId EMPTY>" + "\n" + "<!ELEMENT getOriginator EMPTY>" + "\n"
                + "<!ELEMENT getPriority EMPTY>" + "\n" + "<!ELEMENT getProperties EMPTY>" + "\n"
                + "<!ELEMENT getStatus EMPTY>" + "\n" + "<!ELEMENT getStatusTime EMPTY>" + "\n"
                + "<!ELEMENT getTransmissionStatus EMPTY>" + "\n" + ""
                + "<!ELEMENT CancelMessageRequest (requestId?,replyAddr?,report?,(schedule+,persistent?)?"
                + ",condition?,getAddress?,getArchived?,getContentSize?,getExpires?,getKind?,getMessageId?"
                + ",getOriginator?,getPriority?,getProperties?,getStatus?,getStatusTime?"
                + ",getTransmissionStatus?)>" + "\n" + "<!ELEMENT report EMPTY>" + "\n" + ""
                + "<!ELEMENT schedule (((startTime|between)?,everyHour?,everyMinute?,everySecond?,"
                + "onDayOfWeek*,onDayOfMonth*)?)>" + "\n"
                + "<!ELEMENT between (startTime,endTime)>" + "\n"
                + "<!ELEMENT startTime (#PCDATA)>" + "\n" + "<!ELEMENT endTime (#PCDATA)>" + "\n"
                + "<!ELEMENT everyHour (#PCDATA)>" + "\n" + "<!ELEMENT everyMinute (#PCDATA)>" + "\n"
                + "<!ELEMENT everySecond (#PCDATA)>" + "\n" + "<!ELEMENT onDayOfWeek (#PCDATA)>" + "\n"
                + "<!ELEMENT onDayOfMonth (#PCDATA)>" + "\n"
                + "<!ELEMENT condition ((messageId|status|priority|address|originator|kind|archived|customRule"
                + "|property)+)>" + "\n" + "<!ELEMENT archived EMPTY>" + "\n"
                + "<!ELEMENT messageId (#PCDATA)>" + "\n" + "<!ELEMENT status (#PCDATA)>" + "\n"
                + "<!ELEMENT priority (#PCDATA)>" + "\n" + "<!ELEMENT address (#PCDATA)>" + "\n"
                + "<!ELEMENT originator (#PCDATA)>" + "\n" + "<!ELEMENT kind (#PCDATA)>" + "\n"
                + "<!ELEMENT customRule (#PCDATA)>" + "\n" + "<!ELEMENT property (#PCDATA)>" + "\n" + "]>"
                + "\n";

            InputSource is = new InputSource(new StringReader(docHeader + msgToProcess));

            // Parsing drives everything, because each action runs inside the SAX callbacks as its
            // elements end.
            parser.parse(is);

        } catch (IOException e) {
            // Read and parse errors become the error text of the response.
            errorStr = e.getMessage();
            logger.error(errorStr);
        } catch (SAXException e) {
            errorStr = e.getMessage();
            logger.error(errorStr);
        } finally {
            // Sent even after an exception; sendActionsResponse itself skips the reply when the
            // sender gave no reply address or no ActionsResponseId.
            sendActionsResponse(actionsId.toString(), errorStr, myReplyAddr);
        }
    }

    /**
     * Repository errors other than a missing connector set errorStr, so they show in the response.
     */
    private void closeConnector(String clientName) {
        try {
            connectors.close(clientName);
        } catch (ObjectNotInRepositoryException e) {
            // a connector that is not in the repository has nothing to close
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * Opens the client's connector, first adding one with a null second argument when the
     * repository has none, so opening an unknown client creates it rather than failing.
     */
    private void openConnector(String clientName) {
        try {
            Connector c = null;

            try {
                c = connectors.get(clientName);
            } catch (ObjectNotInRepositoryException e) {
                c = connectors.add(clientName, null);
            }
            c.open();
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * Unknown clients are skipped without error; only repository failures set errorStr.
     */
    private void pauseConnector(String clientName) {
        try {
            Connector c = null;

            try {
                c = connectors.get(clientName);
            } catch (ObjectNotInRepositoryException e) {
                return;
            }
            c.pause();
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * Mirrors pauseConnector: unknown clients are skipped, and other repository failures set
     * errorStr.
     */
    private void resumeConnector(String clientName) {
        try {
            Connector c = null;

            try {
                c = connectors.get(clientName);
            } catch (ObjectNotInRepositoryException e) {
                return;
            }
            c.resume();
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * Rebuilds a client's rules only when an execution group already exists for it. The group is
     * stopped and emptied, and its rules are reloaded from the repository. The rule-group id is
     * the lock, so two restarts for one client cannot interleave.
     */
    private void restartRules(String clientName) {
        ExecutionManager me = ExecutionManager.mgr;

        // Without a global execution manager there are no rules to restart.
        if (me == null) {
            return;
        }

        try {
            UserRuleGroupId rg = me.getRuleGroupId(clientName);
            synchronized (rg) {
               RuleExecutionGroup rleg = (RuleExecutionGroup)me.ruleExecutionGroups.get(rg);

               if (rleg != null) {
                   logger.info(RULES_RESTARTING.toString(clientName));

                   rleg.stop(gwFactory.getEnvironment());
                   rleg.clearRules();

                   me.processRulesFromRepository(clientName);

                   // Looked up again after reprocessing, so start runs on whatever id and group
                   // the manager now holds for the client.
                   rg = me.getRuleGroupId(clientName);
                   rleg = (RuleExecutionGroup) me.ruleExecutionGroups.get(rg);
                   rleg.start(gwFactory.getEnvironment());
               }
            }
        } catch (IOException ioe) {
            errorStr = ioe.getMessage();
            logger.error(ioe);
        } catch (ObjectRepositoryException ore) {
            errorStr = ore.getMessage();
            logger.error(ore);
        } catch (RuleProcessingException rpe) {
            errorStr = rpe.getMessage();
            logger.error(rpe);
        }
    }

    /**
     * Updates, in one repository call, the state of every stored message whose client matches and
     * whose status is below the threshold in the condition. The client name is bound to the
     * placeholder rather than spliced into the condition text.
     */
    private void cancelMessagesToClient(String clientName) {
        try {
            MessageEnvironment env = new MessageEnvironment(gwFactory.getEnvironment());

            String condition = "client = ? and status < 20";

            env.getLightMessageRepository().updateStateByCondition(condition, new Object[]{clientName}, 40);
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * Stores one client property. A blank client or name, or a null value, returns without setting
     * errorStr, while an empty string value is still stored.
     */
    private void setProperty(String clientName, String name, String value) {
        if (clientName == null || clientName.trim().length() == 0) {
            return;
        }
        if (name == null || name.trim().length() == 0) {
            return;
        }
        if (value == null) {
            return;
        }

        try {
            MessageEnvironment env = new MessageEnvironment(gwFactory.getEnvironment());

            env.getPropertyRepository().set(clientName, name, value);
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * Reads every property of the client and sends them as a GetPropertiesResponse; for example, a
     * client with one property a = 1 yields a client element followed by one prop holding name a
     * and value 1. The reply goes to the current replyAddr field, and a blank client name returns
     * without a reply.
     */
    private void getProperties(String clientName) {
        if (clientName == null || clientName.trim().length() == 0) {
            return;
        }
        PropertyBean[] props = null;
        MessageEnvironment env = null;
        /* query db to get properties */
        try {
            env = new MessageEnvironment(gwFactory.getEnvironment());
            props = env.getPropertyRepository().getByClient(clientName);

            /* create and send response message */
            StringWriter sw = new StringWriter();
            TransformerHandler th = XMLHelper.createTransformerHandler(sw);
            th.startDocument();
            AttributesImpl atts = new AttributesImpl();
            th.startElement("", "", "GetPropertiesResponse", atts);
            XMLHelper.tagData(th, "client", atts, clientName);
            for (int i = 0; props != null && i < props.length; ++i) {
                th.startElement("", "", "prop", atts);

                XMLHelper.tagData(th, "name", atts, props[i].getName());
                XMLHelper.tagData(th, "value", atts, props[i].getValue());

                th.endElement("", "", "prop");
            }
            th.endElement("", "", "GetPropertiesResponse");
            th.endDocument();
            QATextMessage responseMsg = MAMessageFactory.INSTANCE.createTextMessage(sw.toString());
            responseMsg.setAddress(new QAAddress[] {QAAddress.unflatten(replyAddr)});
            Random r = new Random();
            // The id is "ID:" followed by two unpadded hex longs, so its length varies; for
            // example, a long of 255 contributes "ff".
            responseMsg.setMessageID("ID:" + Long.toHexString(r.nextLong()) + Long.toHexString(r.nextLong()));
            /* currently just send response, no scheduling at this time */
            onReceive(responseMsg);
        } catch (QAMessageException e) {
            errorStr = e.getMessage();
            logger.error(e);
        } catch (SAXException e) {
            errorStr = e.getMessage();
            logger.error(e);
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
        } catch (IOException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * Lists the address of every connector in the repository in a GetClientListResponse, skipping
     * connectors that have no address. It runs when GetClientList closes and replies to the
     * current replyAddr field.
     */
    private void getClientList() {
        /* get all connectors */
        try {
            Connector[] connectorList = connectors.getAll();
            /* create and send response message */
            StringWriter sw = new StringWriter();
            TransformerHandler th = XMLHelper.createTransformerHandler(sw);
            th.startDocument();
            AttributesImpl atts = new AttributesImpl();
            th.startElement("", "", "GetClientListResponse", atts);
            for (int i = 0; connectorList != null && i < connectorList.length; ++i) {
                if (connectorList[i].getAddress() != null) {
                    XMLHelper.tagData(th, "client", atts, connectorList[i].getAddress());
                }
            }
            th.endElement("", "", "GetClientListResponse");
            th.endDocument();
            QATextMessage responseMsg = MAMessageFactory.INSTANCE.createTextMessage(sw.toString());
            responseMsg.setAddress(new QAAddress[] { QAAddress.unflatten(replyAddr)});
            Random r = new Random();
            responseMsg.setMessageID("ID:" + Long.toHexString(r.nextLong()) + Long.toHexString(r.nextLong()));
            /* currently just send response, no scheduling at this time */
            onReceive(responseMsg);
        } catch (QAMessageException e) {
            errorStr = e.getMessage();
            logger.error(e);
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
        } catch (IOException e) {
           errorStr = e.getMessage();
           logger.error(e);
        } catch (SAXException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * A null name removes every property of the client; otherwise only the named one is removed.
     * Removing a property that does not exist is not an error.
     */
    private void unsetProperty(String clientName, String name) {
        if (clientName == null || clientName.trim().length() == 0) {
            return;
        }

        try {
            MessageEnvironment env = new MessageEnvironment(gwFactory.getEnvironment());
            PropertyRepository propRep = env.getPropertyRepository();
            if (name == null) {
                propRep.removeByClient(clientName);
            } else {
                PropertyBean pb = new PropertyBean();
                pb.setClient(clientName);
                pb.setName(name);
                propRep.remove(pb);
            }
        } catch (ObjectNotInRepositoryException e) {
            // a property that is not in the repository needs no removal
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * With neither schedules nor events, builds a one-time report and sends it at once through
     * this connector's onReportEvent. Otherwise the request is watched for connector events and
     * scheduled. When persistent, it is either stored as four client properties or, if the request
     * info reports a removal, deleted. The stored names must match those that
     * initServerReportsFromDB reads back.
     */
    private void clientStatusRequest(String requestID, Vector connectors, Vector events, Vector schedules,
        boolean persistent) {

        try {
            // These null checks rely on the ClientStatusRequest handler leaving events and
            // schedules null when their elements are absent.
            if (schedules == null && events == null) {
                ClientStatusRequestInfo reqInfo = new ClientStatusRequestInfo(requestID, connectors, replyAddr);
                // The one-time report is requested with the ONE_TIME_REPORT_MSG id and no event
                // key.
                reqInfo.onReportEvent(this, ONE_TIME_REPORT_MSG.toString(), null);
            } else {
                ClientStatusRequestInfo reqInfo =
                    new ClientStatusRequestInfo(requestID, connectors, events, replyAddr, schedules);
                this.connectors.registerEventWatch(reqInfo);

                addReportSchedule(reqInfo);

                if (!persistent) {
                    return;
                }

                // Properties are stored under the request's own client key, which
                // getRequestsFromDB later reads back and strips of its ReportID: prefix.
                String clientStr = reqInfo.clientStrToDB();
                if (reqInfo.isRemoveFromDBRequest()) {
                    unsetProperty(clientStr, "welredex.connector.statusRequest.replyAddr");
                    unsetProperty(clientStr, "welredex.connector.statusRequest.clients");
                    unsetProperty(clientStr, "welredex.connector.statusRequest.events");
                    unsetProperty(clientStr, "welredex.connector.statusRequest.schedule");
                } else {
                    setProperty(clientStr, "welredex.connector.statusRequest.replyAddr", replyAddr);
                    setProperty(clientStr, "welredex.connector.statusRequest.clients", reqInfo.connectorsToDB());
                    setProperty(clientStr, "welredex.connector.statusRequest.events", reqInfo.eventsToDB());
                    setProperty(clientStr, "welredex.connector.statusRequest.schedule", reqInfo.scheduleToDB());
                }
            }
        } catch (RequestInfo.RequestException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * Same flow as clientStatusRequest, without event watching: no schedule means a one-time
     * report; otherwise the request is scheduled and, when persistent, stored or removed as five
     * properties. A failure to build the environment aborts the request with errorStr set.
     */
    private void messageDetailsRequest(String requestID, HashMap condition, Vector sched, boolean[] details,
        boolean persistent) {

        MessageEnvironment env = null;
        MessageRequestInfo reqInfo = null;

        try {
            env = new MessageEnvironment(gwFactory.getEnvironment());
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
            return;
        }

        try {
            if (sched == null) {
                reqInfo = new MessageRequestInfo(requestID, condition, replyAddr, details, env);
                reqInfo.onReportEvent(this, ONE_TIME_REPORT_MSG.toString(), null);
            } else {
                reqInfo = new MessageRequestInfo(requestID, condition, replyAddr, sched, details, env);

                addReportSchedule(reqInfo);

                if (!persistent) {
                    return;
                }

                String clientStr = reqInfo.clientStrToDB();
                if (reqInfo.isRemoveFromDBRequest()) {
                    unsetProperty(clientStr, "welredex.connector.msgRequest.replyAddr");
                    unsetProperty(clientStr, "welredex.connector.msgRequest.details");
                    unsetProperty(clientStr, "welredex.connector.msgRequest.condition");
                    unsetProperty(clientStr, "welredex.connector.msgRequest.schedule");
                    unsetProperty(clientStr, "welredex.connector.msgRequest.msgProps");
                } else {
                    setProperty(clientStr, "welredex.connector.msgRequest.replyAddr", replyAddr);
                    setProperty(clientStr, "welredex.connector.msgRequest.details", reqInfo.detailsToDB());
                    setProperty(clientStr, "welredex.connector.msgRequest.condition", reqInfo.conditionToDB());
                    setProperty(clientStr, "welredex.connector.msgRequest.schedule", reqInfo.scheduleToDB());
                    setProperty(clientStr, "welredex.connector.msgRequest.msgProps", reqInfo.msgPropsToDB());
                }
            }
        } catch (RequestInfo.RequestException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * Like messageDetailsRequest, but the extra report flag is passed to the request info and
     * persisted as a sixth property.
     */
    private void cancelMessageRequest(String requestID, HashMap condition, Vector sched,
        boolean[] details, boolean persistent, boolean createReports) {

        MessageEnvironment env = null;
        CancelRequestInfo reqInfo = null;

        try {
            env = new MessageEnvironment(gwFactory.getEnvironment());
        } catch (ObjectRepositoryException e) {
            errorStr = e.getMessage();
            logger.error(e);
            return;
        }

        try {
            if (sched == null) {
                reqInfo = new CancelRequestInfo(requestID, condition, replyAddr, details, createReports, env);
                reqInfo.onReportEvent(this, ONE_TIME_REPORT_MSG.toString(), null);
            } else {
                reqInfo = new CancelRequestInfo(requestID, condition, replyAddr, sched, details, createReports, env);

                addReportSchedule(reqInfo);

                if (!persistent) {
                    return;
                }

                String clientStr = reqInfo.clientStrToDB();
                if (reqInfo.isRemoveFromDBRequest()) {
                    unsetProperty(clientStr, "welredex.connector.cancelRequest.replyAddr");
                    unsetProperty(clientStr, "welredex.connector.cancelRequest.report");
                    unsetProperty(clientStr, "welredex.connector.cancelRequest.details");
                    unsetProperty(clientStr, "welredex.connector.cancelRequest.condition");
                    unsetProperty(clientStr, "welredex.connector.cancelRequest.schedule");
                    unsetProperty(clientStr, "welredex.connector.cancelRequest.msgProps");
                } else {
                    setProperty(clientStr, "welredex.connector.cancelRequest.replyAddr", replyAddr);
                    setProperty(clientStr, "welredex.connector.cancelRequest.report", reqInfo.createReportsToDB());
                    setProperty(clientStr, "welredex.connector.cancelRequest.details", reqInfo.detailsToDB());
                    setProperty(clientStr, "welredex.connector.cancelRequest.condition", reqInfo.conditionToDB());
                    setProperty(clientStr, "welredex.connector.cancelRequest.schedule", reqInfo.scheduleToDB());
                    setProperty(clientStr, "welredex.connector.cancelRequest.msgProps", reqInfo.msgPropsToDB());
                }
            }
        } catch (RequestInfo.RequestException e) {
            errorStr = e.getMessage();
            logger.error(e);
        }
    }

    /**
     * Builds an ActionsResponse holding an ActionsResponseId element with the id and an error
     * element with the text; an empty error element means no failure was recorded. Without a reply
     * address or an actions id nothing is sent, so a sender that omits ActionsResponseId gets no
     * confirmation.
     */
    private void sendActionsResponse(String actionsId, String error, String replyAddr) throws QAMessageException {
        if (replyAddr == null || replyAddr.equals("")) {
            return;
        }

        if (actionsId == null || actionsId.equals("")) {
            return;
        }

        // A null error is sent as an empty element.
        if (error == null) {
            error = "";
        }

        try {
            /* create and send response message to welredex.message client */
            StringWriter sw = new StringWriter();
            TransformerHandler th = XMLHelper.createTransformerHandler(sw);

            th.startDocument();

            AttributesImpl atts = new AttributesImpl();
            th.startElement("", "", "ActionsResponse", atts);

            /* The actions Id tag */
            XMLHelper.tagData(th, "ActionsResponseId", atts, actionsId);
            /* The error tag */
            XMLHelper.tagData(th, "error", atts, error);

            th.endElement("", "", "ActionsResponse");

            th.endDocument();

            QATextMessage replyMsg = MAMessageFactory.INSTANCE.createTextMessage(sw.toString());
            replyMsg.setAddress(new QAAddress[]{QAAddress.unflatten(replyAddr)});

            Random rand = new Random();
            // Random id in the same "ID:" plus two hex longs form as the property and client-list
            // replies.
            replyMsg.setMessageID(
                "ID:" + Long.toHexString(rand.nextLong())
                + Long.toHexString(rand.nextLong()));

            onReceive(replyMsg);
        } catch (QAMessageException e) {
            // Only a response failure while the error text is "none" is passed on out of send.
            // Every other response failure, of any type, is logged.
            logger.error(e);
            if (error.equals("none")) {
                throw e;
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * The scheduler is built on first use with this connector as its report handler, so scheduled
     * reports come back through onReportEvent. A repository failure while creating it is logged,
     * and the request stays unscheduled.
     */
    private void addReportSchedule(RequestInfo reqInfo) {
        try {
            if (reportSched == null) {
                MessageEnvironment env = new MessageEnvironment(gwFactory.getEnvironment());
                reportSched = new ReportScheduler(this, env);
            }
            reportSched.registerSchedule(reqInfo);
        } catch (ObjectRepositoryException e) {
            logger.error(e);
        }
    }

    /**
     * Registers this connector for connector events, then rebuilds every persisted request of the
     * three kinds. Each name array is positional and must match the constructor argument order
     * used in getRequestsFromDB, so the reply address sits at index 2 for status requests but at
     * index 1 for the other two.
     */
    private void initServerReportsFromDB() {
        try {
            connectors.registerEventHandler(this);

            getRequestsFromDB("welredex.connector.statusRequest.replyAddr",
                new String[] {
                    "welredex.connector.statusRequest.clients",
                    "welredex.connector.statusRequest.events",
                    "welredex.connector.statusRequest.replyAddr",
                    "welredex.connector.statusRequest.schedule"
                });

            getRequestsFromDB("welredex.connector.msgRequest.replyAddr",
                new String[] {
                    "welredex.connector.msgRequest.condition",
                    "welredex.connector.msgRequest.replyAddr",
                    "welredex.connector.msgRequest.schedule",
                    "welredex.connector.msgRequest.details",
                    "welredex.connector.msgRequest.msgProps"
                });

            getRequestsFromDB("welredex.connector.cancelRequest.replyAddr",
                new String[] {
                    "welredex.connector.cancelRequest.condition",
                    "welredex.connector.cancelRequest.replyAddr",
                    "welredex.connector.cancelRequest.schedule",
                    "welredex.connector.cancelRequest.details",
                    "welredex.connector.cancelRequest.report",
                    "welredex.connector.cancelRequest.msgProps"
                });
        } catch (ObjectRepositoryException e) {
            logger.error(e);
        }
    }

    /**
     * Gets property beans through getByValue with the reply-address property name. For each bean's
     * client it reads the other named properties, leaving a null slot for any that is missing, and
     * then rebuilds and schedules the matching request type. A RequestException for one stored
     * request is logged and the loop moves on to the next.
     */
    private void getRequestsFromDB(String replyAddrName, String[] otherPropNames)
        throws ObjectRepositoryException {

        MessageEnvironment env = new MessageEnvironment(gwFactory.getEnvironment());
        PropertyRepository propRep = env.getPropertyRepository();

        PropertyBean[] pb = propRep.getByValue(replyAddrName);
        // Reused for every client; each slot is overwritten on every pass, so no value carries
        // over from the previous client.
        String[] otherPropValues = new String[otherPropNames.length];

        for (int i = 0; pb != null && i < pb.length; ++i) {
            String client = pb[i].getClient();

            for (int j = 0; j < otherPropNames.length; ++j) {
                PropertyBean dataPb = propRep.getByName(client, otherPropNames[j]);
                if (dataPb != null) {
                    otherPropValues[j] = dataPb.getValue();
                } else {
                    otherPropValues[j] = null;
                }
            }

            try {
                // The request id is the client key minus the ReportID: prefix; for example,
                // "ReportID:nightly" gives "nightly".
                String requestID = client.substring("ReportID:".length());
                RequestInfo reqInfo = null;

                if ("welredex.connector.statusRequest.replyAddr".equals(replyAddrName)) {
                    reqInfo = new ClientStatusRequestInfo(
                        requestID,
                        otherPropValues[0],
                        otherPropValues[1],
                        otherPropValues[2],
                        otherPropValues[3]);
                    // Only status requests are registered again for event watching, as in
                    // clientStatusRequest.
                    connectors.registerEventWatch((ClientStatusRequestInfo) reqInfo);
                } else if ("welredex.connector.msgRequest.replyAddr".equals(replyAddrName)) {
                    reqInfo = new MessageRequestInfo(
                        requestID,
                        otherPropValues[0],
                        otherPropValues[1],
                        otherPropValues[2],
                        otherPropValues[3],
                        otherPropValues[4]);
                } else if ("welredex.connector.cancelRequest.replyAddr".equals(replyAddrName)) {
                    reqInfo = new CancelRequestInfo(
                        requestID,
                        otherPropValues[0],
                        otherPropValues[1],
                        otherPropValues[2],
                        otherPropValues[3],
                        otherPropValues[4],
                        otherPropValues[5]);
                }
                addReportSchedule(reqInfo);
            } catch (RequestInfo.RequestException e) {
                logger.error(e);
            }
        }
    }

    /****************************************************************/
    /****************START OF ACTION TYPE HANDLERS*******************/
    /****************************************************************/

    abstract static class ClientAction extends DefaultHandler {
        /**
         * Name of the element being read. It is reset at every end tag, so whitespace between
         * elements is not taken as part of a client name.
         */
        private String currentTag = null;
        /**
         * Collects client text across several characters calls, since SAX may split one text node.
         */
        private String clientName = "";

        public void startElement(String uri, String localName, String tag, Attributes atts) {
            currentTag = tag;
        }

        public void characters(char[] ch, int offset, int len) {
            if ("client".equals(currentTag)) {
                clientName += (new String(ch, offset, len));
            }
        }

        /**
         * Each client element triggers the subclass action as soon as it closes, so a list of
         * three clients runs the action three times, in document order.
         */
        public void endElement(String uri, String localName, String tag) {
            currentTag = null;
            if (tag.equals("client")) {
                action(clientName);
                /* start the next client name afresh */
                clientName = "";
            }
        }

        protected abstract void action(String clientName);
    }

    /* closes the connector of each client name in the list */
    class CloseConnector extends ClientAction {
        protected void action(String clientName) {
            closeConnector(clientName);
        }
    }

    /* opens the connector of each client name in the list */
    class OpenConnector extends ClientAction {
        protected void action(String clientName) {
            openConnector(clientName);
        }
    }

    /* pauses the connector of each client name in the list */
    class PauseConnector extends ClientAction {
        protected void action(String clientName) {
            pauseConnector(clientName);
        }
    }

    /* resumes the connector of each client name in the list */
    class ResumeConnector extends ClientAction {
        protected void action(String clientName) {
            resumeConnector(clientName);
        }
    }

    /* restarts the rules of each client name in the list */
    class RestartRules extends ClientAction {
        protected void action(String clientName) {
            restartRules(clientName);
        }
    }

    /* cancels pending messages to each client name in the list */
    class CancelMessages extends ClientAction {
        protected void action(String clientName) {
            cancelMessagesToClient(clientName);
        }
    }

    /* sends the properties of each client name in the list */
    class GetProperties extends ClientAction {
        protected void action(String clientName) {
            getProperties(clientName);
        }
    }

    /* sets or removes each listed client property */
    class SetProperty extends DefaultHandler {
        /**
         * Both stay null until text arrives, so an empty name or value element leaves them null.
         */
        private String propertyName = null;
        private String propertyValue = null;
        private String clientName = "";
        private String currentTag = null;

        public void characters(char[] ch, int offset, int len) {
            String temp = new String(ch, offset, len);

            if ("client".equals(currentTag)) {
                clientName += temp;
            } else if ("name".equals(currentTag)) {
                if (propertyName == null) {
                    propertyName = temp;
                } else {
                    propertyName += temp;
                }
            } else if ("value".equals(currentTag)) {
                if (propertyValue == null) {
                    propertyValue = temp;
                } else {
                    propertyValue += temp;
                }
            }
        }

        public void startElement(String uri, String localName, String tag, Attributes atts) {
            currentTag = tag;
        }

        public void endElement(String uri, String localName, String tag) {
            currentTag = null;
            // A prop with no value, or with an empty value element, removes the property. If its
            // name was empty too, unsetProperty receives null and removes every property of that
            // client.
            if (tag.equals("prop")) {
                if (propertyValue == null) {
                    unsetProperty(clientName, propertyName);
                } else {
                    setProperty(clientName, propertyName, propertyValue);
                }

                /* reset the property variables for the next set property action */
                clientName = "";
                propertyName = null;
                propertyValue = null;
            }
        }
    }

    /* sends a response message with the requested client Status information */
    class ClientStatusRequest extends DefaultHandler {
        private String currentTag;

        private String requestID = null;
        /**
         * Client names in document order; each closing client element appends the collected text.
         */
        private Vector connectorNames = new Vector();
        private String client = "";
        /**
         * Stays null unless an onEvent appears; clientStatusRequest treats null events together
         * with null schedules as a one-time request.
         */
        private Vector eventsToWatch;
        private String reply = null;
        /**
         * While inside a schedule element, all text and child tags go to schedParser instead of
         * the request fields.
         */
        private boolean inSchedTag = false;
        /**
         * True until a child tag appears inside the current schedule; an empty schedule element is
         * turned into a never-running schedule.
         */
        private boolean schedIsEmpty = true;
        private XMLScheduleParser schedParser;
        /**
         * One schedule string per schedule element; null when none was given.
         */
        private Vector schedules;

        private boolean persistent = false;

        public void characters(char[] ch, int offset, int len) {
            String temp = new String(ch, offset, len);

            if (inSchedTag) {
                schedParser.nextTag(currentTag, temp);
            } else if ("requestId".equals(currentTag)) {
                // Request id and reply address text is joined across chunks, with the first chunk
                // replacing null.
                requestID = (requestID == null) ? temp : requestID + temp;
            } else if ("replyAddr".equals(currentTag)) {
                reply = (reply == null) ? temp : reply + temp;
            } else if ("client".equals(currentTag)) {
                client += temp; /* client names may be sent piecewise */
            } else if ("onEvent".equals(currentTag)) {
                if (eventsToWatch == null) {
                    eventsToWatch = new Vector();
                }
                // Each distinct event text is kept once, so a repeated onEvent adds nothing.
                if (!eventsToWatch.contains(temp)) {
                    eventsToWatch.add(temp);
                }
            }
        }

        public void startElement(String uri, String localName, String tag, Attributes atts) {
            currentTag = tag;

            if ("schedule".equals(currentTag)) {
                inSchedTag = true;
                schedParser = new XMLScheduleParser();
            } else if (inSchedTag) {
                schedIsEmpty = false;
                schedParser.nextTag(currentTag, "");
            } else if ("persistent".equals(currentTag)) {
                persistent = true;
            }
        }

        public void endElement(String uri, String localName, String tag) {
            currentTag = null;

            // Closing a schedule stores its string and resets the schedule state, so the next
            // schedule starts fresh.
            if (tag.equals("schedule")) {
                if (schedIsEmpty) {
                    schedParser.setNever();
                }

                if (schedules == null) {
                    schedules = new Vector();
                }
                schedules.add(schedParser.getScheduleString());

                inSchedTag = false;
                schedIsEmpty = true;
            } else if (inSchedTag) {
                // Other end tags inside a schedule are passed on to the schedule parser.
                schedParser.endTag(tag);
            } else if (tag.equals("client")) {
                connectorNames.add(client);
                client = "";
            }
        }

        /**
         * ActionsHandler calls this when the request's own closing tag arrives, in place of
         * endElement. A replyAddr given in the request overrides the shared reply address before
         * the request runs, and all fields are reset afterwards.
         */
        public void endDocument() {
            if (reply != null) {
                replyAddr = reply;
            }

            clientStatusRequest(requestID, connectorNames, eventsToWatch, schedules, persistent);

            requestID = null;
            reply = null;
            connectorNames = new Vector();
            eventsToWatch = null;
            schedules = null;
            client = "";

            persistent = false;
        }
    }

    /**
     * Collects a message query (an optional condition, schedules, detail flags and the persistent
     * marker) and passes it to messageDetailsRequest when the element closes. Subclasses change
     * what is done by overriding action.
     */
    class MessageDetailsRequest extends DefaultHandler {
        private String requestID = null;
        private String reply = null;
        private boolean inSchedTag = false;
        private boolean schedIsEmpty = true;
        private boolean inCondTag = false;
        private XMLScheduleParser schedParser;
        private Vector schedules;
        /**
         * Maps each condition child tag to the Vector of its values in order; for example, two
         * status elements holding x and y give {status=[x, y]}. It stays null when no condition
         * element appears.
         */
        private HashMap condElements = null;
        private String condType = "";
        private String condVal = "";

        private String currentTag = null;

        private boolean persistent = false;

        /**
         * One flag per entry of MessageRequestInfo.DETAIL_TAGS; a child element whose tag equals
         * entry i sets flag i.
         */
        private boolean[] details = new boolean[MessageRequestInfo.DETAIL_TAGS.length];

        public void characters(char[] ch, int offset, int len) {
            String temp = new String(ch, offset, len);

            if (inSchedTag) {
                schedParser.nextTag(currentTag, temp);
            } else if (inCondTag && currentTag != null && !"condition".equals(currentTag)) {
                condVal += temp;
            } else if ("requestId".equals(currentTag)) {
                requestID = (requestID == null) ? temp : requestID + temp;
            } else if ("replyAddr".equals(currentTag)) {
                reply = (reply == null) ? temp : reply + temp;
            }
        }

        /**
         * Checks run in this order so that schedule and condition children are captured before the
         * persistent and detail-tag tests; a tag that matches none of the cases falls through to
         * the detail loop.
         */
        public void startElement(String uri, String localName, String tag, Attributes atts) {
            currentTag = tag;

            if ("schedule".equals(currentTag)) {
                inSchedTag = true;
                schedParser = new XMLScheduleParser();
            } else if ("condition".equals(currentTag)) {
                inCondTag = true;
                condElements = new HashMap();
            } else if (inSchedTag) {
                schedIsEmpty = false;
                schedParser.nextTag(currentTag, "");
            } else if (inCondTag) {
                condType = currentTag;
            } else if ("persistent".equals(currentTag)) {
                persistent = true;
            } else {
                for (int i = 0; i < MessageRequestInfo.DETAIL_TAGS.length; ++i) {
                    if (MessageRequestInfo.DETAIL_TAGS[i].equals(currentTag)) {
                        details[i] = true;
                    }
                }
            }
        }

        public void endElement(String uri, String localName, String tag) {
            currentTag = null;
            if (tag.equals("schedule")) {
                if (schedIsEmpty) {
                    schedParser.setNever();
                }

                if (schedules == null) {
                    schedules = new Vector();
                }
                schedules.add(schedParser.getScheduleString());

                inSchedTag = false;
                schedIsEmpty = true;
            } else if (tag.equals("condition")) {
                inCondTag = false;
            } else if (inSchedTag) {
                schedParser.endTag(tag);
            } else if (inCondTag) {
                // Each closing condition child adds its collected text under its tag, then the
                // type and value are reset for the next child.
                Vector vals = (Vector) condElements.get(condType);
                if (vals == null) {
                    vals = new Vector();
                    condElements.put(condType, vals);
                }
                vals.add(condVal);
                condType = "";
                condVal = "";
            }
        }

        /**
         * Same end-of-request handling as ClientStatusRequest: the reply address override applies
         * first, then action runs, then all state is reset.
         */
        public void endDocument() {
            if (reply != null) {
                replyAddr = reply;
            }

            action(requestID, condElements, schedules, details, persistent);

            requestID = null;
            reply = null;
            schedules = null;
            condElements = null;
            condType = "";
            condVal = "";

            persistent = false;
            details = new boolean[MessageRequestInfo.DETAIL_TAGS.length];
        }

        protected void action(String requestID, HashMap cond,
            Vector schedules, boolean[] details, boolean persistent) {

            messageDetailsRequest(requestID, cond, schedules, details, persistent);
        }
    }

    /**
     * Reuses the message query parsing and adds the report flag. Because super.endDocument calls
     * the overridden action before this class resets createReports, the flag still holds the
     * parsed value when cancelMessageRequest runs.
     */
    class CancelMessageRequest extends MessageDetailsRequest {
        private boolean createReports = false;

        public void startElement(String uri, String localName, String tag, Attributes atts) {
            super.startElement(uri, localName, tag, atts);

            if ("report".equals(tag)) {
                createReports = true;
            }
        }

        public void endElement(String uri, String localName, String tag) {
            super.endElement(uri, localName, tag);
        }

        public void endDocument() {
            super.endDocument();

            createReports = false;
        }

        protected void action(String reqID, HashMap cond, Vector sched,
            boolean[] det, boolean pers) {

            cancelMessageRequest(reqID, cond, sched, det, pers, createReports);
        }
    }

    /**
     * Top-level content handler: it records the actions id and forwards every event between an
     * action's start and end tags to one delegate handler at a time. The action's own start tag is
     * not forwarded, and its end tag is turned into delegate.endDocument, which is where the
     * request handlers run.
     */
    class ActionsHandler extends DefaultHandler {
        private boolean inActions = false;
        private boolean inActionsId = false;

        /**
         * Shared with handleMessage, so the id is available after parsing, even a failed parse.
         */
        private StringBuffer actionsId;

        private DefaultHandler delegate;
        private String delegateTag;

        public ActionsHandler(StringBuffer actionsId) {
            this.actionsId = actionsId;
        }

        public void characters(char[] ch, int offset, int len) throws SAXException {
            if (inActionsId) {
                actionsId.append(ch, offset, len);
            } else if (delegate != null) {
                delegate.characters(ch, offset, len);
            }
        }

        public void startElement(
            String uri, String localName, String tag, Attributes atts)
            throws SAXException {

            // While a delegate is active, every start tag goes to it.
            if (delegate != null) {
                delegate.startElement(uri, localName, tag, atts);
            } else if (tag.equals("actions")) {
                inActions = true;
            } else if (tag.equals("ActionsResponseId")) {
                inActionsId = true;
            } else if (inActions) {
                if (tag.equals("CloseConnector")) {
                    delegate = thiz.new CloseConnector();
                } else if (tag.equals("OpenConnector")) {
                    delegate = thiz.new OpenConnector();
                } else if (tag.equals("PauseConnector")) {
                    delegate = thiz.new PauseConnector();
                } else if (tag.equals("ResumeConnector")) {
                    delegate = thiz.new ResumeConnector();
                } else if (tag.equals("RestartRules")) {
                    delegate = thiz.new RestartRules();
                } else if (tag.equals("SetProperty")) {
                    delegate = thiz.new SetProperty();
                } else if (tag.equals("GetProperties")) {
                    delegate = thiz.new GetProperties();
                } else if (tag.equals("CancelMessages")) {
                    delegate = thiz.new CancelMessages();
                } else if (tag.equals("ClientStatusRequest")) {
                    delegate = thiz.new ClientStatusRequest();
                } else if (tag.equals("MessageDetailsRequest")) {
                    delegate = thiz.new MessageDetailsRequest();
                } else if (tag.equals("CancelMessageRequest")) {
                    delegate = thiz.new CancelMessageRequest();
                }
                // Recorded even for GetClientList, which gets no delegate and is handled directly
                // when it closes.
                delegateTag = tag;
            }
        }
        public void endElement(String uri, String localName, String tag)
            throws SAXException {

            if (delegate != null) {
                // Matching by tag name means the first end tag equal to the action name ends the
                // delegate.
                if (delegateTag.equals(tag)) {
                    delegate.endDocument();
                    delegate = null;
                } else {
                    delegate.endElement(uri, localName, tag);
                }
            } else if (tag.equals("GetClientList")) {
                // GetClientList is empty in the DTD and needs no delegate.
                getClientList();
            } else if (tag.equals("actions")) {
                inActions = false;
            } else if (tag.equals("ActionsResponseId")) {
                inActionsId = false;
            }
        }
    }
    /********************************************************/
    /****************END OF ACTION TYPE HANDLERS*************/
    /********************************************************/

    class ActionsErrorHandler implements ErrorHandler {
        private Logger logger;

        public ActionsErrorHandler(Logger logger) {
            this.logger = logger;
        }

        /**
         * Validation errors and fatal errors are rethrown, which stops the parse and makes
         * handleMessage record the exception message as the response error; warnings are only
         * logged.
         */
        public void error(SAXParseException e) throws SAXParseException {
            throw e;
        }

        public void fatalError(SAXParseException e) throws SAXParseException {
            throw e;
        }

        public void warning(SAXParseException e) throws SAXParseException {
            logger.error(e);
        }
    }
}
