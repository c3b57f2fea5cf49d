package welredex.message.connector.group;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageResources;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.repository.MessageEnvironment;
import welredex.message.rules.MessageFilterRuleEngine;
import welredex.message.rules.RuleGroupId;
import welredex.message.rules.RuleProcessingException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.db.DBProperties;

import java.util.Vector;

/**
 * Rule engine that determines whether a message should be sent to a destination
 * based on the rules created for the destination.
 *  
 */
public class GroupMemberMessageFilterRuleEngine extends MessageFilterRuleEngine
		implements MessageResources.Keys, DBProperties {

	// The current message being evaluated (so we don't have to pass the message
	// around to all the methods)
	private QAMessage msg;

	/**
	 * Holds the result of the most recent evaluation. GroupConnector reads it right after running
	 * a member's rules.
	 */
	private boolean filtered;

	public GroupMemberMessageFilterRuleEngine(ExecutionEnvironment env) {
		super(env);
	}

	/**
	 * setMessage must be called first, because the query uses the current message's ID. The result
	 * is also kept for isFiltered.
	 */
	public boolean evaluateRules(ExecutionEnvironment env, RuleGroupId id,
			Vector rules) throws RuleProcessingException {
		MessageEnvironment menv = (MessageEnvironment) env;
		// The message is filtered unless it passes the member's rules
		long startTime = System.currentTimeMillis();
		try {
			 // The "msgid = ?" clause limits the check to the current message.
			 filtered = ! existsFilteredMessages(menv, id, rules, "msgid = ?",
					new Object[]{msg.getMessageID()});
		} catch (ObjectRepositoryException ore) {
			// Repository and message errors are wrapped with the member's name.
			throw new RuleProcessingException(
					PROBLEM_EVALUATING_RULES_FOR_MEMBER.toString(id.getName(),
							ore.getMessage()), ore);
		} catch (QAMessageException qme) {
			throw new RuleProcessingException(
					PROBLEM_EVALUATING_RULES_FOR_MEMBER.toString(id.getName(),
							qme.getMessage()), qme);
		} finally {
			// The time is logged on failure as well.
			long endTime = System.currentTimeMillis();
			env.getLogger().debug(GROUP_MEMBER_FILTER_TIME.toString(""+(endTime-startTime)));
		}
		return filtered;
	}


	void setMessage(QAMessage msg) {
		this.msg = msg;
	}

	boolean isFiltered() {
		return filtered;
	}
	

}
