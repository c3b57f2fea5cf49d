/*
 * Wraps an internal QA message so the public message interface reads and writes it, and turns each
 * QAMessageException into a call to the manager's throwError with a localized text, a public error
 * code and the internal error code. Every typed property getter first runs
 * checkSpecialMessageProperty, which validates the name and may write a default or
 * repository-derived value into the message before it is read. Setters validate the name and then
 * delegate. The manager also converts string addresses and serves as the lock for repository
 * lookups, and the constructor makes sure the message carries a positive timestamp.
 */
package welredex.qanywhere.serverstore.impl;

import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessageException;
import welredex.message.repository.MessageBeanRepository;
import welredex.objrepos.ObjectRepositoryException;
import welredex.qanywhere.serverstore.QAException;
import welredex.qanywhere.serverstore.QAMessage;

import java.util.Date;
import java.util.Enumeration;

//---------------------------------------------------------------------------
public abstract class QAMessageImpl implements QAMessage, MessageResources.Keys
{
	/**
	 * The wrapped message that every accessor delegates to; a subclass such as QATextMessageImpl
	 * keeps its own typed reference to this same object, because this field is private.
	 */
	private welredex.message.qa.QAMessage internalMsg;

	/**
	 * Consulted only in checkSpecialMessageProperty, where the bean stored under this message's ID
	 * supplies the status properties.
	 */
	private MessageBeanRepository msgRepos;

	/**
	 * Receives all error reports through throwError, converts string addresses through
	 * transformAddress, and is the monitor held while the repository is read.
	 */
	protected QAManagerImpl mgr;

	//------------------------------------------------------------------------
	QAMessageImpl(welredex.message.qa.QAMessage msg, QAManagerImpl mgr,
			MessageBeanRepository msgRepos)
	{
		internalMsg = msg;
		this.mgr = mgr;
		this.msgRepos = msgRepos;
		// A QAMessageException while reading or setting the timestamp is swallowed, so
		// construction still succeeds; in that case the message may keep a non-positive timestamp,
		// and getTimestamp then returns null.
		try {
			if (msg.getTimestamp() <= 0) {
				// Stamp the message with the current time if it has none
				msg.setTimestamp(new Date().getTime());
			}
		}
		catch (QAMessageException exp) {
			// ignored
		}
	}

	//------------------------------------------------------------------------
	public void clearProperties() throws QAException
	{
		try {
			internalMsg.clearProperties();
		}
		catch (QAMessageException exp) {
			// Store failures use the store message with code 1027 plus the internal error code;
			// every getter below uses the same pattern with the retrieve message and code 1026.
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public String getAddress() throws QAException
	{
		try {
			QAAddress[] addrs = internalMsg.getAddress();
			// The message may carry several addresses, for example after setAddress stored the
			// whole array from transformAddress, but only the first is returned, and an absent or
			// empty array gives null.
			if (null == addrs || addrs.length < 1)
				return null;
			return addrs[0].toString();
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		// The compiler needs a return here because throwError is an ordinary method call; this
		// value is reached only if throwError returns normally.
		return null;
	}

	//------------------------------------------------------------------------
	public boolean getBooleanProperty(String name) throws QAException
	{
		try {
			// Because of this call a getter can change the message: it may first store a default
			// or a repository value under the name, and an invalid name is reported with code
			// 1026.
			checkSpecialMessageProperty(name);
			return internalMsg.getBooleanProperty(name);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return false;
	}

	//------------------------------------------------------------------------
	public byte getByteProperty(String name) throws QAException
	{
		try {
			checkSpecialMessageProperty(name);
			return internalMsg.getByteProperty(name);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return 0;
	}

	//------------------------------------------------------------------------
	public short getShortProperty(String name) throws QAException
	{
		try {
			checkSpecialMessageProperty(name);
			return internalMsg.getShortProperty(name);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return 0;
	}

	//------------------------------------------------------------------------
	public int getIntProperty(String name) throws QAException
	{
		try {
			checkSpecialMessageProperty(name);
			return internalMsg.getIntProperty(name);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return 0;
	}

	//------------------------------------------------------------------------
	public long getLongProperty(String name) throws QAException
	{
		try {
			checkSpecialMessageProperty(name);
			return internalMsg.getLongProperty(name);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return 0;
	}

	//------------------------------------------------------------------------
	public float getFloatProperty(String name) throws QAException
	{
		try {
			checkSpecialMessageProperty(name);
			return internalMsg.getFloatProperty(name);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return 0;
	}

	//------------------------------------------------------------------------
	public double getDoubleProperty(String name) throws QAException
	{
		try {
			checkSpecialMessageProperty(name);
			return internalMsg.getDoubleProperty(name);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return 0;
	}

	//------------------------------------------------------------------------
	public String getStringProperty(String name) throws QAException
	{
		try {
			checkSpecialMessageProperty(name);
			return internalMsg.getStringProperty(name);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return null;
	}

	//------------------------------------------------------------------------
	public Enumeration getPropertyNames() throws QAException
	{
		try {
			return internalMsg.getPropertyNames();
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return null;
	}

	//------------------------------------------------------------------------
	public Date getExpiration() throws QAException
	{
		try {
			long expire = internalMsg.getExpiration();
			// A non-positive expiration means no expiry and is returned as the largest
			// representable Date, so it compares later than any real time; for example 0 gives new
			// Date(Long.MAX_VALUE).
			if (expire <= 0)
				return new Date(Long.MAX_VALUE);
			return new Date(expire);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return null;
	}

	//------------------------------------------------------------------------
	public String getInReplyToID() throws QAException
	{
		try {
			return internalMsg.getInReplyToID();
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return null;
	}

	//------------------------------------------------------------------------
	public String getMessageID() throws QAException
	{
		try {
			return internalMsg.getMessageID();
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return null;
	}

	//------------------------------------------------------------------------
	public int getPriority() throws QAException
	{
		try {
			return internalMsg.getPriority();
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return 0;
	}

	//------------------------------------------------------------------------
	public boolean getRedelivered() throws QAException
	{
		try {
			return internalMsg.getRedelivered();
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return false;
	}

	//------------------------------------------------------------------------
	public String getReplyToAddress() throws QAException
	{
		try {
			QAAddress addr = internalMsg.getReplyToAddress();
			return (null == addr) ? null : addr.toString();
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return null;
	}

	//------------------------------------------------------------------------
	public Date getTimestamp() throws QAException
	{
		try {
			long time = internalMsg.getTimestamp();
			// A non-positive time is treated as unset and returns null rather than the epoch.
			if (time <= 0)
				return null;
			return new Date(time);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return null;
	}

	//------------------------------------------------------------------------
	public boolean propertyExists(String name) throws QAException
	{
		try {
			// Unlike the typed getters, this does not go through checkSpecialMessageProperty, so
			// special properties are not filled in before the check.
			validatePropertyName(name, 1026);
			return internalMsg.propertyExists(name);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
		return false;
	}

	//------------------------------------------------------------------------
	public void setAddress(String addr) throws QAException
	{
		// A null or empty destination is rejected with code 1003 before any transformation is
		// tried.
		if (null == addr || addr.length() == 0) {
			mgr.throwError(API_NO_DEST_ERROR.toLocalizable().toString(),
				1003);
		}

		try {
			// The whole transformed array is stored, while getAddress hands back only its first
			// element.
			QAAddress[] addrs = mgr.transformAddress(addr);
			internalMsg.setAddress(addrs);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setBooleanProperty(String name, boolean value) throws QAException
	{
		try {
			validatePropertyName(name, 1027);
			internalMsg.setBooleanProperty(name, value);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setByteProperty(String name, byte value) throws QAException
	{
		try {
			validatePropertyName(name, 1027);
			internalMsg.setByteProperty(name, value);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setShortProperty(String name, short value) throws QAException
	{
		try {
			validatePropertyName(name, 1027);
			internalMsg.setShortProperty(name, value);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setIntProperty(String name, int value) throws QAException
	{
		try {
			validatePropertyName(name, 1027);
			internalMsg.setIntProperty(name, value);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setLongProperty(String name, long value) throws QAException
	{
		try {
			validatePropertyName(name, 1027);
			internalMsg.setLongProperty(name, value);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setFloatProperty(String name, float value) throws QAException
	{
		try {
			validatePropertyName(name, 1027);
			internalMsg.setFloatProperty(name, value);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setDoubleProperty(String name, double value) throws QAException
	{
		try {
			validatePropertyName(name, 1027);
			internalMsg.setDoubleProperty(name, value);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setStringProperty(String name, String value) throws QAException
	{
		try {
			validatePropertyName(name, 1027);
			internalMsg.setStringProperty(name, value);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setInReplyToID(String id) throws QAException
	{
		try {
			internalMsg.setInReplyToID(id);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setPriority(int priority) throws QAException
	{
		try {
			internalMsg.setPriority(priority);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	public void setReplyToAddress(String addr) throws QAException
	{
		try {
			// Null clears the reply-to address.
			if (null == addr) {
				internalMsg.setReplyToAddress(null);
			}
			else {
				// An empty address is stored as an empty QAAddress
				// instead of being transformed
				if (addr.length() == 0) {
					internalMsg.setReplyToAddress(new QAAddress(""));
				}

				else {
					// Only the first transformed address is kept; a null or empty result clears
					// the reply-to address instead of storing nothing.
					QAAddress[] addrs = mgr.transformAddress(addr);
					if (null == addrs || addrs.length == 0)
						internalMsg.setReplyToAddress(null);
					else
						internalMsg.setReplyToAddress(addrs[0]);
				}
			}
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1027,
				exp.getErrorCode());
		}
	}

	//------------------------------------------------------------------------
	// package protected
	welredex.message.qa.QAMessage getInternalMsg()
	{
		// Gives classes in the same package the wrapped message itself, bypassing the error
		// translation done here.
		return internalMsg;
	}

	//------------------------------------------------------------------------
	// Check the property name to make sure it's neither null nor an empty
	// string; otherwise report an error with the given error code.
	//------------------------------------------------------------------------
	private void validatePropertyName(String name, int errCode) throws QAException
	{
		// The rejected name is passed to toLocalizable so the message can include it; getters pass
		// 1026 and setters 1027.
		if (null == name || name.length() == 0) {
			mgr.throwError(API_INVALID_PROP_NAME.toLocalizable(name).toString(), errCode);
		}
	}

	//------------------------------------------------------------------------
	// ias_DeliveryCount: Count of attempts to deliver this message
	// ias_Compressed	: Whether this message is compressed
	// If either property is not set in the message yet, it is set to its
	// default (0 or false) before being read.
	//------------------------------------------------------------------------
	private void checkSpecialMessageProperty(String name) throws QAException
	{
		// Runs for every name, so ordinary properties are only validated and then fall through the
		// checks below.
		validatePropertyName(name, 1026);
		try {
			if ("ias_DeliveryCount".equals(name)) {
				// The value is read as a string only to detect absence; null means unset, and the
				// default is then stored as an int through setIntProperty, which validates with
				// code 1027. For example, the first getIntProperty("ias_DeliveryCount") on a fresh
				// message stores 0 and then returns 0.
				String val = internalMsg.getStringProperty(name);
				if (null == val) {
					setIntProperty(name, 0);
				}
			}
			else if ("ias_Compressed".equals(name)) {
				// Same absence test; the default is stored as a boolean false, so a later
				// getBooleanProperty reads false.
				String val = internalMsg.getStringProperty(name);
				if (null == val) {
					setBooleanProperty(name, false);
				}
			}
		}

		catch (QAMessageException exp) {
			mgr.throwError(
				API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1026,
				exp.getErrorCode());
		}
			// Fill status properties from the stored message bean
			if ("ias_Status".equals(name) || "ias_StatusTime".equals(name) || "ias_TransmissionStatus".equals(name)) {
				// The status properties are rewritten from the stored bean on every read, not only
				// when absent, so they follow the bean's current state; if no bean exists for the
				// ID, whatever value the message already holds is read.
				try {
					// The lookup and the property writes happen while holding the manager's
					// monitor, so code that synchronizes on the same manager cannot run in
					// between.
					synchronized (mgr) {
						// The repository key is this message's ID; getMessageID can itself report
						// a retrieve error through throwError.
						String id = getMessageID();
						MessageBean msg = msgRepos.get(id);
						if (null != msg) {
							if ("ias_Status".equals(name)) {
								setIntProperty(name, msg.getStatus());
							}
							else if ("ias_StatusTime".equals(name)) {
								// The time is stored as its toString text, so getStringProperty
								// returns it in that form.
								setStringProperty(
									name,
									msg.getStatusTime().toString());
							}
							else if ("ias_TransmissionStatus".equals(name)) {
								setIntProperty(name, msg.getSyncStatus());
							}
						}
					}
				}
				catch (ObjectRepositoryException oexp) {
					// Repository failures carry no internal error code, so null is passed in its
					// place while the public code stays 1026.
					mgr.throwError(
						API_PROP_RETRIEVE_ERROR.toLocalizable().toString(),
						oexp.getMessage(), 1026,
						null);
				}
			}
	}
} // class QAMessageImpl
