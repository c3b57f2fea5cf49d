/*
 * Implements a group connector that acts as its own connection, sending agent and listening agent.
 * A message sent to it is cloned and handed to the registered ReceiveListener, addressed to every
 * group member whose filter lets it through. initialize builds the environment and message
 * factory, loads the members from properties through addAddress, and then creates the shared
 * filter engine. Each member maps to an optional rule group. send puts the current message on the
 * engine, evaluates each member's rules against it and clears it afterwards. start, stop and close
 * do nothing.
 */
package welredex.message.connector.group;

import welredex.common.ExecutionEnvironment;
import welredex.common.InvalidPropertyException;
import welredex.common.PropertiesHelper;
import welredex.message.MessageResources;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.ReceiveListener;
import welredex.message.connector.SendingAgent;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qa.QAMessageHelper;
import welredex.message.rules.ConditionParser;
import welredex.message.rules.ExpressionNode;
import welredex.message.rules.MessagePropertySQLRule;
import welredex.message.rules.Parser;
import welredex.message.rules.RuleExecutionGroup;
import welredex.message.rules.RuleExecutionGroupImpl;
import welredex.message.rules.RuleProcessingException;
import welredex.message.rules.UserRuleGroupId;
import welredex.message.server.ServerConfigProperties;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class GroupConnector implements NativeConnection, SendingAgent, ListeningAgent, ServerConfigProperties, MessageResources.Keys

{

	/**
	 * Set in initialize before the members are loaded, because addAddress builds rule groups with
	 * it.
	 */
	private ExecutionEnvironment env;

	protected  GatewayComponentFactory gwFactory;

	private QAMessageFactory msgFactory;

	private ReceiveListener listener;

	// Maps QAAddress objects to Rule execution groups which control filtering
	// for the member
	// If the rule execution group is null, the member has no filtering.
	private HashMap groupAddrs = new HashMap();

	private GroupMemberMessageFilterRuleEngine filterEngine;

	private ConditionParser conditionParser = new ConditionParser();

	public void initialize(GatewayComponentFactory gwFactory,
			Properties connectorConfig) throws GatewayInitializationException {

		this.gwFactory = gwFactory;
		env = gwFactory.createExecutionEnvironment();
		msgFactory = gwFactory.createMessageFactory();
		initializeGroupAddresses(connectorConfig);

		filterEngine = new GroupMemberMessageFilterRuleEngine(env);
	}

	/**
	 * Adds a member address for each property whose name starts with
	 * "welredex.qa.member."; the property value controls membership and filtering.
	 * 
	 * @param connectorConfig the connector properties
	 */
	private void initializeGroupAddresses(Properties connectorConfig)
			throws GatewayInitializationException {
		for (Enumeration keys = connectorConfig.propertyNames(); keys
				.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if(key.startsWith("welredex.qa.member.")) {
				// The part of the key after the prefix is unflattened into the member address, and
				// the property value becomes the membership expression.
				QAAddress qaa = QAAddress.unflatten(key.substring("welredex.qa.member.".length()));
				String expr = connectorConfig.getProperty(key);
				addAddress(qaa, expr);
			}
		}
	}
	

	public void close() {
		// Nothing to do

	}

	/**
	 * The connector is its own sending and listening agent, so both share groupAddrs and the
	 * listener.
	 */
	public SendingAgent createSendingAgent() {
		return this;
	}

	public ListeningAgent createListeningAgent() {
		return this;
	}

	/**
	 * This overload, which takes a native connection, does nothing; setup happens in the
	 * two-argument initialize.
	 */
	public void initialize(GatewayComponentFactory gwFactory,
			Properties connectorConfig, NativeConnection natConn)
			throws GatewayInitializationException {

	}

	public void send(QAMessage msg) throws QAMessageException, StatusResult {

		// Exactly one incoming address is required; its native address is lent to members that
		// lack one.
		if( msg.getAddress() == null || msg.getAddress().length != 1){
			throw new IllegalArgumentException();
		}
		QAAddress qaa = msg.getAddress()[0];
		Vector v = new Vector();

		filterEngine.setMessage(msg);

		for (Iterator iter = groupAddrs.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			QAAddress currentqaa = (QAAddress) entry.getKey();
			String natAddr = currentqaa.getNativeAddress();
			RuleExecutionGroup rs = (RuleExecutionGroup) entry.getValue();

			// Members without a rule group are never filtered. For the others, the rules run
			// against the engine's current message and isFiltered is read right after.
			if (rs != null) {
				try {

					rs.evaluateAutomaticRules(env,
							filterEngine);
				} catch (RuleProcessingException ex) {
					env.getLogger().error(ex);
				}
				if (filterEngine.isFiltered())
					continue;
			}

			QAAddress addr = null;

			// A member with a blank native address inherits the incoming one. A member named G
			// with none, and a message with native address N, give a new address (G, N).
			if (natAddr == null
					|| natAddr.trim().length() == 0) {
				addr = new QAAddress(
						currentqaa.getAddress(), qaa
								.getNativeAddress());
			} else {
				addr = currentqaa;
			}
			v.add(addr);
		}
		// Clearing the message after the loop keeps the engine from holding it between sends.
		filterEngine.setMessage(null);
		// The original message is left unchanged; only the clone carries the member address list.
		QAMessage destMessage = QAMessageHelper.cloneMessage(msg,
				this.msgFactory, null);
		destMessage.setAddress((QAAddress[]) v.toArray(new QAAddress[] {}));

		onReceive(destMessage);

	}

	public void setReceiveListener(ReceiveListener listener) {
		this.listener = listener;
	}

	public void start() {

	}

	public void stop() {

	}

	/**
	 * A null value or a false boolean adds nothing. A true boolean alone adds an unfiltered
	 * member. A true boolean, a comma and a condition add a filtered member. Only the first comma
	 * splits, so the condition itself may contain commas.
	 */
	protected void addAddress(QAAddress qaa, String expr)
			throws GatewayInitializationException {
		if (expr == null) {
			return;
		}

		int psIndex = expr.indexOf(',');
		String boolExp;
		
		try {
			if (psIndex == -1) {
				if (!PropertiesHelper.valueToBoolean(qaa.toString(), expr)) {
					return;
				}

				boolExp = null;
			} else {
				String booleanP = expr.substring(0, psIndex);
				if (!PropertiesHelper.valueToBoolean(qaa.toString(),
						booleanP)) {
					return;
				}

				boolExp = expr.substring(psIndex + 1);
			}
		} catch (InvalidPropertyException e) {
			throw new GatewayInitializationException(e);

		}

		if (boolExp != null) {

			// The rule group is identified by the member's destination name. The condition is
			// parsed into one automatic rule, and the group is started before the member is
			// stored.
			UserRuleGroupId id = new UserRuleGroupId(qaa.getAddress());

			RuleExecutionGroup rs;
			try {
				rs = 
							new RuleExecutionGroupImpl(env, id, null, null,
									null, 2);
				
				ExpressionNode node = conditionParser.parseCondition(boolExp);
				MessagePropertySQLRule automaticRule = new MessagePropertySQLRule();
				automaticRule.source = node;

				rs.addAutomaticRule(automaticRule);
				rs.start(env);
				groupAddrs.put(qaa, rs);
			} catch (Parser.ParserException e) {
				throw new GatewayInitializationException(e);
			} catch (RuleProcessingException e) {
				throw new GatewayInitializationException(e);

			}

		} else {
			// A null value marks a member that receives every message.
			groupAddrs.put(qaa, null);
		}

	}


	/**
	 * With no listener registered, the built message is dropped without error.
	 */
	private void onReceive(QAMessage destMessage) throws StatusResult {
		if( listener != null){
			listener.onReceive(destMessage);
		}
	}

}
