/*
 * Provides a shared factory instance that creates this package's bytes and text message
 * implementations behind the QA message interfaces. New binary messages start write-only, and the
 * one-argument text variant also sets the initial text.
 */
package welredex.message.msg;

import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactoryImpl;
import welredex.message.qa.QATextMessage;

public class MAMessageFactory extends QAMessageFactoryImpl {

	public static final MAMessageFactory INSTANCE = new MAMessageFactory();

	public QABinaryMessage createBinaryMessage()
		throws QAMessageException {
		return (QABinaryMessage)new BytesMessageMA();
	}

	public QATextMessage createTextMessage()
		throws QAMessageException {
		return (QATextMessage)new TextMessageMA();
	}

	public QATextMessage createTextMessage(String s)
		throws QAMessageException {
		QATextMessage tm;
		tm = (QATextMessage)new TextMessageMA();
		tm.setText(s);
		return tm;
	}
}
