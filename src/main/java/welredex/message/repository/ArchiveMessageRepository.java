/*
 * Moves messages from the live tables into archive tables in batches of up to 50 message ids.
 * initRepositories points msgRepos at the archive message table and prebuilds the SQL conditions
 * that each batch reuses. archiveRule then loops: it picks candidate ids from the live delivery
 * table, and in one transaction copies bodies, history and deliveries to the archive and deletes
 * them from the live tables. stopArchiveRule is shared between the loop and the cancel and reset
 * methods. It is left true after initialization, so archiveRuleReset must run before archiveRule
 * does any work.
 */
package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.DBBeanRepository;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Properties;

/**
 * Message repository for archive tables. It reads from normal (online) tables
 * and write to the corresponding archive tables.
 * 
 */
public class ArchiveMessageRepository extends MessageBeanRepositoryBean {

	private static final String[] msgBodyCols = { "msgid", "props", "content" };
	private static final String[] delivCols =
		{
			"msgid",
			"seqno",
			"address",
			"clientaddress",
			"client",
			"originator",
			"priority",
			"expires",
			"kind",
			"contentsize",
			"status",
			"statustime",
			"syncstatus",
			"receiverid"};

	private static final String[] historyCols =
		{
			"msgid",
			"address",
			"status",
			"statustime",
			"servertime",
			"details",
			"syncstatus" };

	/**
	 * Holds the 50-placeholder in-list, which is bound to the parameters that makeParams builds
	 * for each batch.
	 */
	private String conditionInList; // msgId in (list)
	private String conditionNotInList; //msgId not in ( select ... List)
	private String conditionNotInArchiveList; //msgId not in ( select ... ArchiveList)

	private DBBeanRepository historyRepos;
	private DBBeanRepository archiveHistoryRepos;
	private volatile boolean stopArchiveRule;

	protected void initRepositories()
		throws ObjectRepositoryInitializationException {
		super.initRepositories();

		String keyFields[] = { "msgid" };

		Properties props = env.getProperties();

		// Reads from the archive message table skip the content column, on top of the inherited
		// exclusions.
		HashSet readExcept = new HashSet(msgReposExcept);
		readExcept.add("content");

		final String tabName =
			props.getProperty(
				"welredex.qa.db.repository.messageArchive",
				"ml_qa_messages_archive");
		msgRepos =
			new DBBeanRepository(
				tabName,
				tabName,
				StreamingMessageBean.class,
				readExcept,
				emptySet,
				env,
				keyFields);
		{
			final String archiveHistoryTabName =
				props.getProperty(
					"welredex.qa.db.repository.statusHistoryArchive",
					"ml_qa_status_history_archive");
			archiveHistoryRepos =
				new DBBeanRepository(
					archiveHistoryTabName,
					archiveHistoryTabName,
					DeliveryRepositoryImpl.ServerDeliveryBean.class,
					emptySet,
					emptySet,
					env,
					new String[] {
						"MSGID",
						"ADDRESS",
						"STATUS",
						"SYNCSTATUS" });

			final String historyTabName =
				props.getProperty(
					"welredex.qa.db.repository.statusHistory",
					"ml_qa_status_history");
			historyRepos =
				new DBBeanRepository(
					historyTabName,
					historyTabName,
					DeliveryRepositoryImpl.ServerDeliveryBean.class,
					emptySet,
					emptySet,
					env,
					new String[] {
						"MSGID",
						"ADDRESS",
						"STATUS",
						"SYNCSTATUS" });
		}

		final String arcInList = makeInList(50);
		conditionInList = " and ( msgid in " + arcInList + ")";

		final String query =
			deliveryRepos
				.getSchemaHelper()
				.getSelectColumnsByConditionStatement(
					MSGID_NAME_PARAM,
					null,
					null,
					-1);
		// Selects only the candidate bodies with no delivery row left in the live table, so a body
		// that is still referenced is not deleted.
		conditionNotInList =
			"msgid not in (" + query + ") and msgid in " + arcInList;

		final String query2 =
			archiveDelivRepos
				.getSchemaHelper()
				.getSelectColumnsByConditionStatement(
					MSGID_NAME_PARAM,
					null,
					null,
					-1);
		// Selects only the candidate ids not yet in the archive delivery table, so bodies and
		// history are not copied twice.
		conditionNotInArchiveList =
			"msgid not in ("
				+ query2
				+ ") and msgid in "
				+ arcInList
				+ " order by msgid";
		// While this is true the archiveRule loop exits at once; archiveRuleReset clears it.
		stopArchiveRule = true;
	}

	/**
	 * Archive the messages that fulfill the given condition. IMPORTANT :
	 * the messages will be removed from the live tables
	 */
	public void archiveRule(final String condition, final int[] intervalms)
		throws ObjectRepositoryException {

		while (!stopArchiveRule) {
			try {
				// get the ids of the messages to archive
				final Object[] candidates = getDeleteCandidates(condition);
				// Stops when no live delivery matches the condition.
				if (candidates == null
					|| candidates.length == 0) {
					break;
				}
				final String[] params = makeParams(candidates, 50);

				// Serializes archive runs that share the same environment object.
				synchronized (env) {
					// create a transaction object 
					boolean success = false;
					// Retries the whole batch in a fresh transaction after a rollback. It stops
					// early when archiveRuleCancel sets the flag.
					while (!success && !stopArchiveRule) {
						Object txContext =
							ds.createTransactionContext();
						try {
							{
								// lock target tables to avoid parallel inserts
								archiveDelivRepos.lockTable(txContext);
								archiveMsgBodyRepos.lockTable(txContext);
							}
							{
								// add aged messages
								archiveMsgBodyRepos
									.addFromRepositoryByConditionInTrans(
										msgBodyRepos,
										msgBodyCols,
										msgBodyCols,
										conditionNotInArchiveList,
										params,
										txContext);
								// add history
								archiveHistoryRepos
									.addFromRepositoryByConditionInTrans(
										historyRepos,
										historyCols,
										historyCols,
										conditionNotInArchiveList,
										params,
										txContext);
							}
							{
								// The caller's condition must be a where fragment that accepts an
								// appended " and ( msgid in ...)" clause.
								final String getDelivToArchCondition =
									condition
										+ conditionInList
										+ " order by msgid";
								archiveDelivRepos
									.addFromRepositoryByConditionInTrans(
										deliveryRepos,
										delivCols,
										delivCols,
										getDelivToArchCondition,
										params,
										txContext);
							}
							{
								final String deliveryDelCondition =
									condition + conditionInList;
								// Deliveries are deleted only after they are copied, inside the
								// same transaction.
								deliveryRepos.deleteByConditionInTrans(
									txContext,
									deliveryDelCondition,
									params);
							}
							{
								// Runs after the delivery delete, so the not-in subquery no longer
								// sees this batch's deliveries.
								msgBodyRepos.deleteByConditionInTrans(
									txContext,
									conditionNotInList,
									params);
							}
							success = true;
						} catch (final ObjectRepositoryException e) {
							env.getLogger().debug(e);
							final Throwable cause = e.getCause();
							// SQLState class 40 means the database rolled the transaction back,
							// for example on a deadlock, so the batch is retried. Any other SQL
							// error, or a failure that is not an SQLException, is rethrown.
							if (cause instanceof SQLException) {
								final SQLException eSQL = (SQLException) cause;
								final String SQLState = eSQL.getSQLState();
								if (SQLState.length() < 5
									|| !SQLState.startsWith("40")) //deadlocked, rollback by dbs
									{
									throw e;
								}
							} else {
								throw e;
							}
						} finally {
							// The success flag tells the data source whether all steps finished
							// when the context is closed.
							ds.closeTransactionContext(txContext, success);
						}
					}
				}
				// A batch smaller than the 50-row limit is the last one. For example, 120 matching
				// ids run as batches of 50, 50 and 20, and the loop ends after the third.
				if (candidates.length < 50) //rule finished
					{
					break;
				}
				//rule not finished, release the CPU for the other concurrent threads
				Thread.yield();

			} catch (final SQLException e) {
				throw new ObjectRepositoryException(e);
			}
		}

	}

	public void archiveRuleCancel() {
		stopArchiveRule = true;
	}

	public void archiveRuleReset() {
		stopArchiveRule = false;
	}

	public void delete(final String condition) throws ObjectRepositoryException {
		archiveMsgBodyRepos.delete(condition);
	}

	/**
	 * Deletes one message's delivery for the bean's address from the archive. Its bodies are
	 * deleted only if no archive delivery still refers to them.
	 */
	public void remove(final MessageBean bean)
		throws ObjectRepositoryException {
		// get the list of ids
		final String[] allMsgIds = getMsgPartIds(bean);
		// For example, with 3 part ids, params holds the 3 ids plus the address (length 4), and
		// paramBody holds just the 3 ids.
		final Object[] params = new Object[allMsgIds.length + 1];
		final Object[] paramBody = new Object[allMsgIds.length];

		System.arraycopy(
			allMsgIds,
			0,
			params,
			0,
			allMsgIds.length);

		System.arraycopy(
			allMsgIds,
			0,
			paramBody,
			0,
			allMsgIds.length);
		params[params.length - 1] = bean.getAddress();

		final StringBuffer deliveryCondition =
			new StringBuffer("msgid in( ");

		for (int i = 0; i < allMsgIds.length; i++) {
			deliveryCondition.append(((i < allMsgIds.length - 1) ? "?," : "?"));
		}

		deliveryCondition.append(") ");

		final StringBuffer bodyCondition = new StringBuffer();

		// The body condition copies the delivery condition before the address clause is appended,
		// so it binds only the id placeholders.
		bodyCondition
			.append("msgid not in (")
			.append(
				archiveDelivRepos
					.getSchemaHelper()
					.getSelectColumnsByConditionStatement(
					MSGID_NAME_PARAM,
					null,
					null,
					-1))
			.append(") and ")
			.append(deliveryCondition);

		deliveryCondition.append("and address = ? ");

		try {
			boolean success = false;
			final Object txContext =
				ds.createTransactionContext();
			try {
				archiveDelivRepos.deleteByConditionInTrans(
					txContext,
					deliveryCondition.toString(),
					params);
				archiveMsgBodyRepos.deleteByConditionInTrans(
					txContext,
					bodyCondition.toString(),
					paramBody);
				success = true;
			} finally {
				ds.closeTransactionContext(txContext, success);
			}
		} catch (final SQLException e) {
			throw new ObjectRepositoryException(e);
		}
	}

	public int countByCondition(final String condition, final Object params[])
		throws ObjectRepositoryException {
		return archiveDelivRepos.countByCondition(condition, params);
	}

	//return messageIds
	Object[] getDeleteCandidates(String condition)
		throws ObjectRepositoryException {
		// Returns at most 50 message ids from the live delivery table, ordered by msgid, which
		// matches the batch size archiveRule expects.
		return deliveryRepos.getFieldsByCondition(
			"msgid",
			condition,
			null,
			new String[] { "msgid" },
			50);
	}

}
