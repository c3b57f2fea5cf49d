/*
 * Client-side message store that keeps message headers, message bodies and delivery rows in three
 * database bean repositories, plus a global property repository. initRepositories creates all of
 * them from configurable table names. Status changes are written by copying rows from the message
 * repository into the delivery repository under an SQL condition, so one insert records the new
 * status for each matching message and address. Writes are followed by a call to a sync-status
 * stored procedure: add passes 1 after the inherited insert, and cancel passes 2. updateState lets
 * listeners veto a change before writing and notifies them only after the write succeeds.
 */
package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.message.qa.QAAddress;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepository;
import welredex.objrepos.dbbean.DBBeanRepository;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

/**
 * A beanlike implementation of a MessageRepository, plus
 * a small number of new methods. All data is kept in the same
 * database.
 *
 *
 */
public class ClientMessageRepositoryImpl
extends MessageBeanRepositoryBean			/* use the underlying impl */
implements ClientMessageRepository {

	/**
	 * Shared empty property set, passed to DBBeanRepository in whichever of its two property-set
	 * slots a repository leaves unused.
	 */
	private static final HashSet emptySet= new HashSet();
	/**
	 * Property names handed to DBBeanRepository: the message repository gets its set in the first
	 * slot, while the body and delivery sets go in the second slot.
	 */
	private static final HashSet msgReposExcept = new HashSet();
	private static final HashSet msgBodyReposExcept = new HashSet();
	private static final HashSet deliveryReposExcept = new HashSet();
	static {
		msgReposExcept.add("totalChunks");
		msgReposExcept.add("client");
		msgReposExcept.add("clientAddress");
		msgReposExcept.add("content");
		msgBodyReposExcept.add("target");
		msgBodyReposExcept.add("seqNo");
		msgBodyReposExcept.add("address");
		msgBodyReposExcept.add("status");
		msgBodyReposExcept.add("statusTime");
		msgBodyReposExcept.add("verbiage");
		msgBodyReposExcept.add("client");
		msgBodyReposExcept.add("totalChunks");
		msgBodyReposExcept.add("syncStatus");
		msgBodyReposExcept.add("receiverId");
		msgBodyReposExcept.add("clientAddress");
		deliveryReposExcept.add("client");
		deliveryReposExcept.add("seqNo");
		deliveryReposExcept.add("statusTime");
		deliveryReposExcept.add("originator");
		deliveryReposExcept.add("priority");
		deliveryReposExcept.add("expires");
		deliveryReposExcept.add("props");
		deliveryReposExcept.add("kind");
		deliveryReposExcept.add("content");
		deliveryReposExcept.add("contentSize");
		deliveryReposExcept.add("totalChunks");
		deliveryReposExcept.add("clientAddress");
	}

	/**************************************************************/
	private void reposChanged() throws ObjectRepositoryException {
		// Passes 2 to the sync-status procedure, where triggerSendReceive passes 1; cancel calls
		// this after its delivery update.
		msgRepos.callProcedure(
			"ml_qa_user_group.ml_qa_update_sync_status",
			new Object[]{
				new Integer(2)});
	}
	/**************************************************************/
	public void triggerSendReceive() throws ObjectRepositoryException {
		msgRepos.callProcedure(
			"ml_qa_user_group.ml_qa_update_sync_status",
			new Object[]{
				new Integer(1)});
	}
	/**************************************************************/
	public void add(QAAddress[] addresses, MessageBean msg)
	throws ObjectRepositoryException {
		// If the inherited add throws, the procedure call is skipped, so the sync status is only
		// touched after a successful insert.
		super.add(addresses, msg);
		triggerSendReceive();	/* On client, want to do this immediately */
	}
	/**************************************************************/
	protected void initRepositories()
	throws ObjectRepositoryInitializationException {
		// All three repositories share msgid as their key column, so a message's header, body and
		// delivery rows are addressed by the same id.
		String[] keyFields = {"msgid"};
		Properties props=env.getProperties();
		String msgReposName=
			props.getProperty("welredex.qa.db.repository.message",
				"ml_qa_messages");

		// Here the second DBBeanRepository argument defaults to the table name, whereas the body
		// and delivery repositories get the fixed strings mbr and dr.
		String msgReposCorrName=
			props.getProperty("welredex.qa.db.repository.messageCorrName",
				"ml_qa_messages");
		msgRepos = new DBBeanRepository(
			msgReposName,
			msgReposCorrName,
			StreamingMessageBean.class,
			msgReposExcept, emptySet, env, keyFields);
		String msgBodyReposName=
			props.getProperty("welredex.qa.db.repository.messagebody",
				"ml_qa_repository");
		msgBodyRepos=new DBBeanRepository(
			msgBodyReposName,
			"mbr",
			StreamingMessageBean.class,
			emptySet,
			msgBodyReposExcept, env, keyFields);
		String deliveryReposName=
			props.getProperty("welredex.qa.db.repository.delivery",
				"ml_qa_delivery");
		deliveryRepos = new DBBeanRepository(
			deliveryReposName,
			"dr",
			StreamingMessageBean.class,
			emptySet,
			deliveryReposExcept,
			env, keyFields);
		// The global property repository is initialized with the same environment, and cancel
		// later reads the store id from it.
		gpropRepos =new ClientPropertyRepositoryImpl();
		((ClientPropertyRepositoryImpl)gpropRepos).initialize(env);
	}
	/**************************************************************/
	protected void setSeqNo(MessageBean msg) throws ObjectRepositoryException {
		;	// Don't think seqNo is needed on the client
	}
	/**************************************************************/
	public int updateStateByCondition(
		String cond, Object[] condValues, int newState)
		throws ObjectRepositoryException {
		String filterField = "client" ;
		// From status 20 upward the delivery row's client column is filled from the message's
		// originator instead of its client; for example newState 30 pairs client with originator,
		// while newState 5 pairs client with client.
		if (newState >= 20)
			filterField = "originator";
		// Target columns pair by position with the source expressions: msgid and address are
		// copied, status gets newState as a literal and syncstatus is reset to 0. The result is
		// the number of rows added.
		return deliveryRepos.addFromRepositoryByCondition(
			msgRepos,
			new String[]{"msgid",
				"address",
				"client",
				"status",
				"syncstatus"},
			new String[]{"msgid",
				"address",
				filterField,
				Integer.toString(newState),
				"0"}, cond, condValues);
	}
/**************************************************************/
	public void updateState(MessageBean msg, int state)
	throws ObjectRepositoryException {
		// Event type 2 is the same code ClientPropertyRepositoryImpl uses for update; a veto
		// aborts before any row is written.
		BeanRepository.ChangeEvent event=
			new BeanRepository.ChangeEvent(this, 2, msg);

		try {
			fireVetoableChange(event);
		} catch (BeanRepository.ChangeVetoException e) {
			throw new ObjectRepositoryException(e);
        }
		// For statuses of 20 and above the bean's client is swapped to the originator, and the
		// finally block restores it, so the caller's bean keeps its client even when the insert
		// fails.
		String oldOriginator=msg.getClient();
		String newOriginator=msg.getOriginator();
		if (state >= 20)
			msg.setClient(newOriginator);	/*hack SQL !!! */
		try {
			String filterField = "client" ;
			String newFilterValue="null";
		    // Source expressions are spliced into SQL, so the originator becomes a quoted literal
		    // through escapeQuotes, or the bare word null when absent; for example ab'c becomes
		    // 'ab''c'. The receiver id is quoted the same way.
		    if (state >= 20) {

				if (newOriginator==null)
					filterField = newFilterValue;
				else
					filterField = "'"+escapeQuotes(newOriginator)+"'";
			}
			// The condition matches the message at the bean's current status, so rows are only
			// added while that status still holds in the message repository.
			int rowsAffected = deliveryRepos.addFromRepositoryByCondition(
				msgRepos,
				new String[]{
					"msgid",
					"address",
					"client",
					"status",
					"syncstatus",
					"receiverid"},
				new String[]{
					"msgid",
					"address",
					filterField,
					Integer.toString(state),
					"0","'" + escapeQuotes(String.valueOf(msg.getReceiverId()))+"'"},
				"msgid = ? and status = ? and address = ?",
				new Object[]{
					msg.getMsgId(),
					new Integer(msg.getStatus()),
					msg.getAddress()});
			// Zero rows means the id, status or address no longer match; this is reported as a
			// receive conflict and the bean's status stays unchanged.
			if (rowsAffected<1)
				throw new ObjectNotInRepositoryException(
					MSG_RECEIVE_CONFLICT.toString(msg.getMsgId()));
			/* !!! Callers treat this method as a simple update,
			so make sure they get the new state. Not the best design */
			msg.setStatus(state);
		} finally {
			msg.setClient(oldOriginator);	/*hack SQL !!! */
		}
		// Listeners are notified only after the insert succeeded and the bean carries the new
		// state.
		fireChange(event);
	}
	/**************************************************************/
	/* Doubles single quotes so the value can sit inside an SQL string literal */
	private static String escapeQuotes(String value) {
		return value.replace("'", "''");
	}
	/**************************************************************/
	public int updateSyncStatus(
		int syncStatus, String cond, Object[] condValues)
	throws ObjectRepositoryException {
		// Delivery rows are updated in two passes, one for statuses of 20 and above and one for
		// statuses below 10, each limited to messages that match cond in the same range. Statuses
		// 10 to 19 are never changed: a message at 15 is left alone, while one at 25 gets the new
		// sync status.
		Object[] updateValues = new Object[]{new Integer(syncStatus)};
		int updated;
		StringBuffer buf= new StringBuffer();
		buf.append("msgid in (");
		buf.append(msgRepos.getSchemaHelper().
			getSelectColumnsByConditionStatement(
				MSGID_NAME_PARAM,
				cond
				+ " and status >= "+
				20,
				null, -1));
		buf.append(") and status >= 20");
		// The same condValues go to both passes because each subquery embeds the same cond.
		updated = deliveryRepos.updateByCondition(
			buf.toString(), condValues,
			SYNC_STATUS_NAME_PARAM, updateValues);
		buf=new StringBuffer();
		buf.append("msgid in (");
		buf.append(msgRepos.getSchemaHelper().
			getSelectColumnsByConditionStatement(
				MSGID_NAME_PARAM,
				cond
				+ " and status < "+10,
				null, -1));
		buf.append(") and status < 10");
		updated += deliveryRepos.updateByCondition(
			buf.toString(), condValues,
			SYNC_STATUS_NAME_PARAM, updateValues);
		// Sum of the rows changed by both passes.
		return updated;
	}
	/**************************************************************/
	public Object[] getDistinctPropertyValuesByCondition(
		String propName, String cond, Object[] condValues, String[] order)
	throws ObjectRepositoryException {
		// The distinct keyword is prefixed to the field list, so propName must be a column
		// expression of the message repository.
		return msgRepos.getFieldsByCondition(
			"distinct "+propName, cond,
			condValues, order, -1);
	}
	/**************************************************************/
	public int countByCondition(String cond, Object[] condValues)
	throws ObjectRepositoryException {
		// Counts message-repository rows only; delivery rows are not consulted.
		return msgRepos.countByCondition(cond, condValues);
	}
	/**************************************************************/
	public void cancel(MessageBean msg) throws ObjectRepositoryException {
		// A missing ias_StoreID property leaves storeId null, and then every message counts as
		// remote.
		PropertyBean pb=gpropRepos.getByName(null,"ias_StoreID");
		String storeId=((pb==null)?null:pb.getValue());
		boolean fromLocal=((msg.getOriginator()!=null) &&
			msg.getOriginator().equals(storeId));
		// Only status 1 can be cancelled; local messages must not have
		// sync status 1 or 3, remote ones must have sync status 1
		if (msg.getStatus()!=1 ||
		((msg.getSyncStatus()==1 ||
		msg.getSyncStatus()==3)
		&& fromLocal) ||
		(msg.getSyncStatus()!=1
		&& !fromLocal))
			throw new ObjectRepositoryException(CANCEL_MSG_PROB.toString());
		// One placeholder per message part id; for three parts the condition reads msgid in(
		// ?,?,?) .
		String[] ids = getMsgPartIds(msg);
		StringBuffer cond=new StringBuffer("msgid in( ");
		for (int i=0;i<ids.length;i++)
			cond.append(i<ids.length-1 ? "?," : "?");
		cond.append(") ");
		String tmpCond = cond.toString();
		if (fromLocal)
			tmpCond += "and (syncstatus = 0 or syncstatus = 2)";
		else
			tmpCond += "and syncstatus = 1";
		// The count must equal the number of parts, so a single part whose delivery row is missing
		// or has another sync status blocks the whole cancel.
		int count= deliveryRepos.countByCondition(tmpCond,ids);

		if (count != ids.length) { /* Expect one matching row per message part */
			throw new ObjectRepositoryException(CANCEL_MSG_PROB.toString());
		}

		Timestamp now = new Timestamp(new Date().getTime());
		// Cancelled rows get status 40; remote ones also reset syncstatus to 0 and set target to
		// the originator.
		Integer status=new Integer(40);
		String[] columns;
		Object[] values;
		if (!fromLocal) {
			columns = new String[] {
				"status", "statustime",
				"syncstatus", "target"
			};
			values =  new Object[] {
				status, now,
				new Integer(0),
				msg.getOriginator()
			};
		} else {
			columns = new String[]{"status", "statustime"};
			values = new Object[] {status, now};
		}
		// This update uses the id list without the sync-status clause, so it applies to all
		// delivery rows of those parts.
		deliveryRepos.updateByCondition(
			cond.toString(), ids,
			columns, values);
		// The bean is updated before the procedure call, so it already shows the cancel even if
		// that call throws.
		msg.setStatus(40);
		msg.setStatusTime(now);

		reposChanged();
	}
	/**************************************************************/
	public boolean existsByCondition(String cond, Object[] condValues)
	throws ObjectRepositoryException {
		// Rows with kind 16 or above never count; a null or empty cond becomes just that filter.
		String addCond=(cond==null || (cond.length()==0)) ? "kind < 16" :
			cond + " and kind < 16";
		try {
			// Selects the constant 1 with a last argument of 1 and treats exactly one returned row
			// as existence; the not-found exception maps to false.
			Object []res=msgRepos.getFieldsByCondition(
				"1", addCond,condValues, null, 1);
			return (res!=null && res.length==1);
		} catch (ObjectNotInRepositoryException e) {
			return false;
		}
	}

	/**************************************************************/
}
