package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.message.DeliveryBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepository;
import welredex.objrepos.dbbean.DBBeanRepository;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.Date;
import java.util.HashSet;

/**
 * The ClientDeliveryRepositoryImpl provides the object database access to
 * DeliveryBeans. The delivery bean save the message status.
 *  
 */
public class ClientDeliveryRepositoryImpl 
	extends BaseRepositoryImpl
	implements PropertiesDBBean, DeliveryRepository, RepositoryConfigProperties {

	private DBBeanRepository msgHistoryRepos;
	private Class beanClass = ClientDeliveryBean.class;
	private static final HashSet except = new HashSet();
	private static final HashSet msgHistoryExcept = new HashSet();
	static {
		// The same set serves for both reads and writes, so the client field is never loaded or
		// stored.
		except.add("client"); //client field is not used on client side
		
		// These delivery fields are neither read from nor written to the history table.
		msgHistoryExcept.add("target");
		msgHistoryExcept.add("client"); 
		msgHistoryExcept.add("receiverId");
		msgHistoryExcept.add("localTime");
	}


	public void initialize(ExecutionEnvironment env)
		throws ObjectRepositoryInitializationException {

		// get the delivery properties
		String tabName =
			env.getProperties().getProperty(
				"welredex.qa.db.repository.delivery",
				"ml_qa_delivery");

		super.initialize(
			tabName,
			"dr",
			beanClass,
			except,
			except,
			env,
			new String[] {
				"MSGID",
				"ADDRESS",
				"STATUS" });
	
		{//ml_qa_status_history table on the client side:			
			final String historyTabName =
				env
					.getProperties()
					.getProperty(
						"welredex.qa.db.repository.statusHistory",
						"ml_qa_status_history");

			// The history rows are keyed on MSGID, ADDRESS, STATUS and SYNCSTATUS, so one status
			// can appear once per sync status.
			msgHistoryRepos = new DBBeanRepository(
				historyTabName,
				"dr",
				ClientDeliveryBean.class,
				msgHistoryExcept,
				msgHistoryExcept,
				env,
				new String[] {
					"MSGID",
					"ADDRESS",
					"STATUS",
					"SYNCSTATUS" });
								
		}								
	}

	public void add(DeliveryBean obj) throws ObjectRepositoryException {
		// sends the add event
		BeanRepository.ChangeEvent event =
			new BeanRepository.ChangeEvent(
						this,
						1,
						obj);
		try {
			// A veto aborts the add before anything is stored. The change event is sent only after
			// a successful add.
			fireVetoableChange(event);
		} catch (BeanRepository.ChangeVetoException ve) {
			throw new ObjectRepositoryException(ve);
		}
		dr.add(obj);

		// sends the event about added delivery
		fireChange(event);
	}

	public DeliveryBean[] getByMessage(String msgId)
		throws ObjectRepositoryException {

		Object[] ibeans;
		// A null id returns the whole history, ordered by address and status.
		if (msgId == null) { // get all
			ibeans =
				msgHistoryRepos.getByCondition(
					null,
					null,
					new String[] {
						"address",
						"status" },
					-1);
		} else {
			final String condition = "msgid = ?";
			final Object params[] = { msgId };

			ibeans =
				msgHistoryRepos.getByCondition(
					condition,
					params,
					new String[] {
						"address",
						"status" },
					-1);
		}

		// A null result is passed on as null rather than as an empty array.
		if (ibeans == null) {
			return null;
		}
		DeliveryBean[] beans = new DeliveryBean[ibeans.length];
		System.arraycopy(ibeans, 0, beans, 0, ibeans.length);
		return beans;
	}

	/**
	 * Remove the favor to get messages for this delivery. Only the already
	 * downloaded message bodies will be transferred from this client to the
	 * server.
	 * 
	 * @param msgId
	 * @throws ObjectRepositoryException
	 */
	public void pause(final String msgId) throws ObjectRepositoryException {
		// Only rows whose syncstatus is not 1 are set to 4. That value is what resume looks for.
		dr.updateByCondition(
			"msgid = ? and syncstatus <> 1",
			new Object[] { msgId },
			new String[] { "syncstatus" },
			new Object[] { new Integer(4)});
	}

	/**
	 * Revert the favor to get messages for this delivery. All message status
	 * changes and message bodies on minor priority will be transferred to this
	 * delivery again. Has only effect on paused deliveries.
	 * 
	 * @param msgId
	 * @throws ObjectRepositoryException
	 */
	public void resume(final String msgId) throws ObjectRepositoryException {
		// Only paused rows (syncstatus 4) are set back to 0. Other rows keep their status.
		dr.updateByCondition(
			"msgid = ? and syncstatus = 4",
			new Object[] { msgId },
			new String[] { "syncstatus" },
			new Object[] { new Integer(0)});
	}

	public static class ClientDeliveryBean
		extends welredex.message.DeliveryBean {
		
		private Date clientTime;

		/**
		 * localTime is another name for clientTime. The history repository excludes it.
		 */
		public Date getLocalTime() {
			return getClientTime();
		}
		
		/** 
		 * Set the current stored time stamp for the local time.
		 */
		public void setLocalTime(Date date) {
			setClientTime(date);
		}

		public ClientDeliveryBean() {
			super();
		}
		/**
		 * @return Returns the time.
		 */
		public Date getClientTime() {
			return clientTime;
		}
		/**
		 * @param time The time to set.
		 */
		public void setClientTime(Date time) {
			this.clientTime = time;
		}
	}
	
	public int deleteByCondition(String condition, Object[] params) throws ObjectRepositoryException {
		return dr.deleteByCondition(condition,params);
	}
}
