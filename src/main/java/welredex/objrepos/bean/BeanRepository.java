package welredex.objrepos.bean;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This interface provides for notification of operations on any repository.
 * 
 */
public interface BeanRepository {

	/**
	 * Event passed to both listener kinds. The evtType values are not defined here, so their
	 * meaning lies with the code that fires them.
	 */
	public class ChangeEvent extends EventObject {

		private int evtType;
		private Object obj;

		public ChangeEvent(Object source, int evtType, Object obj) {
			super(source);
			this.evtType = evtType;
			this.obj = obj;
		}

		/**
		 * @return	an integer that specifies the type of event
		 */
		public int getEventType() {
			return evtType;
		}

		/**
		 * @return	the object related to the event
		 */
		public Object getObject() {
			return obj;
		}
	}

	/**
	 * Thrown by a vetoable listener to refuse a change; it carries the refused event.
	 */
	public class ChangeVetoException extends Exception {

		private ChangeEvent evt;

		public ChangeVetoException(String msg, ChangeEvent evt) {
			super(msg);
			this.evt = evt;
		}

		public ChangeEvent getChangeEvent() {
			return evt;
		}
	}

	public interface VetoableChangeListener extends EventListener {
		void repositoryChange(ChangeEvent evt) throws ChangeVetoException;
	}

	public interface ChangeListener extends EventListener {
		void repositoryChange(ChangeEvent evt);
	}

	public void addChangeListener(ChangeListener listener);
	public void removeChangeListener(ChangeListener listener);
	public void addVetoableChangeListener(VetoableChangeListener listener);
	public void removeVetoableChangeListener(VetoableChangeListener listener);
}
