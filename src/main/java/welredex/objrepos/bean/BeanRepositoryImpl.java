/*
 * Keeps separate lists of plain and vetoable listeners; subclasses call fireChange or
 * fireVetoableChange to notify each one in registration order.
 */
package welredex.objrepos.bean;

import java.util.Vector;

public class BeanRepositoryImpl implements BeanRepository {

	private Vector listeners = new Vector();
	private Vector vetoableListeners = new Vector();

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	public void addVetoableChangeListener(VetoableChangeListener listener) {
		vetoableListeners.add(listener);
	}

	public void removeVetoableChangeListener(VetoableChangeListener listener) {
		vetoableListeners.remove(listener);
	}

	protected void fireChange(ChangeEvent evt) {
		// Copying to an array first means a listener that adds or removes listeners during
		// notification cannot disturb this loop.
		Object[] listenerArray = listeners.toArray();
		for (int i = 0; i < listenerArray.length ; i++) {
			((ChangeListener)listenerArray[i]).repositoryChange(evt);
		}
	}

	protected void fireVetoableChange(ChangeEvent evt) throws ChangeVetoException {
		Object[] listenerArray = vetoableListeners.toArray();
		// A ChangeVetoException from any listener ends the loop and propagates, so later listeners
		// are skipped.
		for (int i = 0; i < listenerArray.length ; i++) {
			((VetoableChangeListener)listenerArray[i]).repositoryChange(evt);
		}
	}
}
