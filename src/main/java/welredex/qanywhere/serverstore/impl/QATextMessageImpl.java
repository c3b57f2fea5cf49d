/*
 * Extends the base wrapper with text-body access, keeping a typed reference to the same internal
 * message that the base class holds. Reads return null only when there is no text and no stored
 * body of known size; otherwise a missing body is reported as an empty string. The writeText
 * overloads cut a substring and hand its characters to the internal writeText, while setText
 * delegates the whole string. Read failures use code 1007 and write failures use code 1006.
 */
package welredex.qanywhere.serverstore.impl;

import welredex.message.MessageBean;
import welredex.message.qa.QAMessageException;
import welredex.message.repository.MessageBeanRepository;
import welredex.qanywhere.serverstore.QAException;
import welredex.qanywhere.serverstore.QATextMessage;

//-----------------------------------------------------------------------------
public class QATextMessageImpl extends QAMessageImpl implements QATextMessage
{
	/**
	 * The same object passed to the base constructor, held here with the text type because the
	 * base field is private.
	 */
	private welredex.message.qa.QATextMessage internalMsg;

	//-------------------------------------------------------------------------
	QATextMessageImpl(welredex.message.qa.QATextMessage msg, QAManagerImpl mgr,
			MessageBeanRepository msgRepos)
	{
		super(msg, mgr, msgRepos);
		internalMsg = msg;
	}

	//-------------------------------------------------------------------------
	public String getText() throws QAException
	{
		try {
			String text = internalMsg.getText();
			if (null != text)
				return text;
			// a stored body with a known size yields an empty string
			MessageBean msg = internalMsg.getMessageBean();
			// A missing text becomes "" when a bean exists with content size 0 or more; for
			// example, size 0 gives "", while no bean or size -1 gives null.
			if (null == msg || msg.getContentSize() < 0)
				return text;
			return "";
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1007,
				exp.getErrorCode());
		}
		return null;
	}

	//-------------------------------------------------------------------------
	public long getTextLength() throws QAException
	{
		try {
			// The length comes from the internal body length, not from the length of getText's
			// result.
			return internalMsg.getBodyLength();
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1007,
				exp.getErrorCode());
		}
		return 0;
	}

	//-------------------------------------------------------------------------
	public void reset() throws QAException
	{
		try {
			// Failures here are reported with the retrieve message and code 1007.
			internalMsg.reset();
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1007,
				exp.getErrorCode());
		}
	}

	//-------------------------------------------------------------------------
	public String readText(int len) throws QAException
	{
		try {
			// A new buffer of len characters is allocated on each call; a negative len throws
			// NegativeArraySizeException, which is not caught here.
			char[] buf = new char[len];
			int read = internalMsg.readText(buf, len);
			// A negative count means nothing was read and is mapped to "" or null by the same
			// content-size rule as getText.
			if (read < 0) {
				// a stored body with a known size yields an empty string
				MessageBean msg = internalMsg.getMessageBean();
				if (null != msg && msg.getContentSize() >= 0)
					return "";
				return null;
			}
			// Only the characters actually read are used; for example, len 10 with 4 read gives a
			// 4-character string.
			return new String(buf, 0, read);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1007,
				exp.getErrorCode());
		}
		return null;
	}

	//-------------------------------------------------------------------------
	public void setText(String text) throws QAException
	{
		try {
			internalMsg.setText(text);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_MSG_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1006,
				exp.getErrorCode());
		}
	}

	//-------------------------------------------------------------------------
	public void writeText(String text) throws QAException
	{
		// A null text is ignored and writes nothing.
		if (null == text)
			return;

		char[] data = text.toCharArray();
		try {
			internalMsg.writeText(data);
		}
		catch (QAMessageException exp) {
			mgr.throwError(
				API_MSG_STORE_ERROR.toLocalizable().toString(),
				exp.getMessage(), 1006,
				exp.getErrorCode());
		}
	}

	//-------------------------------------------------------------------------
	public void writeText(String text, int len) throws QAException
	{
		// The text must be non-null and len within its length, because substring runs before the
		// null check in writeText(String); for example, ("hello", 3) writes "hel".
		writeText(text.substring(0, len));
	}

	//-------------------------------------------------------------------------
	public void writeText(String text, int off, int len) throws QAException
	{
		// Writes len characters starting at off; for example, ("hello", 1, 3) writes "ell", and
		// off + len beyond the length makes substring throw.
		writeText(text.substring(off, off + len));
	}

} // class QATextMessageImpl
