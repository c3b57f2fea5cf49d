/*
 * Exposes a status-history table as a delivery repository that only reads: add, pause and resume
 * do nothing, and deleteByCondition returns -1 without touching the table. Rows map to the
 * delivery bean of ClientDeliveryRepositoryImpl and are keyed by message id, address, status and
 * sync status, so one message can have several rows per address.
 */
package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.message.DeliveryBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.HashSet;
import java.util.Properties;

public class ClientULDeliveryRepositoryImpl
extends BaseRepositoryImpl
implements PropertiesDBBean, DeliveryRepository, RepositoryConfigProperties {
    private Class beanClass=ClientDeliveryRepositoryImpl.ClientDeliveryBean.class;
	private static final HashSet msgHistoryExcept = new HashSet();

	static {
		msgHistoryExcept.add("target");
		msgHistoryExcept.add("localTime");
		msgHistoryExcept.add("client");
		msgHistoryExcept.add("receiverId");
	}

	/**************************************************************/
	public ClientULDeliveryRepositoryImpl() {
	}
	/**************************************************************/
	public void initialize(ExecutionEnvironment env)
	throws ObjectRepositoryInitializationException {
		Properties props=env.getProperties();
		String name=props.getProperty("welredex.qa.db.repository.statusHistory",
			"ml_qa_status_history");
		// The same property set fills both slots of the base initialization, and the key columns
		// are given in upper case.
		super.initialize(
			name,
			"dr",
			beanClass,
			msgHistoryExcept,
			msgHistoryExcept, env, new String[] {"MSGID",
				"ADDRESS", "STATUS", "SYNCSTATUS"});
	}
	/**************************************************************/
	public void add(DeliveryBean db) throws ObjectRepositoryException {
		// Records are not added to this table through this interface.
	}
	/**************************************************************/
    public DeliveryBean[] getByMessage(String msgId)
	throws ObjectRepositoryException {
		Object[] bbeans;
        // A null id returns every row, otherwise only that message's rows; both are ordered by
        // address then status, and a null result from dr yields null rather than an empty array.
        if (msgId == null) {
            bbeans = dr.getByCondition(null, null,
				new String[]{"address",
				"status"}, -1);
		} else {
            bbeans = dr.getByCondition("msgid = ?", new Object[]{msgId},
				new String[]{"address",
				"status"}, -1);
		}
		if (bbeans == null)
			return null;
		DeliveryBean[] res = new DeliveryBean[bbeans.length];
		System.arraycopy(bbeans, 0, res, 0, bbeans.length);
		return res;
	}
	/**************************************************************/
	public void pause(String msgId) throws ObjectRepositoryException {
		;
	}
	/**************************************************************/
	public void resume(String msgId) throws ObjectRepositoryException {
		;
	}
	/**************************************************************/
	public int deleteByCondition(String cond, Object[] condValues)
	throws ObjectRepositoryException {
		// -1 is returned in place of a deleted-row count.
		return -1;
	}
}
